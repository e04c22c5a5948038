/*
 * Encodes chat from players who have a code. A message that starts with '+' is replaced, for
 * everyone, by Main.encode of the rest of the text under the sender's code, and each online member
 * of that code gets the plain text tagged [DECODED]. The sender's code is found as in the
 * commands, by scanning each key's '.players' list in Main.main.codes. The console also gets the
 * plain copy when Main.decodeToConsole is set.
 */
package main.secret;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Listner implements Listener {
	/**
	 * HIGHEST runs after the lower priorities, so their handlers cannot overwrite the encoded text
	 * that is set here.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		String[] keys = Main.main.getKeyData(Main.main.codes);
		String message = event.getMessage();
		if (!keys[0].equals("ERROR")) 
		{
			// Messages starting with '+' are encoded with the sender's code
			if (message.charAt(0) == '+')
			{
				// Only the local copy loses its '+'. If the sender is on no code, the event is
				// never changed and the message goes out with its '+'.
				message = message.substring(1);
				for (int i = 0; i < keys.length; i++) 
				{
					if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(","))
							.contains(event.getPlayer().getName())) 
					{
						int code = Integer.parseInt(keys[i]);

						event.setMessage(Main.encode(message, code));
						if (Main.main.getFileData(keys[i] + ".players", Main.main.codes).contains(",")) 
						{
							for (int j = 0; j < Main.main.getFileData(keys[i] + ".players", Main.main.codes)
									.split(",").length; j++) 
							{
								// Every member gets the decoded copy, the sender included; names
								// that resolve to no online player give null and are skipped.
								Player player = Bukkit.getServer()
										.getPlayer(Main.main.getFileData(keys[i] + ".players", Main.main.codes)
												.split(",")[j]);
								if (player != null)
								{
									player.sendMessage(ChatColor.GREEN + "[DECODED] " + ChatColor.WHITE + "<"
											+ event.getPlayer().getName() + "> " + message);
								}
							}
						}
						else 
						{
							Player player = Bukkit.getServer().getPlayer(
									Main.main.getFileData(keys[i] + ".players", Main.main.codes));
							if (player != null)
							{
								player.sendMessage(ChatColor.GREEN + "[DECODED] " + ChatColor.WHITE + "<"
										+ event.getPlayer().getName() + "> " + message);
							}
						}
						ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
						if (Main.decodeToConsole) 
						{
							console.sendMessage(ChatColor.GREEN + "[DECODED] " + ChatColor.WHITE + "<"
									+ event.getPlayer().getName() + "> " + message);
						}
						break;
					}
				}
			}
		}
	}
}
