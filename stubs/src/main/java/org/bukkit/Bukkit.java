/*
 * Stand-in for the Bukkit API's Bukkit class and for the server itself: main enables the plug-ins whose plugin.yml is
 * on the class path, runs console lines ("join NAME [PERMISSION...]", "NAME COMMAND [ARGS...]") until the end of
 * input, then disables them.
 */
package org.bukkit;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    private static final List<JavaPlugin> plugins = new ArrayList<>();
    private static final Map<String, Command> commands = new HashMap<>();
    private static final Map<String, JavaPlugin> owners = new HashMap<>();
    private static final Map<String, Player> players = new HashMap<>();
    private static final CommandSender console = message -> System.out.println(message);

    public static void main(String[] args) throws Exception {
        enablePlugins();
        Scanner in = new Scanner(System.in, "UTF-8");
        while (in.hasNextLine()) {
            String[] words = in.nextLine().trim().split(" +");
            Player player = getPlayer(words[0]);
            if (words[0].equals("join") && words.length > 1) {
                join(words[1], Arrays.copyOfRange(words, 2, words.length));
            } else if (player != null && words.length > 1) {
                dispatchCommand(player, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
            } else {
                System.out.println("join NAME [PERMISSION...] | NAME COMMAND [ARGS...], NAME online");
            }
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    @SuppressWarnings("unchecked")
    public static void enablePlugins() throws Exception {
        plugins.clear();
        commands.clear();
        owners.clear();
        players.clear();
        Enumeration<URL> files = Bukkit.class.getClassLoader().getResources("plugin.yml");
        while (files.hasMoreElements()) {
            URL file = files.nextElement();
            Map<String, Object> description;
            try (InputStream in = file.openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
            plugin.init((String) description.get("name"), new URL(file, "config.yml"));
            for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
                commands.put(name.toLowerCase(), new Command(name));
                owners.put(name.toLowerCase(), plugin);
            }
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onEnable();
        }
    }

    public static Player join(String name, String... permissions) {
        Player player = new Player(name, Arrays.asList(permissions));
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined the game");
        return player;
    }

    /**
     * Only an exact, case-insensitive name matches here, whereas Bukkit's getPlayer also accepts a
     * name prefix.
     */
    public static Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    /**
     * No permission check is made, and a false result from onCommand sends no usage text, unlike
     * Bukkit, which replies with the plugin.yml usage.
     */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0].toLowerCase();
        if (!commands.containsKey(label)) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return owners.get(label).onCommand(sender, commands.get(label), words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
