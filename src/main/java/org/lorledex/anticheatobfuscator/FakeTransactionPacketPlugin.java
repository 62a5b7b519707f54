/*
 * Sends each online player a ProtocolLib ping packet with a random id, then waits a delay drawn
 * again each round from a tick range set at construction. Each round schedules the next, so one
 * scheduleNextTask call starts a loop that runs until the plugin's tasks are cancelled.
 */
package org.lorledex.anticheatobfuscator;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class FakeTransactionPacketPlugin {

    /**
     * Static, so each construction overwrites the range for every instance.
     */
    private static int MIN_INTERVAL = 1;
    private static int MAX_INTERVAL = 2;

    private Random random = new Random();
    private AntiCheatObfuscator plugin;
    
    public FakeTransactionPacketPlugin(AntiCheatObfuscator plugin, int min, int max) {
        this.plugin = plugin;
        MIN_INTERVAL = min;
        MAX_INTERVAL = max;
    }

    public void scheduleNextTask() {
        // The delay is uniform over min..max inclusive; for example, 1 and 3 give 1 plus
        // nextInt(3), which is 1, 2 or 3 ticks.
        long randomInterval = MIN_INTERVAL + random.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
        new BukkitRunnable() {
            @Override
            public void run() {
                sendFakePackets();
                scheduleNextTask();
            }
        }.runTaskLater(plugin, randomInterval); 
    }

    public static void sendFakePackets() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PacketContainer fakePacket = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.PING);
            // Scaling gives 0..9999 before the cast, and subtracting 5000 puts the id in
            // -5000..4999.
            fakePacket.getIntegers().write(0, (int) (Math.random() * 10000) - 5000);

            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(player, fakePacket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
