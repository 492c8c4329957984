// Stand-in for the host class net.minecraft.nbt.Tag: a typed NBT value (ids as the host: 1 byte .. 11 int array, 99 any number).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /** Reads a payload of the given type id (binary NBT). */
    static Tag read(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        return switch (id) {
            case TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case TAG_INT -> IntTag.valueOf(in.readInt());
            case TAG_LONG -> LongTag.valueOf(in.readLong());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.readPayload(in, depth);
            case TAG_COMPOUND -> CompoundTag.readPayload(in, depth);
            case TAG_INT_ARRAY -> IntArrayTag.readPayload(in);
            default -> throw new IOException("Unsupported NBT tag type " + id);
        };
    }
}
