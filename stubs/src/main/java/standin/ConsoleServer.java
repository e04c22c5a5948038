// Console stand-in for the Minecraft server that hosts the plug-in: not a server. It loads the plug-in
// named by plugin.yml on the classpath as a server does, then plays the host's part for typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			print("[console] ", message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public ConsoleServer(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new ConsoleServer(new File("plugins"), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Enables the plug-in, handles each typed line until the input ends, then disables it. */
	public void run(BufferedReader in) throws Exception {
		Bukkit.setServer(this);
		Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(name.toString(), new PluginCommand());
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, description.get("name").toString()), commands);
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.split(" ", 2);
			CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
			if (words.length < 2) {
				out.println("[server] Type 'join NAME', 'op NAME', 'NAME /COMMAND ARGS...' or 'NAME TEXT'.");
			} else if (words[0].equals("join")) {
				players.put(words[1], new OnlinePlayer(words[1]));
			} else if (words[0].equals("op")) {
				ops.add(words[1]);
			} else if (sender == null) {
				out.println("[server] " + words[0] + " is not online.");
			} else if (words[1].startsWith("/")) {
				String[] parts = words[1].substring(1).split(" ", -1);
				PluginCommand command = commands.get(parts[0]);
				if (command == null || command.getExecutor() == null) {
					out.println("[server] Unknown command: /" + parts[0]);
				} else {
					// The executor's boolean result is dropped, unlike Bukkit, which sends the
					// command's usage text from plugin.yml when it gets false.
					command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
				}
			} else if (sender instanceof Player && !words[1].isEmpty()) { // the server sends no empty chat
				chat((Player) sender, words[1]);
			}
		}
		plugin.onDisable();
	}

	/** The chat event goes through the listeners' handlers by priority, then its message to everyone. */
	private void chat(Player player, String message) throws Exception {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		for (EventPriority priority : EventPriority.values()) {
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					EventHandler handler = method.getAnnotation(EventHandler.class);
					if (handler != null && handler.priority() == priority && method.getParameterTypes()[0].isInstance(event)) {
						method.invoke(listener, event);
					}
				}
			}
		}
		String line = "<" + player.getName() + "> " + event.getMessage();
		// Every online player and the console get the line, unlike Bukkit, where the chat event's
		// recipient set, format and cancel flag, which handlers may change, decide it.
		for (Player online : players.values()) {
			online.sendMessage(line);
		}
		console.sendMessage(line);
	}

	private void print(String prefix, String message) {
		out.println(prefix + ChatColor.stripColor(message));
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	private class OnlinePlayer implements Player {
		private final String name;

		OnlinePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			print("[to " + name + "] ", message);
		}

		/** Operators hold the plug-in's permission, whose default is op. */
		public boolean hasPermission(String permission) {
			// The permission name is ignored, so an op passes every check, unlike Bukkit, which
			// looks up each permission's own default and any granted attachments.
			return ops.contains(name);
		}
	}
}
