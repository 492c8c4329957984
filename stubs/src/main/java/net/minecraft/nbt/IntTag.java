// Stand-in for the host class net.minecraft.nbt.IntTag: an immutable int value (type id 3).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return 3; }

    @Override public Number getAsNumber() { return data; }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
}
