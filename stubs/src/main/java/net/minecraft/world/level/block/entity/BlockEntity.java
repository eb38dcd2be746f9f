// Stand-in for Minecraft's BlockEntity (compile-only: used by the mod's unreached block code), for running the mod without the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    /** level (nullable) */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // The type and state are dropped here; Minecraft's BlockEntity keeps both.
        this.f_58858_ = pos;
    }

    /** setChanged */
    public void m_6596_() {
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** isRemoved: nothing places block entities here, so none is ever removed. */
    public boolean m_58901_() {
        return false;
    }

    /** getLevel */
    public Level m_58904_() {
        return f_58857_;
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** getUpdateTag */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** saveWithoutMetadata */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdatePacket */
    @SuppressWarnings("rawtypes")
    public Packet m_58483_() {
        return null;
    }
}
