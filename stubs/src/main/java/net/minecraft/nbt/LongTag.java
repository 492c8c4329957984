// Stand-in for the host class net.minecraft.nbt.LongTag: an immutable long value (type id 4).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public byte getId() { return 4; }

    @Override public Number getAsNumber() { return data; }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
}
