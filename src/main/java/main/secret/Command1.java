/*
 * Handles the /encode command, which puts a player on a numeric code so that their chat can be
 * encoded with it. Codes and their members live in Main.main.codes, which is read through
 * getKeyData and getFileData and written through setFileData; each code key has a '<code>.players'
 * entry that holds a comma-separated list of names. The admin form '/encode -a <player> <code>' is
 * checked first, then rewrites player and args[0] so that the shared path below handles both
 * forms. That path refuses a player already listed under any code and checks the code, then either
 * creates the code with the player as its only member or appends the player to the code's list.
 */
package main.secret;

import java.math.BigInteger;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command1 implements CommandExecutor {


	/**
	 * Returns true on every path, so Bukkit never adds its own generic usage reply; each error
	 * sends its own message instead.
	 */
	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args)
	{
        if (sender instanceof Player) {
            String player = ((Player)sender).getName ();
            // The key list is read once, before any change; the checks below all use this one
            // array, and a code created further down is not added to it.
            String[] keys = Main.main.getKeyData(Main.main.codes);
            // Set by each admin branch that has already answered the sender, so the shared path is
            // skipped. It stays false only for a valid admin call or a plain call.
            boolean adminStop = false;
            if (args.length == 0)
             {
                 sender.sendMessage(ChatColor.RED + "Usage: /encode <code>");
            }
             else
             {
                 // Only the first argument selects the admin form; any other first argument is
                 // taken as the code itself.
                 if (args[0].equalsIgnoreCase("-a"))
                 {
                    if (sender.hasPermission("SecretLanguage.admin"))
                    {
                        if (args.length > 1 && args[1].equalsIgnoreCase("help"))
                        {
                            sender.sendMessage(ChatColor.YELLOW + "Run '/encode -a' to access the admin version of the command. This allows admins to manage the codes of other players.");
                            sender.sendMessage(ChatColor.YELLOW + "Use '/encode -a <player> <code>' to let that player use that code.");
                            sender.sendMessage(ChatColor.YELLOW + "Run '/encode -a help' to get this menu.");
                            adminStop = true;
                        }
                        else if (args.length < 3)
                        {
                            adminStop = true;
                            sender.sendMessage(ChatColor.RED + "Type '/encode -a help' for usage and info!");
                        }
                        else if (!args[2].matches("[0-9]+"))
                        {
                            adminStop = true;
                            sender.sendMessage(ChatColor.RED + "You need to enter a non-decimal number!");
                        }
                        else if (new BigInteger(args[2]).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
                        {
                            // BigInteger compares the digits before parseInt is ever reached, so a
                            // value such as 2147483648 gets this reply instead of a
                            // NumberFormatException from the later parse.
                            adminStop = true;
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is higher than " + Integer.MAX_VALUE + "!");
                        }
                        else if (Integer.parseInt(args[2]) < 1)
                        {
                            // Inputs such as 0 or 000 pass the digit and range checks, parse to 0,
                            // and land here.
                            adminStop = true;
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is lower then 1!");
                        }
                        else if (Bukkit.getServer().getPlayer(args[1]) == null)
                        {
                            // Bukkit's getPlayer looks only at online players, so the target must
                            // be online even though only the typed name is stored.
                            sender.sendMessage(ChatColor.RED + args[1] + " isn't online!");
                            adminStop = true;
                        }
                        else
                        {
                            // Continue as the target player with the given code
                            player = args[1];
                            // Putting the code in args[0] lets the shared path read it from the
                            // same slot for both forms; it is checked a second time there.
                            args[0] = args[2];
                        }
                    }
                    else 
                    {
                        sender.sendMessage(ChatColor.RED + "You don't have the permission " + ChatColor.WHITE + "SecretLanguage.admin" + ChatColor.RED + "to use this variation of the command!");
                        adminStop = true;
                    }
                 }
                if (!adminStop)
                {
                     boolean usesCode = false;
                     // When the first key is the string ERROR, the scan is skipped and the player
                     // counts as having no code.
                     if (!keys[0].equals("ERROR"))
                     {
                         for (int i = 0; i < keys.length; i++) 
                         {
                             // Names are matched whole and case-sensitively against the
                             // comma-split list, so 'Alex' matches neither 'alex' nor 'Alexa'.
                             if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")).contains(player))
                             {
                                usesCode = true;
                                break;
                            }
                         }
                     }
                     if (usesCode)
                     {
                         // A player stays on at most one code, which is why the lookups in the
                         // other commands can stop at the first match.
                         sender.sendMessage(ChatColor.RED + "Players can't use more than one code at a time!");
                     }
                     else
                     {
                         // Plain calls reach these checks for the first time; admin calls repeat
                         // the earlier checks on the copied value.
                         if (!args[0].matches("[0-9]+"))
                         {
                             sender.sendMessage(ChatColor.RED + "You need to enter a non-decimal number!");
                         }
                         else if (new BigInteger(args[0]).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
                         {
                             sender.sendMessage(ChatColor.RED + "You can't choose a code which is higher than " + Integer.MAX_VALUE + "!");
                         }
                         else if (Integer.parseInt(args[0]) < 1)
                         {
                             sender.sendMessage(ChatColor.RED + "You can't choose a code which is lower then 1!");
                         }
                         else
                         {
                             boolean codeExists = false;
                             if (!keys[0].equals("ERROR"))
                             {
                                 for (int i = 0; i < keys.length; i++) 
                                 {
                                     // The digits are compared to the keys as text, so a code
                                     // counts as existing only if its digits match a key exactly.
                                     if (args[0].equalsIgnoreCase(keys[i]))
                                     {
                                        codeExists = true;
                                        break;
                                    }
                                 }
                             }
                             if (!codeExists) 
                             {
                                 // A new code starts with just this player as its list; for
                                 // example, '/encode 42' sent by Alex stores 'Alex' under
                                 // '42.players'.
                                 Main.main.setFileData(args[0] + ".players", player, Main.main.codes);
                                 sender.sendMessage(ChatColor.GREEN + "Succesfully created the new code " + ChatColor.WHITE + args[0] + ChatColor.GREEN + "!");
                             } 
                             else
                             {
                                 String temp = Main.main.getFileData(args[0] + ".players", Main.main.codes);
                                 // Appending after a comma keeps the format that the split(",")
                                 // lookups expect, so 'Alex' becomes 'Alex,Sam'.
                                 Main.main.setFileData(args[0] + ".players", temp + "," + player, Main.main.codes);
                                 sender.sendMessage(ChatColor.GREEN + "Added " + ChatColor.WHITE + player + ChatColor.GREEN + " to the code " + ChatColor.WHITE + args[0] + ChatColor.GREEN + "!");
                             }
                         }
                     }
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
