/*
 * Each test starts a fresh stub server in its own temporary folder, loads the plugin from the test
 * class path, replays console lines, and then checks what players received and which log records
 * were captured. When a config is given, start writes config.yml and always appends the same
 * commands map, so the /foo and /vulcan checks depend on that map. The list start returns is
 * Steve's live received list, so later console lines keep adding to it.
 */
package org.lorledex.anticheatobfuscator;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntiCheatObfuscatorTest {
    static final String V = "1.20.4", DENIED = "§cI'm sorry, but you do not have permission to perform this command.",
            UNKNOWN = "Unknown command. Type \"/help\" for help.", LIST = "Plugins (1): AntiCheatObfuscator";
    @TempDir
    Path dir;
    Path folder;
    Server server;
    final List<String> log = new ArrayList<>();

    // A new server with this config.yml (null: the shipped one) runs the lines; returns what Steve got.
    List<String> start(String version, boolean protocolLib, String config, String... lines) throws Exception {
        // A new subfolder per call keeps an earlier run's config.yml out of the next start; the
        // stub uses plugins/<name> as the data folder, so this path must match the plugin's name.
        folder = Files.createDirectories(Files.createTempDirectory(dir, "s").resolve("plugins/AntiCheatObfuscator"));
        if (config != null) {
            Files.writeString(folder.resolve("config.yml"), config + "\ncommands: {grim: true, plugins: true, vulcan: false, foo: true}");
        }
        server = new Server(folder.resolve("../..").toFile(), version, protocolLib);
        log.clear();
        // ArrayList.add returns true, so the filter records each message as level and text and
        // still lets it pass; this assumes the root logger has a handler.
        Logger.getLogger("").getHandlers()[0].setFilter(record -> log.add(record.getLevel() + " " + record.getMessage()));
        server.load(getClass().getClassLoader());
        for (String line : lines) {
            server.console(line);
        }
        return got("Steve");
    }

    List<String> got(String player) {
        return server.player(player).received;
    }

    @Test
    void start() throws Exception {
        start(V, false, null);
        assertTrue(log.contains("INFO AntiCheatObfuscator enabled!"));
        assertTrue(Files.exists(folder.resolve("config.yml")));
        assertTrue(Files.exists(folder.resolve("../bStats/config.yml")));
    }

    @Test
    void fakeCommands() throws Exception {
        // At tick 99 /grim is unknown, and one tick later it replies DENIED, so the fake commands
        // appear only after 100 ticks.
        assertEquals(List.of(UNKNOWN, DENIED), start("1.12", false, null, "tick 99", "Steve /grim", "tick 1", "Steve /grim"));
        assertTrue(log.contains("INFO Registered fake commands: /grim /grimac /matrix /vulcan /ncp"));
        assertTrue(log.contains("INFO Command list re-sent to 1 players"));
        assertEquals(List.of(LIST, UNKNOWN), start("1.11.2", false, "", "tick 100", "Steve /plugins", "Steve /vulcan"));
        // Only /grim and /foo are faked from the appended map, and three records in all means no
        // re-send line on 1.11.2.
        assertEquals("INFO Registered fake commands: /grim /foo", log.get(2));
        assertEquals(3, log.size());
        assertEquals(List.of(UNKNOWN), start(V, false, "enableFakeCommands: false", "tick 100", "Steve /grim"));
        assertTrue(log.contains("INFO Fake Commands is disable!"));
    }

    @Test
    void fakeReplies() throws Exception {
        // In fake op mode /grim gets a fake help page and the line at index 7 must still be
        // DENIED; without the mode both commands get DENIED.
        List<String> page = start(V, false, "fakeOpMode: true", "tick 100", "Steve /grim", "Steve /foo");
        assertEquals(List.of("/grim alerts §f- §7Toggle alerts", DENIED), List.of(page.get(1), page.get(7)));
        assertEquals(List.of(DENIED, DENIED), start(V, false, "", "tick 100", "Steve /grim", "Steve /foo"));
    }

    @Test
    void staffWarning() throws Exception {
        start(V, false, "", "op Alex", "tick 100", "Steve /grim", "Alex /grim");
        assertTrue(log.contains("WARNING [ACO] Alex tried to use a fake command: /grim"));
        // The op gets a chat warning about Steve but none about his own attempt, which only
        // reaches the log.
        assertEquals(List.of("§7[ACO] §cSteve§7 tried to use a fake command: §c/grim", DENIED), got("Alex"));
        start(V, false, "enableWarning: false", "op Alex", "tick 100", "Steve /grim");
        assertEquals(List.of(), got("Alex"));
        assertFalse(log.toString().contains("WARNING"));
    }

    @Test
    void hidingPlugins() throws Exception {
        String config = "blockPluginsCommand: true\nblockPluginsCommandMessage: Hide";
        // Only a non-op typing /pl or /plugins with no argument, in any case, gets the hiding
        // message; with an argument or as op, the real list comes back.
        assertEquals(List.of("Hide", "Hide", LIST), start(V, false, config, "op Alex", "Steve /pl", "Steve /PLUGINS", "Steve /pl x", "Alex /pl"));
        assertEquals(List.of(LIST), got("Alex"));
        assertEquals(List.of(LIST), start(V, false, "", "Steve /pl"));
    }

    @Test
    void decoyPackets() throws Exception {
        List<String> packets = start("1.17", true, "packetObfuscate: true\nminInterval: 2\nmaxInterval: 4", "join Steve", "join Alex");
        int last = 0;
        // Stepping one tick at a time lets each gap between decoy sends be checked at 2 to 4
        // ticks, and last above 96 shows sending went on to the end.
        for (int tick = 1; tick <= 100; tick++) {
            int sent = packets.size();
            server.console("tick 1");
            if (packets.size() > sent) {
                assertTrue(tick - last >= 2 && tick - last <= 4);
                // The stub writes each packet as "packet PING <int>", so the third word is the
                // integer put into the packet.
                int id = Integer.parseInt(packets.get(sent).split(" ")[2]);
                assertTrue(id >= -5000 && id <= 4999);
                last = tick;
            }
        }
        assertTrue(last > 96);
        assertEquals(packets.size(), got("Alex").size());
        assertEquals(List.of(), start(V, false, "packetObfuscate: true", "join Steve", "tick 20"));
        assertTrue(log.contains("WARNING ProtocolLib is not available. [PacketObfuscate] will disable!"));
        assertEquals(List.of(), start("1.16.5", true, "packetObfuscate: true", "join Steve", "tick 20"));
        assertTrue(log.contains("WARNING [PacketObfuscate] need version 1.17+!"));
    }
}
