// Stand-in for Minecraft's BlockPos (block coordinates, packable into a long), for running the mod without the game.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing: the block a point lies in. */
    public static BlockPos m_274446_(Position p) {
        return new BlockPos((int) Math.floor(p.m_7096_()), (int) Math.floor(p.m_7098_()), (int) Math.floor(p.m_7094_()));
    }

    /** relative: the neighbouring block on that side. */
    public BlockPos m_121945_(Direction side) {
        return new BlockPos(m_123341_() + side.stepX, m_123342_() + side.stepY, m_123343_() + side.stepZ);
    }

    public BlockPos m_7949_() {
        return this;
    }

    /** Host: 26 bits x, 26 bits z, 12 bits y (as written by FriendlyByteBuf). */
    public long asLong() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL;
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
