// Stand-in for a Minecraft server: loads the plug-in jars in ./plugins, then reads console lines.
package org.bukkit;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * A class that is also its own scheduler, whereas Bukkit's Server is an interface whose scheduler
 * is a separate object.
 */
public class Server implements BukkitScheduler {
    public static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private final File pluginsFolder;
    private final String version;
    private long currentTick;

    public Server(File folder, String version, boolean protocolLib) {
        Bukkit.server = this;
        pluginsFolder = new File(folder, "plugins");
        this.version = version;
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
        for (String name : new String[] {"plugins", "pl"}) {
            commandMap.register("bukkit", new Command(name) {
                @Override
                public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                    sender.sendMessage("Plugins (" + pluginManager.plugins.size() + "): " + String.join(", ", pluginManager.plugins.keySet()));
                    return true;
                }
            });
        }
        if (protocolLib) {
            enable(new JavaPlugin() {
            }, new PluginDescriptionFile(Map.of("name", "ProtocolLib", "version", "5.4.0")));
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> words = List.of(args);
        String version = words.isEmpty() || args[0].equals("ProtocolLib") ? "1.20.4-R0.1-SNAPSHOT" : args[0];
        Server server = new Server(new File("."), version, words.contains("ProtocolLib"));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars != null ? jars : new File[0]) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) {
            server.console(in.nextLine());
        }
    }

    public void load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(loader.getResourceAsStream("plugin.yml")));
        enable((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.enable(description, new File(pluginsFolder, description.getName()));
        pluginManager.plugins.put(description.getName(), plugin);
    }

    public void console(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split(" ", 2);
        switch (words[0]) {
            case "" -> { }
            case "join" -> player(words[1]);
            case "op" -> player(words[1]).op = true;
            case "tick" -> tick(Integer.parseInt(words[1]));
            default -> {
                Player player = player(words[0]);
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, words[1]);
                pluginManager.callEvent(event);
                if (!event.isCancelled() && !commandMap.dispatch(player, words[1].substring(1))) {
                    player.sendMessage("Unknown command. Type \"/help\" for help.");
                }
            }
        }
    }

    public Player player(String name) {
        // Naming a player creates that player as online; no join event fires, unlike a real
        // server.
        return players.computeIfAbsent(name, Player::new);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            List<Runnable> due = tasks.remove(++currentTick);
            if (due != null) {
                due.forEach(Runnable::run);
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // Time moves only on console tick lines, not on a real twenty-per-second clock.
        tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
        return new BukkitTask() {
        };
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    private void syncCommands() {
        // Only logs; no player is sent a command list, unlike a real server, which resends it.
        Logger.getLogger("Server").info("Command list re-sent to " + players.size() + " players");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public String getBukkitVersion() {
        return version;
    }
}
