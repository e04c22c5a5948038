// Stand-in for the Bukkit API of a Minecraft server: only what the SecretLanguage plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
