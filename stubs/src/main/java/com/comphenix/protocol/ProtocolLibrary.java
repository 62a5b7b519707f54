// Stand-in for ProtocolLib's run time.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

public class ProtocolLibrary {
    private static final ProtocolManager manager = new ProtocolManager() {
        @Override
        public PacketContainer createPacket(PacketType type) {
            return new PacketContainer(type);
        }

        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            // Records a text line instead of sending a real packet.
            receiver.receive("packet " + packet.getType() + " " + packet.getIntegers().read(0));
        }
    };

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
