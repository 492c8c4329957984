// Stand-in for the host class net.minecraft.nbt.DoubleTag: an immutable double value (type id 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return 6; }

    @Override public Number getAsNumber() { return data; }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override public String toString() { return data + "d"; }
}
