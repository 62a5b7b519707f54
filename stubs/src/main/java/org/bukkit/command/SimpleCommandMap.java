// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase();
        commands.put(fallbackPrefix + ":" + name, command);
        return commands.putIfAbsent(name, command) == null;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null) {
            return false;
        }
        // Bukkit wraps exceptions thrown here in CommandException, but this stub lets them
        // through.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
