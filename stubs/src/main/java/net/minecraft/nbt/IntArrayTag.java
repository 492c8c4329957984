// Stand-in for the host class net.minecraft.nbt.IntArrayTag: an int array value (type id 11; UUIDs are stored as 4 ints).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() { return data; }

    public int size() { return data.length; }

    @Override public byte getId() { return TAG_INT_ARRAY; }

    @Override public Tag copy() { return new IntArrayTag(data.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int value : data) out.writeInt(value);
    }

    /**
     * The host charges the array's length to an NBT size accounter first; this stub reads any
     * length unchecked.
     */
    static IntArrayTag readPayload(DataInput in) throws IOException {
        int[] data = new int[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readInt();
        return new IntArrayTag(data);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
