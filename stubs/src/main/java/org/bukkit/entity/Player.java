// Stand-in for the Bukkit API of a Minecraft server: only what the SecretLanguage plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();
}
