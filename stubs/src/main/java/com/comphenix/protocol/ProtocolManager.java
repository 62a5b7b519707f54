// Stand-in for ProtocolLib's run time.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

public interface ProtocolManager {
    PacketContainer createPacket(PacketType type);

    void sendServerPacket(Player receiver, PacketContainer packet);
}
