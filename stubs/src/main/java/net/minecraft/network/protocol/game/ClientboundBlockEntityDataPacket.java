// Stand-in for Minecraft's block-entity update packet (compile-only, used by unreached block code), for running the mod without the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<Object> {
    private ClientboundBlockEntityDataPacket() {
    }

    /**
     * Ignores blockEntity; the game's packet carries the block entity's data.
     */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket();
    }
}
