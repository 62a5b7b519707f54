// Stand-in for ProtocolLib's run time.
package com.comphenix.protocol;

public enum PacketType {
    PING;

    public static class Play {
        public static class Server {
            public static final PacketType PING = PacketType.PING;
        }
    }
}
