/*
 * Handles /delcode, which takes a player off their code or, for admins, deletes a whole code. Like
 * /encode, it reads and writes Main.main.codes, where each code key has a '<code>.players'
 * comma-separated member list. The form '-a -p <player>' only swaps in the target name and then
 * uses the same removal path as the sender. The forms '-a -c <code>' and '-a help' answer on their
 * own and set adminStop, so that path is skipped. Removal finds the first code whose list holds
 * the name, then cuts the name out of a list with several members, or clears the code's entry when
 * the player was its only member.
 */
package main.secret;

import java.math.BigInteger;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command3 implements CommandExecutor
{


	/**
	 * Returns true on every path, so Bukkit never adds its generic usage reply.
	 */
	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args)
	{
        if (sender instanceof Player)
        {
             // Marks that the admin branch has already replied; only '-a -p <player>' with a name
             // leaves it false.
             boolean adminStop = false;
             String player = ((Player)sender).getName ();
             // Read once, up front; none of the writes below read it again.
             String[] keys = Main.main.getKeyData(Main.main.codes);
            // '-a' is recognised only as the first argument; any other arguments, or none, mean
            // the senders remove themselves.
            if (args.length > 0 && args[0].equalsIgnoreCase("-a"))
            {
                if (sender.hasPermission("SecretLanguage.admin"))
                {
                    if (args.length == 1)
                    {
                        adminStop = true;
                        sender.sendMessage(ChatColor.RED + "Type '/delcode -a help' for usage and info!");
                    }
                    else if (args[1].equalsIgnoreCase("-p"))
                    {
                        if (args.length < 3)
                        {
                            sender.sendMessage(ChatColor.RED + "Usage: /delcode -a -p <player>");
                            adminStop = true;
                        } 
                        else 
                        {
                            // Any name is accepted here, online or not, because removal only edits
                            // the stored lists.
                            player = args[2];
                        }
                    }
                    else if (args[1].equalsIgnoreCase("-c"))
                    {
                        if (args.length < 3)
                        {
                            sender.sendMessage(ChatColor.RED + "Usage: /delcode -a -c <code>");
                            adminStop = true;
                        } 
                        else if (!args[2].matches("[0-9]+"))
                        {
                            sender.sendMessage(ChatColor.RED + "You need to enter a non-decimal number!");
                            adminStop = true;
                        }
                        else if (new BigInteger(args[2]).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
                        {
                            // BigInteger is checked before parseInt, so an out-of-range number
                            // such as 9999999999 gets this reply instead of throwing.
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is higher than " + Integer.MAX_VALUE + "!");
                            adminStop = true;
                        }
                        else if (Integer.parseInt(args[2]) < 1) 
                        {
                            // Values such as 0 pass the digit and range checks and are stopped
                            // here.
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is lower then 1!");
                            adminStop = true;
                        }
                        else
                        {
                            boolean codeExists = false;
                            // Exact text comparison, so a code typed with leading zeros, such as
                            // 042, does not match a key 42.
                            for (int i = 0; i < keys.length; i++) 
                            {
                                 if (keys[i].equals(args[2]))
                                 {
                                     // Build a readable list of the players that used this code
                                     String players = "";
                                     String[] temp = Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",");
                                     for (int q = 0; q < temp.length; q++)
                                     {
                                         // Names are joined into prose. With A,B,C the loop gives
                                         // 'A, B and C': the last name gets no separator and the
                                         // one before it gets ' and '. A single name is left as it
                                         // is.
                                         if (q ==temp.length - 1)
                                         {
                                             players = players + ChatColor.WHITE + temp[q] + ChatColor.GREEN;
                                         }
                                         else if (q == temp.length - 2)
                                         {
                                            players = players + ChatColor.WHITE + temp[q] + ChatColor.GREEN + " and ";
                                         }
                                         else
                                         {
                                            players = players + ChatColor.WHITE + temp[q] + ChatColor.GREEN + ", ";
                                         }
                                     }
                                     // The verb agrees with the count: several names read "don't",
                                     // and a single name reads "doesn't".
                                     if (temp.length > 1)
                                     {
                                        players = players + " don't";
                                     }
                                    else
                                    {
                                        players = players + " doesn't";
                                    }
                                    // Sets the code's own key, not its '.players' entry, to null.
                                    // The self path makes the same call when the last member of a
                                    // code leaves.
                                    Main.main.setFileData(keys[i], null, Main.main.codes);
                                    sender.sendMessage(ChatColor.GREEN + "Succesfully removed the code " + ChatColor.WHITE + keys[i] + ChatColor.GREEN + ", which means " + players + " use this code anymore!");
                                    codeExists = true;
                                    break;
                                }
                             }
                             if (!codeExists)
                             {
                                sender.sendMessage(ChatColor.RED + "The code " + ChatColor.WHITE + args[2] + ChatColor.RED + " isn't used to encode / decode by anyone!");
                             }
                             // Set whether or not a code was found, so this form never goes on to
                             // change the sender's own code.
                             adminStop = true;
                        }
                    }
                    else if (args[1].equalsIgnoreCase("help"))
                    {
                        sender.sendMessage(ChatColor.YELLOW + "Run '/delcode -a' to access the admin version of the command. This allows admins to manage the codes of other players.");
                        sender.sendMessage(ChatColor.YELLOW + "Use '/delcode -a -c <code>' to delete a complete code, so that code isn't used by anyone anymore.");
                        sender.sendMessage(ChatColor.YELLOW + "USe '/delcode -a -p <player>' to remove a player from a code, so that that player doesn't use it to encode / decode anymore.");
                        sender.sendMessage(ChatColor.YELLOW + "Run '/delcode -a help' to get this menu.");
                        adminStop = true;
                    } 
                    else 
                    {
                        sender.sendMessage(ChatColor.RED + "Usage: /delcode -a -c <code> OR /delcode -a -p <player>");
                        adminStop = true;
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
                // When the first key is the string ERROR, there are no codes at all and nothing is
                // searched.
                if (keys[0].equals("ERROR")) 
                {
                    sender.sendMessage(ChatColor.RED + "There aren't any codes to encode / decode!");
                }
                else
                {
                     for (int i = 0; i < keys.length; i++)
                     {
                         // Whole-name, case-sensitive match after splitting. The loop stops at the
                         // first code that holds the name, which under /encode's one-code rule is
                         // the only one.
                         if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")).contains(player))
                         {
                             // Keys are parsed as int only for the messages below.
                             int code = Integer.parseInt(keys[i]);
                             // A comma means at least two members, so the code stays and only this
                             // name is cut out.
                             if (Main.main.getFileData(keys[i] + ".players", Main.main.codes).contains(","))
                             {
                                 // Remove the player together with its separating comma
                                 String temp = Main.main.getFileData(keys[i] + ".players", Main.main.codes);
                                 // The last name has no comma after it, so it goes together with
                                 // the comma before it; any other name goes together with the
                                 // comma after it. For 'A,B,C', removing C gives 'A,B' and
                                 // removing A gives 'B,C'.
                                 if (player.equals(temp.split(",")[temp.split(",").length - 1]))
                                 {
                                    // The \b anchors keep the pattern from matching the tail of a
                                    // longer name; for example, removing 'al' from 'hal,bo,al'
                                    // leaves 'hal' whole.
                                    temp = temp.replaceAll("\\s*\\b," + player +"\\b\\s*", "");
                                }
                                else 
                                {
                                    temp = temp.replaceAll("\\s*\\b" + player +",\\b\\s*", "");
                                }
                                // Writes the shortened list back under the same '.players' entry.
                                Main.main.setFileData(keys[i] + ".players", temp, Main.main.codes);
                                sender.sendMessage(ChatColor.GREEN + "Succesfully removed " + ChatColor.WHITE + player + ChatColor.GREEN + " from the code " + ChatColor.WHITE + Integer.toString(code) + ChatColor.GREEN + "!");
                             }
                             else
                             {
                                // The player is the only member, so the whole code is cleared
                                // through its key, just as the admin '-c' form does.
                                Main.main.setFileData(keys[i], null, Main.main.codes);
                                sender.sendMessage(ChatColor.GREEN + "Succesfully removed the code " + ChatColor.WHITE + Integer.toString(code) + ChatColor.GREEN + "!");
                            }
                            usesCode = true;
                            break;
                        }
                    }
                    if (!usesCode)
                    {
                        // Also reached by '-a -p' with a name that is in no list; the message
                        // names the player that was looked up.
                        sender.sendMessage(player + ChatColor.RED + " doesn't use a code yet!");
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
