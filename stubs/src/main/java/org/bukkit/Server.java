// Stand-in for the Bukkit API of a Minecraft server: only what the SecretLanguage plug-in calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	/** The online player of that name, or null. */
	Player getPlayer(String name);
}
