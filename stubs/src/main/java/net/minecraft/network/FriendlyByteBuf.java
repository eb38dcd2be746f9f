// Stand-in for Minecraft's FriendlyByteBuf (packet buffer over a netty ByteBuf), for running the mod without the game.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

/**
 * Wraps a netty ByteBuf instead of extending it as Minecraft's FriendlyByteBuf does, so only the
 * netty methods delegated below can be called.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    /** Host: the wrapped netty buffer. */
    public ByteBuf unwrap() {
        return buf;
    }

    // VarInt: 7 bits a byte, low bits first, high bit = more follows.
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, MAX_STRING);
    }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Too long a string throws IllegalArgumentException here; Minecraft's writeUtf throws
        // netty's EncoderException.
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        return m_130136_(MAX_STRING);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // These checks throw IllegalStateException; Minecraft's readUtf throws netty's
        // DecoderException.
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.writeLong(pos.asLong());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.of(buf.readLong());
    }

    // Plain netty members, delegated.
    public ByteBuf writeInt(int v) {
        return buf.writeInt(v);
    }

    public int readInt() {
        return buf.readInt();
    }

    public ByteBuf writeFloat(float v) {
        return buf.writeFloat(v);
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public ByteBuf writeBoolean(boolean v) {
        return buf.writeBoolean(v);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public ByteBuf writeDouble(double v) {
        return buf.writeDouble(v);
    }

    public double readDouble() {
        return buf.readDouble();
    }
}
