/*
 * Loads a save file of player codes and a settings file when the plugin starts, and offers a shift
 * cipher over a character alphabet that can be configured. On enable, codes.yml is created from
 * the bundled resource or loaded and checked for player names that appear twice across entries.
 * config.yml is then created or loaded, and its EncryptionString and decodeToConsole values are
 * read into static fields. encode and decode use the static alphabet, so a custom alphabet only
 * applies after the config has been read. The file helpers work on either loaded YAML object, and
 * setFileData writes to disk after every change.
 */
package main.secret;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
/**
 * Set in onEnable so static code can reach the running plugin instance; it is null before enable.
 */
public static Main main;
	
	FileConfiguration codes;
	FileConfiguration config;
	File file = null;
	File fConfig = null;
	/**
	 * A character's index in this string is the value that gets shifted. A custom EncryptionString
	 * replaces it only if no character repeats, because indexOf returns the first match and a
	 * repeat would make decode map back to the wrong character.
	 */
	static String alphabet = "qAzXS,edCVF?tGbnHYu JMKioL-pQaZxsW;Dc(fRTgBNhyUjmkIOlP.wr!:Ev)";
	/**
	 * Becomes true only if config.yml already existed at enable and its decodeToConsole value is
	 * exactly the string true.
	 */
	public static boolean decodeToConsole = false;
	
	public void onEnable() {
		main = this;
		file = new File(getDataFolder(), "codes.yml");
		fConfig = new File(getDataFolder(), "config.yml");
		ConsoleCommandSender console = this.getServer().getConsoleSender();
		
		//Create or load Codes Config
		if(!file.exists()) {
			console.sendMessage(ChatColor.YELLOW+"Creating save file...");
			saveResource("codes.yml", false);
			console.sendMessage(ChatColor.YELLOW+"Loading save file...");
			codes = YamlConfiguration.loadConfiguration(file);
			console.sendMessage(ChatColor.GREEN+"Done!");
		}else {
			console.sendMessage(ChatColor.YELLOW+"Loading save file...");
			codes = YamlConfiguration.loadConfiguration(file);
			console.sendMessage(ChatColor.GREEN+"Done!");
			
			// getKeyData returns the one-element sentinel ERROR for a file with no keys, so an
			// empty save file skips this check.
			String[] keys = getKeyData(codes); //Check for duplicates names
			if(!keys[0].equals("ERROR")) {
				ArrayList<String> names = new ArrayList<String>();
				boolean check = false;
				console.sendMessage(ChatColor.YELLOW+"Checking for double names in save file...");
				for(int i = 0; i<keys.length; i++) {
					// players holds one name or several comma-separated names, and names collects
					// every name seen across all keys.
					String players = getFileData(keys[i]+".players", codes);
					if(players.contains(",")) {
						String[] playerNames = players.split(",");
						for(int q = 0; q < playerNames.length; q++) {
							if(names.contains(playerNames[q])) {
								console.sendMessage(ChatColor.RED+"The name "+ChatColor.WHITE+playerNames[q]+ChatColor.RED+" appeared twice! Generating clean config...");
								// On the first repeated name, every top-level key is removed and
								// saved, leaving an empty save file; check then ends both loops.
								for(int t = 0; t<keys.length; t++) {
									setFileData(keys[t], null, codes);
								}
								check = true;
								break;
							}
							names.add(playerNames[q]);
						}
						if(check) {
							break;
						}
					}else {
						if(names.contains(players)) {
							console.sendMessage(ChatColor.RED+"The name "+ChatColor.WHITE+players+ChatColor.RED+" appeared twice! Generating clean config...");
							for(int t = 0; t<keys.length; t++) {
								setFileData(keys[t], null, codes);
							}
							check = true;
							break;
						}
						names.add(players);
					}
				}
				
				if(check == false) {
					console.sendMessage(ChatColor.GREEN+"No double names found!");
				}
			}
		}
		
		//Config File
		if(!fConfig.exists()) {
			console.sendMessage(ChatColor.YELLOW+"Creating config file...");
			saveResource("config.yml", false);
			console.sendMessage(ChatColor.YELLOW+"Loading config file...");
			// The settings are not read on the run that creates the file, so the default alphabet
			// and decodeToConsole false stay in effect.
			config = YamlConfiguration.loadConfiguration(fConfig);
			console.sendMessage(ChatColor.GREEN+"Done!");
		}else {
			console.sendMessage(ChatColor.YELLOW+"Loading config file...");
			config = YamlConfiguration.loadConfiguration(fConfig);
			console.sendMessage(ChatColor.GREEN+"Done!");
			
			//Config Reader
			if(!getFileData("EncryptionString", config).equals("default")) {
				char[] chars = getFileData("EncryptionString", config).toCharArray(); //character array
				console.sendMessage(ChatColor.YELLOW+"Reading config...");
				console.sendMessage(ChatColor.YELLOW+">>> Reading EcryptionString value...");
				String usedChars = "";
				boolean check = false;
				// usedChars grows one character at a time; on a repeat the stored setting is
				// rewritten to default on disk and the built-in alphabet is kept.
				for(int i = 0; i<chars.length; i++) {
					if(usedChars.contains(String.valueOf(chars[i]))) {
						console.sendMessage(ChatColor.RED+">>> Double character detected! Using default string...");
						setFileData("EncryptionString", "default", config);
						check = true;
						break;
					}
					usedChars+=String.valueOf(chars[i]);
				}
				if(check == false) {
					console.sendMessage(ChatColor.GREEN+">>> Using custom string '"+ChatColor.WHITE+getFileData("EncryptionString", config)+ChatColor.GREEN+"' for encryption!");
					alphabet = getFileData("EncryptionString", config);
				}
			}else {
				console.sendMessage(ChatColor.YELLOW+"Reading config...");
				console.sendMessage(ChatColor.YELLOW+">>> Reading EcryptionString value...");
				console.sendMessage(ChatColor.GREEN+">>> Using default encryption string!");
			}
			console.sendMessage(ChatColor.YELLOW+">>> Reading decodeToConsole value...");
			String rawBool = getFileData("decodeToConsole", config);
			if(rawBool.equals("true")) {
				decodeToConsole = true;
				console.sendMessage(ChatColor.GREEN+">>> Using '"+ChatColor.WHITE+"true"+ChatColor.GREEN+"' value for decodeToConsole value!");
			}else {
				console.sendMessage(ChatColor.GREEN+">>> Using '"+ChatColor.WHITE+"false"+ChatColor.GREEN+"' value for decodeToConsole value!");
			}
			console.sendMessage(ChatColor.GREEN+"Done loading config!");
		}
		
		console.sendMessage("[SecretLanguage] Done enabling!");
		// Register events
		this.getServer().getPluginManager().registerEvents(new Listner(), this);
		
		// Commands
		getCommand("encode").setExecutor(new Command1());
		getCommand("decode").setExecutor(new Command2());
		getCommand("delcode").setExecutor(new Command3());
		getCommand("listcode").setExecutor(new Command4());
	}
	public void onDisable() {
		
	}
	
	//encode and decode
	public static String encode(String message, int code) {
		char[] msg = message.toCharArray();
		int pos;
		String newMessage = "";
		for(int i = 0; i < msg.length; i++) {
			// Characters missing from the alphabet are dropped from the output, not passed
			// through.
			if(alphabet.contains(String.valueOf(msg[i]))) {
				pos = alphabet.indexOf(msg[i]);
				// % binds tighter than +, so the shift is code reduced modulo the alphabet length,
				// and the loop wraps past the end. With the default 62-character alphabet and code
				// 70, the shift is 8, so index 58 becomes 66, which wraps to 4.
				int newChar = pos+code%alphabet.length();
				while(newChar > alphabet.length()-1) {
					newChar -= alphabet.length();
				}
				newMessage += alphabet.charAt(newChar);
			}
		}
		
		return newMessage;
	}
	public static String decode(String message, int code) {
		char[] msg = message.toCharArray();
		int pos;
		String newMessage = "";
		for(int i = 0; i < msg.length; i++) {
			if(alphabet.contains(String.valueOf(msg[i]))) {
				pos = alphabet.indexOf(msg[i]);
				// Subtracts the same reduced shift and wraps below zero, undoing encode under the
				// same alphabet: index 4 minus 8 is -4, plus 62 gives 58.
				int newChar = pos-code%alphabet.length();
				while(newChar < 0) {
					newChar+=alphabet.length();
				}
				newMessage += alphabet.charAt(newChar);
			}
		}
		
		return newMessage;
	}
	
	//used for copying files
	public void copy(InputStream in, File file) {
	    try {
	        OutputStream out = new FileOutputStream(file);
	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of stream, so this copies 1024-byte chunks until the input is
	        // exhausted.
	        while((len=in.read(buf))>0){
	            out.write(buf,0,len);
	        }
	        out.close();
	        in.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	//gets the string from filepath
	public String getFileData(String path, FileConfiguration yml) {
		// Bukkit returns null when the path is absent.
		return yml.getString(path);
	}
	
	//changes the data from filepath
	public void setFileData(String path, String data, FileConfiguration yml) {
		// A null value removes the path, which is how the duplicate check clears keys. The file is
		// chosen by object identity: fConfig when yml is the config object, otherwise the codes
		// file.
		yml.set(path, data);
		try {
			yml.save(yml == config ? fConfig : file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//returns an array of keys
	public String[] getKeyData(FileConfiguration yml) {
		// false limits this to top-level keys, not nested paths such as a key's players entry.
		String[] keys = yml.getKeys(false).toArray(new String[0]);
		if(keys.length == 0) {
			return new String[] {"ERROR"};
		}
		return keys;
	}
}
