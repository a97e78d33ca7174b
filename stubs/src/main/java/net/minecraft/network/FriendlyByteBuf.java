// Stand-in for net.minecraft.network.FriendlyByteBuf: a ByteBuf with the game's extra encodings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeIdentifier(Identifier id) {
        writeUtf(this, id.toString());
        return this;
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf(this));
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        writeNbt(this, tag);
        return this;
    }

    public CompoundTag readNbt() {
        return readNbt(this);
    }

    /**
     * No length limit is enforced here; the game's writeUtf rejects strings longer than 32767
     * characters.
     */
    public static void writeUtf(ByteBuf buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buffer) {
        int length = VarInt.read(buffer);
        if (length < 0 || length > buffer.readableBytes()) {
            throw new IllegalStateException("String length " + length + " exceeds the " + buffer.readableBytes() + " readable bytes");
        }
        String text = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
        buffer.skipBytes(length);
        return text;
    }

    // A leading byte tells whether a tag follows, so null round-trips.
    public static void writeNbt(ByteBuf buffer, CompoundTag tag) {
        // The game's buffer leads with the tag's type byte instead of a separate flag, with zero
        // standing for no tag, so bytes written by this stub need not match the game's format.
        buffer.writeBoolean(tag != null);
        if (tag != null) {
            try {
                NbtIo.write(tag, new ByteBufOutputStream(buffer));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static CompoundTag readNbt(ByteBuf buffer) {
        if (!buffer.readBoolean()) {
            return null;
        }
        try {
            return NbtIo.read(new ByteBufInputStream(buffer));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
