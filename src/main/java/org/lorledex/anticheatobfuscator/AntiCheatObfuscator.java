package org.lorledex.anticheatobfuscator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.DrilldownPie;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin main class and its own event listener, so registerEvents(this, this)
 * is what wires onCommandPreprocess.
 */
public class AntiCheatObfuscator extends JavaPlugin implements Listener {
    /**
     * Set once in onEnable and read by each placeholder command at execute time, so a config
     * change takes effect only after onEnable runs again.
     */
    private boolean fakeOpMode;
    private boolean protocolLibAvailable = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onEnable() {
        getLogger().info("AntiCheatObfuscator is enabling...");
        saveDefaultConfig();
        // At the standard 20 ticks per second, 100 ticks is about five seconds, so commands that
        // other plugins register in that time are seen as taken and skipped.
        Bukkit.getScheduler().runTaskLater(this, this::registerFakeCommands, 100L);
        fakeOpMode = getConfig().getBoolean("fakeOpMode", false);
        
        // 启动 bStats 数据追踪
        Metrics metrics = new Metrics(this, 22864);
        metrics.addCustomChart(new DrilldownPie("packetObfuscate", () -> {
            Map<String, Map<String, Integer>> map = new HashMap<>();
            boolean optionEnabled = getConfig().getBoolean("packetObfuscate", false);
            Map<String, Integer> valueMap = new HashMap<>();
            valueMap.put(optionEnabled ? "Yes" : "No", 1);
            map.put("PacketObfuscate Enabled", valueMap);
            return map;
            }));
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("AntiCheatObfuscator enabled!");
        boolean packetObfuscate = getConfig().getBoolean("packetObfuscate", false);
        if(packetObfuscate){
            checkProtocolLibDependency();
            if(protocolLibAvailable){
                getLogger().info("ProtocolLib is available.");
                if(isVersionAtLeast("1.17")){
                    
                    // Both values are in ticks and are passed straight to the scheduler's delay;
                    // maxInterval must be at least minInterval, or nextInt gets a bound of zero or
                    // less and throws.
                    int minDelay = getConfig().getInt("minInterval",1);
                    int maxDelay = getConfig().getInt("maxInterval",3);
                    FakeTransactionPacketPlugin fakeTransaction = new FakeTransactionPacketPlugin(this, minDelay, maxDelay);
                    // One call starts a self-rescheduling chain; nothing here keeps a reference to
                    // the instance, and the scheduled task alone keeps it alive.
                    fakeTransaction.scheduleNextTask();
                }else{
                    getLogger().warning("[PacketObfuscate] need version 1.17+!");
                }
            }else{
                getLogger().warning("ProtocolLib is not available. [PacketObfuscate] will disable!");

            }
        }

    }

    /**
     * Builds a log line of the names it registers; for example, keys a: true and b: false give
     * "Registered fake commands: /a".
     */
    private void registerFakeCommands() {
        FileConfiguration config = getConfig();
        String fakeCommandRegistered = "";
        
        if(!getConfig().getBoolean("enableFakeCommands", true)){
            getLogger().log(Level.INFO, "Fake Commands is disable!");
            return;
        }
        
        // getKeys(false) lists only direct children of commands; a key whose value is false, or
        // whose name already resolves in the command map, is skipped.
        for (String command : config.getConfigurationSection("commands").getKeys(false)) {
            if (config.getBoolean("commands." + command) && !isCommandRegistered(command)) {
                registerCommand(command);
                fakeCommandRegistered += " /" + command;
            }
        }
        getLogger().log(Level.INFO, "Registered fake commands:" + fakeCommandRegistered);
    }

