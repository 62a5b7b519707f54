// Stand-in for ProtocolLib's run time.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
    private final PacketType type;
    /**
     * One integer slot, whatever the packet type.
     */
    private final StructureModifier<Integer> integers = new StructureModifier<>(1);

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }
}
