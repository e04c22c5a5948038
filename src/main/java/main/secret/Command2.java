/*
 * Answers /decode for players: the command's words are joined with spaces and decoded with the
 * number of the first code whose comma-separated player list holds the sender's name. A missing
 * message, a key list starting with 'ERROR' (meaning no codes exist), a sender on no code, or a
 * sender who is not a player each get a red error instead.
 */
package main.secret;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command2 implements CommandExecutor
{


	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args)
	{
		if (sender instanceof Player)
		{
			String player = ((Player)sender).getName ();
			String[] keys = Main.main.getKeyData(Main.main.codes);
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.RED + "Usage: /decode <message>");
			}
			else if (keys[0].equals("ERROR"))
			{
				sender.sendMessage(ChatColor.RED + "There aren't any codes to encode / decode!");
			}
			else
			{
				boolean usesCode = false;
				for (int i = 0; i < keys.length; i++)
				{
					// Names are matched whole after splitting on commas, so 'ali' does not match
					// 'alice'. The loop stops at the first code that lists the sender.
					if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")).contains(player))
					{
						String message = String.join(" ", args);
						sender.sendMessage(ChatColor.GREEN + "[DECODED] " + ChatColor.WHITE + Main.decode(message, Integer.parseInt(keys[i])));
						usesCode = true;
						break;
					}
				}
				if (!usesCode)
				{
					sender.sendMessage(player + ChatColor.RED + " doesn't use a code yet!");
				}
			}
		}
		else
		{
			sender.sendMessage(ChatColor.RED + "You need to be a player to do this!");
		}
		return true;
	}
}
