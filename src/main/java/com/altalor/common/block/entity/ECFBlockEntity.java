/*
 * Holds the per-block state of a placed jammer: an id, its owner, the placement time, the total
 * active time, drone counters, a filter flag, and a jammer mode with burst deadlines. initialize
 * assigns the id once. onActivationChanged and the server tick keep the zone manager and the
 * active-time totals in step with the block's ACTIVATED property, and in BURST mode the tick
 * alternates burst and recharge windows of random length. This state is written to the block's tag
 * and read back from it; loading re-registers an active block with the zone manager and moves the
 * shared id counter past the loaded id. A GeckoLib controller plays a looping idle animation.
 */
package com.altalor.common.block.entity;

import com.altalor.common.block.ECFBlock;
import com.altalor.common.config.ECFConfig;
import com.altalor.common.zone.ECFZoneManager;
import com.altalor.core.ECFMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ECFBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * GeckoLib animation cache for this block entity, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * -1 marks a block entity that initialize has not yet given an id, and tick does nothing until
     * the id is set.
     */
    private int ecfId = -1;
    private UUID ownerUUID;
    private String ownerName = "";
    private long placedTime = 0;
    /**
     * Level time at which the current active stretch began, or 0 while the block is inactive; tick
     * folds it into totalActiveTime every 20 ticks and moves it forward.
     */
    private long lastActivationTime = 0;
    private long totalActiveTime = 0;

    // Статистика
    private int dronesDestroyed = 0;
    private int dronesEntered = 0;
    private int dronesExited = 0;

    // Настройки фильтра
    private boolean ignoreAllies = true;

    private JammerMode jammerMode = JammerMode.CONTINUOUS;
    private long burstActiveUntil = 0;      // Время до которого активен импульс
    /**
     * Deadline of the recharge that follows a burst. It is 0 before the first burst and right
     * after a burst starts, which lets the tick tell the two phases apart.
     */
    private long burstRechargeUntil = 0;

    public ECFBlockEntity(BlockPos pos, BlockState state) {
        super(ECFBlockEntities.ECF_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Runs only while ecfId is still -1, so calling it again never changes the id or the owner;
     * the placement time falls back to 0 when no level is attached.
     */
    public void initialize(Player player) {
        if (this.ecfId == -1) {
            this.ecfId = ECFMod.getNextECFId();
            this.ownerUUID = player.m_20148_();
            this.ownerName = player.m_7755_().getString();
            this.placedTime = f_58857_ != null ? f_58857_.m_46467_() : 0;

            m_6596_();

            ECFMod.LOGGER.info("=== РЭБ Блок инициализирован ===");
            ECFMod.LOGGER.info("РЭБ ID: {}", ecfId);
            ECFMod.LOGGER.info("Владелец: {} ({})", ownerName, ownerUUID);
            ECFMod.LOGGER.info("Позиция: {}", m_58899_());
            ECFMod.LOGGER.info("================================");
        }
    }

    /**
     * On deactivation it adds the elapsed stretch to totalActiveTime and zeroes
     * lastActivationTime, so the tick's own deactivation branch finds nothing left to add. Zone
     * manager membership changes only on the server.
     */
    public void onActivationChanged(boolean activated) {
        long currentTime = f_58857_ != null ? f_58857_.m_46467_() : 0;

        if (activated) {
            // If activation is reported twice, the start of the running stretch is kept rather
            // than reset.
            if (lastActivationTime == 0) {
                lastActivationTime = currentTime;
            }

            if (f_58857_ != null && !f_58857_.f_46443_) {
                ECFZoneManager.add(f_58857_, m_58899_());
            }
        } else {
            if (lastActivationTime > 0) {
                totalActiveTime += (currentTime - lastActivationTime);
                lastActivationTime = 0;
            }

            if (f_58857_ != null && !f_58857_.f_46443_) {
                ECFZoneManager.remove(f_58857_, m_58899_());
            }
        }

        m_6596_();
    }

    /**
     * Runs only on the server and only for initialized entities. Each call advances the burst
     * cycle, refreshes the zone manager for this position and updates the active-time totals.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ECFBlockEntity entity) {
        if (level.f_46443_) return;
        if (entity.ecfId == -1) return;

        long currentTime = level.m_46467_();

        if (entity.jammerMode == JammerMode.BURST && state.m_61143_(ECFBlock.ACTIVATED)) {
            // A new burst starts only once both the burst and its recharge have expired. A
            // recharge deadline of 0 counts as expired only before the first burst; after a burst
            // it means the recharge below is still to be set.
            if (currentTime >= entity.burstActiveUntil && currentTime >= entity.burstRechargeUntil
                    && (entity.burstActiveUntil == 0 || entity.burstRechargeUntil != 0)) {
                int durationMin = ECFConfig.BURST_DURATION_MIN_TICKS.get();
                int durationMax = ECFConfig.BURST_DURATION_MAX_TICKS.get();
                int duration = durationMin + level.m_213780_().m_188503_(durationMax - durationMin + 1);
                entity.burstActiveUntil = currentTime + duration;
                // A recharge of 0 tells the next branch that a recharge has yet to be drawn for
                // this burst.
                entity.burstRechargeUntil = 0;
                entity.m_6596_();
            } else if (currentTime >= entity.burstActiveUntil && entity.burstRechargeUntil == 0) {
                int rechargeMin = ECFConfig.BURST_RECHARGE_MIN_TICKS.get();
                int rechargeMax = ECFConfig.BURST_RECHARGE_MAX_TICKS.get();
                int recharge = rechargeMin + level.m_213780_().m_188503_(rechargeMax - rechargeMin + 1);
                entity.burstRechargeUntil = currentTime + recharge;
                entity.m_6596_();
            }
        }

        boolean isActivated = state.m_61143_(ECFBlock.ACTIVATED);
        // Called on every server tick, whether or not the block is active.
        ECFZoneManager.update(level, pos);

        if (isActivated) {
            if (entity.lastActivationTime == 0) {
                entity.lastActivationTime = currentTime;
                entity.m_6596_();
            } else if (currentTime % 20 == 0) {
                long elapsed = currentTime - entity.lastActivationTime;
                entity.totalActiveTime += elapsed;
                entity.lastActivationTime = currentTime;
                entity.m_6596_();
            }
        } else if (entity.lastActivationTime > 0) {
            entity.totalActiveTime += (currentTime - entity.lastActivationTime);
            entity.lastActivationTime = 0;
            entity.m_6596_();
        }
    }

    /**
     * Restores every field written by the save method. The owner, the ignore flag and the mode
     * change only when their keys are present, so a tag without them leaves the field defaults in
     * place.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        this.ecfId = tag.m_128451_("ECFId");
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
        }
        this.ownerName = tag.m_128461_("OwnerName");
        this.placedTime = tag.m_128454_("PlacedTime");
        this.lastActivationTime = tag.m_128454_("LastActivationTime");
        this.totalActiveTime = tag.m_128454_("TotalActiveTime");
        this.dronesDestroyed = tag.m_128451_("DronesDestroyed");
        this.dronesEntered = tag.m_128451_("DronesEntered");
        this.dronesExited = tag.m_128451_("DronesExited");

        if (tag.m_128441_("IgnoreAllies")) {
            this.ignoreAllies = tag.m_128471_("IgnoreAllies");
        }

        if (tag.m_128441_("JammerMode")) {
            try {
                // An unknown mode name makes valueOf throw IllegalArgumentException, and the mode
                // falls back to CONTINUOUS.
                this.jammerMode = JammerMode.valueOf(tag.m_128461_("JammerMode"));
            } catch (IllegalArgumentException e) {
                this.jammerMode = JammerMode.CONTINUOUS;
            }
        }
        this.burstActiveUntil = tag.m_128454_("BurstActiveUntil");
        this.burstRechargeUntil = tag.m_128454_("BurstRechargeUntil");

        // После загрузки NBT - добавить в ZoneManager, если активен
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState currentState = f_58857_.m_8055_(m_58899_());
            // The block type is checked first, so ACTIVATED is never read from a position that now
            // holds a different block.
            if (currentState.m_60734_() instanceof ECFBlock &&
                    currentState.m_61143_(ECFBlock.ACTIVATED)) {
                ECFZoneManager.add(f_58857_, m_58899_());
            }
        }

        // Синхронизация счетчика при загрузке (если ecfId больше текущего)
        if (ecfId > 0) {
            // This call is used to read the counter, so it also advances it; the else branch
            // hands the id it took back.
            int currentMax = ECFMod.getNextECFId() - 1;
            // Example: if the counter would next hand out 5, currentMax is 4. A loaded id of 7
            // passes 8, and a loaded id of 3 passes 5, which gives back the id that the read took.
            if (ecfId > currentMax) {
                ECFMod.setECFIdCounter(ecfId + 1);
            } else {
                ECFMod.setECFIdCounter(currentMax + 1);
            }
        }
    }

    /**
     * Writes under the same keys the load method reads. OwnerUUID is skipped while no owner is
     * set, which matches the presence check on load, and the mode is stored by its enum name.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128405_("ECFId", ecfId);
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128356_("PlacedTime", placedTime);
        tag.m_128356_("LastActivationTime", lastActivationTime);
        tag.m_128356_("TotalActiveTime", totalActiveTime);
        tag.m_128405_("DronesDestroyed", dronesDestroyed);
        tag.m_128405_("DronesEntered", dronesEntered);
        tag.m_128405_("DronesExited", dronesExited);
        tag.m_128379_("IgnoreAllies", ignoreAllies);
        tag.m_128359_("JammerMode", jammerMode.name());
        tag.m_128356_("BurstActiveUntil", burstActiveUntil);
        tag.m_128356_("BurstRechargeUntil", burstRechargeUntil);
    }

    /**
     * Builds the block entity data packet from this entity; the packet getter at the end of the
     * class delegates here.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public CompoundTag m_5995_() {  // getUpdateTag()
        return m_187482_();          // saveWithoutMetadata()
    }

    public int getEcfId() { return ecfId; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public String getOwnerName() { return ownerName; }
    public long getPlacedTime() { return placedTime; }
    public long getTotalActiveTime() { return totalActiveTime; }
    public int getDronesDestroyed() { return dronesDestroyed; }
    public int getDronesEntered() { return dronesEntered; }
    public int getDronesExited() { return dronesExited; }
    public BlockPos m_58899_() { return f_58858_; }
    /**
     * Returns "unknown" when the entity has no level.
     */
    public String getDimension() {
        return f_58857_ != null ? f_58857_.m_46472_().m_135782_().toString() : "unknown";
    }

    public boolean isIgnoreAllies() { return ignoreAllies; }

    /**
     * Unlike setJammerMode, this applies on either side; only the log line is limited to the
     * server.
     */
    public void setIgnoreAllies(boolean ignore) {
        this.ignoreAllies = ignore;
        m_6596_();

        if (f_58857_ != null && !f_58857_.f_46443_) {
            ECFMod.LOGGER.info("РЭБ #{}: установлен флаг ignoreAllies = {}", ecfId, ignore);
        }
    }
    public JammerMode getJammerMode() { return jammerMode; }

    public void setJammerMode(JammerMode mode) {
        // На клиенте режим не меняется
        if (f_58857_ != null && f_58857_.f_46443_) return;
        // With no level attached the mode is still set, and the log line is skipped.
        this.jammerMode = mode;
        m_6596_();

        if (f_58857_ != null && !f_58857_.f_46443_) {
            ECFMod.LOGGER.info("РЭБ #{}: режим изменен на {}", ecfId, mode.getDisplayName());
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with zero transition ticks that loops the "idle" animation whatever
        // the block's state or mode.
        controllers.add(new AnimationController<>(this, "controller", 0, event -> {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
