// Stand-in for SuperbWarfare's DroneEntity (a remote-piloted drone), for running the mod without the game.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.item.Monitor;
import com.atsuishio.superbwarfare.tools.EntityFindUtil;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DroneEntity extends LivingEntity {
    /** UUID string of the piloting player, "undefined" when nobody flies it. */
    public static final EntityDataAccessor<String> CONTROLLER =
            SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final double GRAVITY = 0.04;

    /** Set while the pilot holds fire. */
    public boolean fire;

    public DroneEntity(EntityType<DroneEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CONTROLLER, "undefined");
    }

    /** Host: the controller's UUID string. */
    public String controllerId() {
        return f_19804_.m_135370_(CONTROLLER);
    }

    /** Host: sets the controller (a player UUID string, or "undefined"). */
    public void setControllerId(String id) {
        f_19804_.m_135381_(CONTROLLER, id);
    }

    /** tick: loses its pilot once no monitor of that player is linked to it, falls unless no-gravity, moves. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && !"undefined".equals(controllerId()) && !pilotStillLinked()) {
            setControllerId("undefined");
            fire = false;
        }
        if (!isNoGravity()) {
            Vec3 d = m_20184_();
            m_20334_(d.f_82479_, d.f_82480_ - GRAVITY, d.f_82481_);
        }
        move();
    }

    private boolean pilotStillLinked() {
        Player player = EntityFindUtil.findPlayer(m_9236_(), controllerId());
        if (player == null) {
            return false;
        }
        String me = m_20149_();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (Monitor.isLinkedTo(stack, me)) {
                return true;
            }
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (Monitor.isLinkedTo(stack, me)) {
                return true;
            }
        }
        return Monitor.isLinkedTo(player.m_21205_(), me);
    }
}
