// Stand-in for net.minecraft.nbt.NbtIo: writes and reads a CompoundTag in binary (type id, name, payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class NbtIo {
    private static final byte END = 0;
    private static final byte BYTE = 1;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 8;
    private static final byte COMPOUND = 10;

    private NbtIo() {
    }

    /**
     * Only the entries and the closing end byte are written, with no header for the root compound.
     * Minecraft's write begins with the compound's type id and an empty name, so the two formats
     * do not read each other.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : tag.values().entrySet()) {
            Object value = entry.getValue();
            byte type = switch (value) {
                case Byte b -> BYTE;
                case Integer i -> INT;
                case Long l -> LONG;
                case Double d -> DOUBLE;
                case String s -> STRING;
                case CompoundTag c -> COMPOUND;
                default -> throw new IOException("Unknown tag value " + value);
            };
            out.writeByte(type);
            out.writeUTF(entry.getKey());
            switch (value) {
                case Byte b -> out.writeByte(b);
                case Integer i -> out.writeInt(i);
                case Long l -> out.writeLong(l);
                case Double d -> out.writeDouble(d);
                case String s -> out.writeUTF(s);
                default -> write((CompoundTag) value, out);
            }
        }
        out.writeByte(END);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            Object value = switch (type) {
                case BYTE -> in.readByte();
                case INT -> in.readInt();
                case LONG -> in.readLong();
                case DOUBLE -> in.readDouble();
                case STRING -> in.readUTF();
                case COMPOUND -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            };
            tag.values().put(key, value);
        }
        return tag;
    }
}
