// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    public boolean op;
    public final List<String> received = new ArrayList<>();

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission follows op alone; defaults from plugin.yml are not consulted, unlike
        // Bukkit.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void receive(String line) {
        received.add(line);
        Server.out.println("[" + name + "] " + line);
    }
}
