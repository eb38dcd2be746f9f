// Stand-in for Minecraft's LocalPlayer (the client's view of a joined player, mirrored from its ServerPlayer), for running the mod without the game.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    /** Host: same id, UUID, name, chat and inventory lists as the server player. */
    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.m_36316_());
        this.source = source;
        setId(source.m_19879_());
        this.inventory = new Inventory(this, source.m_150109_());
        this.messages = source.messages;
        syncFromServer();
    }

    // Host members.

    public ServerPlayer serverPlayer() {
        return source;
    }

    /** Copies position, rotation, motion, sneaking, ground, health and the selected slot from the server player. */
    public void syncFromServer() {
        m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        f_19859_ = source.f_19859_;
        m_146922_(source.m_146908_());
        m_20256_(source.m_20184_());
        setShiftKeyDown(source.m_6144_());
        setOnGround(source.m_20096_());
        setHealth(source.getHealth());
        f_19797_ = source.f_19797_;
        inventory.selected = source.m_150109_().selected;
    }
}
