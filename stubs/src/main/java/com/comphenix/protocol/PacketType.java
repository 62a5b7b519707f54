// Stand-in for ProtocolLib's run time: a kind of packet.
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Play {
        public static class Server {
            public static final PacketType PING = new PacketType("PING");
        }
    }
}