    /**
     * Reads the server's private commandMap field by reflection on each call; any failure is
     * printed and reported as false, so registration is then attempted anyway.
     */
    private boolean isCommandRegistered(String command) {
        try {
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            SimpleCommandMap commandMap = (SimpleCommandMap) commandMapField.get(Bukkit.getServer());
            return commandMap.getCommand(command) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps the config key in an anonymous Command and adds it to the same reflectively read
     * command map; the key is also passed as the fallback prefix, so the command answers to
     * name:name too.
     */
    private void registerCommand(String command) {
        try {
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            SimpleCommandMap commandMap = (SimpleCommandMap) commandMapField.get(Bukkit.getServer());

            Command fakeCommand = new Command(command) {
                @Override
                public boolean execute(CommandSender sender, String alias, String[] args) {
                    // Alerts are sent before any reply and whatever the value of fakeOpMode.
                    noticeOp(sender, command.toLowerCase());
                    if (fakeOpMode) {
                        // Matching uses the lowercased key, so a mixed-case key still selects its
                        // text; a key with no case here gets the permission-denied line.
                        switch (command.toLowerCase()) {
                            case "grimac":
                            case "grim":
                                sender.sendMessage("§7======================");
                                sender.sendMessage("/grim alerts §f- §7Toggle alerts");
                                sender.sendMessage("/grim profile <player> §f- §7View player info");
                                sender.sendMessage("/grim help §f- §7View this help message");
                                sender.sendMessage("/grim debug <player> §f- §7Developer Prediction output");
                                sender.sendMessage("/grim perf §f- §7Developer ms/prediction");
                                sender.sendMessage("§7======================");
                                break;
                            case "matrix":
                                sender.sendMessage("§7[§bMatrix§7]§r §fVersion: §b7.9.13A §fAuthor: §bNova");
                                sender.sendMessage("§7Help Pages: 1");
                                sender.sendMessage("");
                                sender.sendMessage("  §7- §bstatus §7<Player> - §fShow the player's status");
                                sender.sendMessage("  §7- §bgui §7- §fOpen the gui");
                                sender.sendMessage("  §7- §bnotify §7<Message> - §fSend message to all online staff");
                                sender.sendMessage("  §7- §bspectate §7<player> - §fSpectate a player");
                                sender.sendMessage("");
                                sender.sendMessage("  §r §c[<-- Prev]    §r §a[Next -->]    ");
                                break;
                            case "vulcan":
                                sender.sendMessage(" §4§lVulcan §rAAC 5.0.14 - §rhttps://www.spigotmc.org/resources/6442/");
                                sender.sendMessage("/aac help");
                                break;
                            case "ncp":
                                sender.sendMessage("§6§l+§7§l§m------------------§6§l+");
                                sender.sendMessage("§7§l|§6§l Commands Overview  §7§l |");
                                sender.sendMessage("§6§l+§7§l§m------------------§6§l+");
                                sender.sendMessage("§7§l•§c§o /ncp top (entries) (check/s...) (sort by...)§7 - Display the top results of a given check.");
                                sender.sendMessage("§7§l•§c§o /ncp info (playername)§7 - Violation summary for a player.");
                                sender.sendMessage("§7§l•§c§o /ncp inspect (playername)§7 - Status info for a player.");
                                sender.sendMessage("§7§l•§c§o /ncp notify on|off§7 - Toggle in-game notifications on/off.");
                                sender.sendMessage("§7§l•§c§o /ncp reload§7 - Reload the configuration.");
                                sender.sendMessage("§7§l•§c§o /ncp stopwatch (start/stop/distance/return) [distance]§7 - Simple command for measuring time and distances. Useful for testing purposes.");

                                break;
                            default:
                                sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
                                break;
                        }
                    } else {
                        // Without fakeOpMode, only this one name gets a banner; every other name
                        // gets the same permission-denied line.
                        if ("matrix".equalsIgnoreCase(command)) {
                            sender.sendMessage("");
                            sender.sendMessage("§r    §9§lMatrix §f§lAntiCheat");
                            sender.sendMessage("§r    §fMade by §cNova");
                            sender.sendMessage("");
                        } else {
                            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
                        }
                    }
                    // Returning true keeps Bukkit from sending the command's usage text.
                    return true;
                }
            };

            commandMap.register(command, fakeCommand);

            // syncCommands belongs to the server implementation, not the API, so it is looked up
            // and called by reflection; this pushes the changed command set to connected clients.
            if (isVersionAtLeast("1.12")) {
                Method syncCommandsMethod = Bukkit.getServer().getClass().getDeclaredMethod("syncCommands");
                syncCommandsMethod.setAccessible(true);
                syncCommandsMethod.invoke(Bukkit.getServer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each attempt is logged to the console. If the sender lacks aco.op, every online player who
     * holds aco.op is also messaged. Setting enableWarning to false turns off both.
     */
    private void noticeOp(CommandSender sender, String command) {
        if (!getConfig().getBoolean("enableWarning", true)) {
            return;
        }

        getLogger().warning("[ACO] " + sender.getName() + " tried to use a fake command: /" + command);
        if (!sender.hasPermission("aco.op")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("aco.op")) {
                    p.sendMessage(ChatColor.GRAY + "[ACO] " + ChatColor.RED + sender.getName() + ChatColor.GRAY + " tried to use a fake command: " + ChatColor.RED + "/" + command);
                }
            }
        }
    }

    /**
     * Takes getBukkitVersion up to the first dash and compares dotted numbers part by part, and
     * the first unequal part decides. For example, server 1.12 against 1.17 gives false at 12 <
     * 17. When all shared parts match, the server counts as at least the target if it has as many
     * or more parts. A part that is not a number makes parseInt throw.
     */
    private boolean isVersionAtLeast(String version) {
        String[] parts = Bukkit.getServer().getBukkitVersion().split("-")[0].split("\\.");
        String[] targetParts = version.split("\\.");

        for (int i = 0; i < Math.min(parts.length, targetParts.length); i++) {
            int serverPart = Integer.parseInt(parts[i]);
            int targetPart = Integer.parseInt(targetParts[i]);

            if (serverPart < targetPart) {
                return false;
            } else if (serverPart > targetPart) {
                return true;
            }
        }
        return parts.length >= targetParts.length;
    }

    /**
     * Only the exact messages /plugins or /pl are caught after lowercasing, so forms with
     * arguments or other aliases pass through; holders of aco.checkPlugins are never blocked.
     */
    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage().toLowerCase();
        FileConfiguration config = getConfig();

        boolean blockPluginsCommand = config.getBoolean("blockPluginsCommand", false);
        if (blockPluginsCommand && (command.equals("/plugins") || command.equals("/pl"))) {
            if (!event.getPlayer().hasPermission("aco.checkPlugins")) {
                // The configured text is sent as is: section-sign color codes show as colors, and
                // & codes are not translated.
                event.getPlayer().sendMessage(config.getString("blockPluginsCommandMessage", "§cYou do not have permission to use this command!"));
                event.setCancelled(true);
            }
        }
    }
    
    /**
     * A ProtocolLib that is installed but not enabled counts as unavailable.
     */
    private void checkProtocolLibDependency() {
        Plugin protocolLibPlugin = Bukkit.getServer().getPluginManager().getPlugin("ProtocolLib");
        protocolLibAvailable = protocolLibPlugin != null && protocolLibPlugin.isEnabled();
    }

}
