/*
 * Handles /listcode, which shows who shares a code. By default it finds the sender's code in
 * Main.main.codes, where each key has a '<code>.players' comma-separated list. It then prints that
 * list, or a note that the sender is alone on the code. The admin forms under '-a' mostly answer
 * directly: '-p <player>' lists the others on that player's code, '-a' prints every code with its
 * members, and 'help' prints the menu. For '-c <code>', the code's first member is put in place of
 * player and the default path prints the code. adminStop decides whether the default path runs
 * after the admin branch.
 */
package main.secret;

import java.math.BigInteger;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command4 implements CommandExecutor
{


	/**
	 * Returns true on every path, so Bukkit never replies with its generic usage text.
	 */
	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args)
	{
        if (sender instanceof Player)
        {
             boolean adminStop = false;
             String player = ((Player)sender).getName ();
             // Read once; every branch below works from this one array.
             String[] keys = Main.main.getKeyData(Main.main.codes);
            // Only a first argument of '-a' opens the admin forms; anything else, or no argument
            // at all, lists the sender's own code.
            if (args.length > 0 && args[0].equalsIgnoreCase("-a"))
            {
                if (sender.hasPermission("SecretLanguage.admin"))
                {
                    if (args.length == 1) 
                    {
                        sender.sendMessage(ChatColor.RED + "Type '/listcode -a help' for usage and info!");
                        adminStop = true;
                    }
                    else if (args[1].equalsIgnoreCase("-c"))
                    {
                        if (args.length < 3)
                        {
                            adminStop = true;
                            sender.sendMessage(ChatColor.RED + "Usage: /listcode -a -c <code>");
                        } 
                        else if (!args[2].matches("[0-9]+"))
                        {
                            sender.sendMessage(ChatColor.RED + "You need to enter a non-decimal number!");
                            adminStop = true;
                        }
                        else if (new BigInteger(args[2]).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
                        {
                            // BigInteger compares the value before parseInt runs, so 3000000000 is
                            // answered here instead of throwing NumberFormatException.
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is higher than " + Integer.MAX_VALUE + "!");
                            adminStop = true;
                        }
                        else if (Integer.parseInt(args[2]) < 1) 
                        {
                            // An input such as 0 or 00 reaches this check after passing the digit
                            // and range checks.
                            sender.sendMessage(ChatColor.RED + "You can't choose a code which is lower then 1!");
                            adminStop = true;
                        }
                        else
                        {
                            // List the code through its first player
                            adminStop = true;
                            // adminStop starts true and is cleared only when the key is found, so
                            // the one flag both reports 'not found' and lets the default path run.
                            for (int i = 0; i < keys.length; i++) 
                            {
                                // Exact text match against the keys, so leading zeros such as 007
                                // do not find a key 7.
                                if (keys[i].equals(args[2]))
                                {
                                    // Any member would lead the default path to this same code;
                                    // the first name in the list is used. With a one-name list,
                                    // that path gives its single-member reply.
                                    player = Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")[0];
                                    adminStop = false;
                                    break;
                                }
                             }
                             if (adminStop)
                             {
                                sender.sendMessage(ChatColor.RED + "The code " + ChatColor.WHITE + args[2] + ChatColor.RED + " isn't used to encode / decode by anyone!");
                             }
                        }
                    }
                    else if (args[1].equalsIgnoreCase("-p"))
                    {
                        if (args.length < 3)
                        {
                            sender.sendMessage(ChatColor.RED + "Usage: /listcode -a -p <player>");
                             adminStop = true;
                        } 
                        else
                        {
                            boolean usesCode = false;
                            // When the first key is the string ERROR there is nothing to search,
                            // and the 'No codes' reply further down is sent.
                            if (!keys[0].equals("ERROR"))
                            {
                                for (int i = 0; i < keys.length; i++) 
                                {
                                    // Target names are matched whole and case-sensitively, and the
                                    // first code that holds the name is used.
                                    if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")).contains(args[2]))
                                    {
                                        sender.sendMessage(ChatColor.GREEN + "Players who use the same code as " + ChatColor.WHITE + args[2] + ChatColor.GREEN + " (code " + ChatColor.WHITE + keys[i] + ChatColor.GREEN + "):");
                                        // swap flips only for names that are printed, so the
                                        // listed members alternate dark green, green, dark green.
                                        boolean swap = false;
                                        String[] temp = Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",");
                                        for (int q = 0; q < temp.length; q++)
                                        {
                                             // The target is left out, so a code with only that
                                             // player prints just the header line.
                                             if (!temp[q].equals(args[2]))
                                             {
                                                 swap = !swap;
                                                 if(swap)
                                                 {
                                                     sender.sendMessage(ChatColor.DARK_GREEN + temp[q]);
                                                }
                                                else 
                                                {
                                                     sender.sendMessage(ChatColor.GREEN + temp[q]);
                                                 }
                                             }
                                        }
                                        usesCode = true;
                                        break;
                                    }
                                }
                                if (!usesCode)
                                {
                                    sender.sendMessage(args[2] + ChatColor.RED + " doesn't use a code to encode / decode!");
                                }
                                // Set whether or not the target was found, so the default path
                                // does not run as well.
                                adminStop = true;
                            }
                            else
                            {
                                sender.sendMessage(ChatColor.RED + "No codes are in use at the time!");
                                 adminStop = true;
                            }
                        }
                    }
                    else if (args[1].equalsIgnoreCase("-a"))
                    {
                        // Prints one line per code; when the first key is ERROR, the 'No codes'
                        // reply is sent instead.
                        if (!keys[0].equals("ERROR"))
                        {
                            // The header wording follows the number of keys: one key gets the
                            // singular line.
                            if (keys.length == 1) 
                            {
                                sender.sendMessage(ChatColor.GREEN + "Only this code is in use:");
                             }
                            else 
                            {
                                 sender.sendMessage(ChatColor.GREEN + "These codes are in use:");
                            }
                            boolean swap = false;
                            for (int i = 0; i < keys.length; i++) 
                            {
                                String[] temp = Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",");
                                String message = "";
                                // Flips once per code rather than per name, so whole code lines
                                // alternate dark green, then green.
                                swap = !swap;
                                ChatColor color;
                                if(swap)
                                {
                                    color = ChatColor.DARK_GREEN;
                                }
                                else
                                {
                                    color = ChatColor.GREEN;
                                }
                                // Joins members the same way /delcode does: 'A,B,C' becomes 'A, B
                                // and C' and 'A' stays 'A'. Each name is white, and the separators
                                // after it take the code's colour.
                                for (int q = 0; q < temp.length; q++)
                                {
                                     if (q ==temp.length - 1)
                                     {
                                         message = message + ChatColor.WHITE + temp[q] + color;
                                     }
                                     else if (q == temp.length - 2)
                                     {
                                         message = message + ChatColor.WHITE + temp[q] + color + " and ";
                                    }
                                    else 
                                    {
                                         message = message + ChatColor.WHITE + temp[q] + color + ", ";
                                    }
                                }
                                // The code leads the line and the joined names follow in
                                // parentheses, for example '42 (players: A and B)'.
                                sender.sendMessage(keys[i] + color + " (players: " + message + ")");
                            }
                        }
                        else 
                        {
                             sender.sendMessage(ChatColor.RED + "No codes are in use!");
                        }
                        // Set in both cases, so the default path does not also run.
                        adminStop = true;
                    }
                    else if (args[1].equalsIgnoreCase("help"))
                    {
                        sender.sendMessage(ChatColor.YELLOW + "Run '/listcode -a' to access the admin version of the command. This allows admins to manage the codes of other players.");
                        sender.sendMessage(ChatColor.YELLOW + "Use '/listcode -a -c <code>' to see all players who use that code.");
                        sender.sendMessage(ChatColor.YELLOW + "Use '/listcode -a -p <player>' to see which players use the same code as that players.");
                        sender.sendMessage(ChatColor.YELLOW + "Use '/listcode -a -a' to see all codes in use and which players use them.");
                        sender.sendMessage(ChatColor.YELLOW + "Run '/listcode -a help' to get this menu.");
                        adminStop = true;
                    } 
                    else 
                    {
                         // Any sub-option not recognised above ends up here.
                         sender.sendMessage(ChatColor.RED + "Usage: /listcode -a -c <code> OR /listcode -a -p <player>");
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
                // When the first key is the string ERROR, no codes exist, so nothing is searched.
                if (keys[0].equals("ERROR"))
                {
                     sender.sendMessage(ChatColor.RED + "There aren't any codes to encode / decode!");
                }
                else
                {
                     for (int i = 0; i < keys.length; i++)
                     {
                         // Stops at the first code that lists the player; /encode keeps each
                         // player on at most one code.
                         if (Arrays.asList(Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",")).contains(player))
                         {
                             // A comma means two or more members; without one, the list is just
                             // the one name that was looked up.
                             if (Main.main.getFileData(keys[i] + ".players", Main.main.codes).contains(",")) 
                             {
                                 sender.sendMessage(ChatColor.GREEN + "Players which use the code " + ChatColor.WHITE + keys[i] + ChatColor.GREEN + ":");
                                 boolean swap = false;
                                 String[] temp = Main.main.getFileData(keys[i] + ".players", Main.main.codes).split(",");
                                 for (int q = 0; q < temp.length; q++)
                                 {
                                     // Here swap flips before every name, the looked-up player's
                                     // own included, so the list starts dark green and then
                                     // alternates.
                                     swap = !swap;
                                     if(!swap)
                                     {
                                         sender.sendMessage(ChatColor.GREEN + temp[q]);
                                    }
                                    else
                                    {
                                            sender.sendMessage(ChatColor.DARK_GREEN + temp[q]);
                                    }
                                }
                            } 
                             else
                            {
                                    sender.sendMessage(ChatColor.GREEN + "Only you use the code " + ChatColor.WHITE + keys[i] + ChatColor.GREEN + "!");
                            }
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
        }
        else
        {
            sender.sendMessage(ChatColor.RED + "You need to be a player to do this!");
        }
        
        return true;
    }
}
