// Stand-in for ProtocolLib's run time.
package com.comphenix.protocol.reflect;

public class StructureModifier<T> {
    private final Object[] values;

    public StructureModifier(int size) {
        values = new Object[size];
    }

    /**
     * Reads from its own array, not a packet's fields as ProtocolLib does.
     */
    public T read(int index) {
        return (T) values[index];
    }

    public StructureModifier<T> write(int index, T value) {
        values[index] = value;
        return this;
    }
}
