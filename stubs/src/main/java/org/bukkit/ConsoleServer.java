// Stand-in for a Bukkit server: loads one plug-in and runs the lines typed at its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final CommandSender console;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;

    public ConsoleServer(PrintStream out) {
        this.out = out;
        this.console = new CommandSender() {
            public void sendMessage(String message) {
                out.println(message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Bukkit.server = this;
    }

    /** Reads plugin.yml through the loader, then creates and enables its main class with the data folder plugins/NAME. */
    public void load(ClassLoader loader, File plugins) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        // A command without a usage in plugin.yml gets null here, where Bukkit gives a default
        // usage and replaces <command> in it with the label.
        declared.forEach((name, command) -> commands.put(name, new PluginCommand(command.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(plugins, (String) description.get("name")), commands);
        plugin.onEnable();
    }

    /** Runs one console line: "join NAME [PERMISSION ...]", "chat NAME TEXT", or a console command. */
    public void run(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            players.put(words[1], new OnlinePlayer(words[1], List.of(Arrays.copyOfRange(words, 2, words.length)), out));
            return;
        }
        if (!words[0].equals("chat")) {
            dispatch(console, line);
            return;
        }
        Player player = players.get(words[1]);
        String text = line.split(" ", 3)[2];
        if (player == null) {
            console.sendMessage("No player named " + words[1] + " is online.");
        } else if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            // The event runs on the calling thread, while a real server usually fires player chat
            // events off its main thread.
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                // The line goes to every online player and the console, because this event has no
                // recipient set as Bukkit's does.
                Bukkit.broadcastMessage("<" + words[1] + "> " + event.getMessage());
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private record OnlinePlayer(String name, List<String> permissions, PrintStream out) implements Player {
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public String getDisplayName() {
            return name;
        }
    }

    /** Takes the plug-in jar, enables it with plugins/ under the working directory, then reads lines until "stop". */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(System.out);
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, ConsoleServer.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.run(line);
        }
    }
}
