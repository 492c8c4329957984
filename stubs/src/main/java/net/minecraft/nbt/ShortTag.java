// Stand-in for the host class net.minecraft.nbt.ShortTag: an immutable short value (type id 2).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public byte getId() { return 2; }

    @Override public Number getAsNumber() { return data; }

    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }

    @Override public String toString() { return data + "s"; }
}
