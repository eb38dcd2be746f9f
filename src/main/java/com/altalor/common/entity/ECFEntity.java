/*
 * Runs a placed device entity in two variants whose on/off state is driven by a battery item,
 * which drains while the device is active and forces it off when it runs dry. Activation state,
 * owner, id, jammer mode, battery percent, rotation angle and variant live in synced entity data,
 * and m_7350_ mirrors the percent, angle and variant into local fields on every side. setActivated
 * ties the pieces together: it checks for battery energy, converts between a running animation
 * clock (animationStartOffset) and a frozen angle (savedRotationY), registers or removes the
 * position with ECFZoneManager and broadcasts through ECFServerTracker. Each m_8119_ tick drains
 * the battery, advances the angle and, on the server, refreshes the zone and loops the work sound.
 * Damage to zero health sets a flag so the next tick removes the entity and queues an explosion,
 * and every removal path drops the battery item first.
 */
package com.altalor.common.entity;

import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.common.config.JammerMode;
import com.altalor.common.handler.ECFServerTracker;
import com.altalor.common.item.ECFItems;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.common.registry.ECFSounds;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.registry.HasEcfVariant;
import com.altalor.common.util.RebBatteryUtil;
import com.altalor.common.zone.ECFZoneManager;
import com.altalor.core.ECFMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * ECF entity — Repeinik and Chamomile variants.
 */
public class ECFEntity extends Entity implements GeoEntity, HasEcfVariant {

    // Constants
    private static final float MAX_HEALTH = 100.0F;
    /**
     * Zone refresh period: while active, the position is re-added to ECFZoneManager whenever
     * m_46467_ time is a multiple of 10.
     */
    private static final int ZONE_UPDATE_INTERVAL = 10;
    private static final int SOUND_LOOP_INTERVAL = 60;
    private static final float ROTATION_CYCLE_TICKS = 80.0F;
    public static final double MAX_INTERACTION_DISTANCE = 64.0;
    /**
     * How many m_46467_ time units a resolved owner Player stays in cachedOwner before getOwner
     * looks the UUID up again.
     */
    private static final long OWNER_CACHE_DURATION = 100L;
    private static final double DROP_Y_OFFSET = 0.5;
    private static final float EXPLOSION_POWER = 2.0F;

    // Entity dimensions
    private static final EntityDimensions CHAMOMILE_DIMENSIONS = EntityDimensions.m_20395_(1.2F, 0.7F);
    /**
     * Chosen by m_6972_ from the current variant: CHAMOMILE uses the 1.2 by 0.7 size, any other
     * variant this one.
     */
    private static final EntityDimensions REPEINIK_DIMENSIONS = EntityDimensions.m_20395_(0.8F, 2.2F);

    // Crowbar item resolved lazily by registry id (mod dependency).
    private static final ResourceLocation CROWBAR_ID = new ResourceLocation("superbwarfare", "crowbar");
    /**
     * Filled by getCrowbarItem on its first call; crowbarItemResolved stops any later lookup, so a
     * null result stays null for the life of the class.
     */
    @Nullable
    private static Item cachedCrowbarItem;
    private static boolean crowbarItemResolved;

    // Synced data accessors
    protected static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Synced on/off flag; setActivated is the only shown writer that also updates zones, sounds,
     * animation and the tracker broadcast.
     */
    protected static final EntityDataAccessor<Boolean> ACTIVATED =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135035_);
    protected static final EntityDataAccessor<Integer> ECF_ID =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> JAMMER_MODE_ORDINAL =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> BATTERY_PERCENT =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced copy of savedRotationY in radians, pushed so other sides can resume the rotation
     * animation from the same angle.
     */
    protected static final EntityDataAccessor<Float> SAVED_ROT_DATA =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135029_);
    protected static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(ECFEntity.class, EntityDataSerializers.f_135028_);

    // Animation
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Battery
    private final ItemStackHandler battery = new ItemStackHandler(1) {
        // A new or removed battery clears the fractional drain carried from the previous stack,
        // then refreshes the synced percent when f_46443_ is false.
        @Override
        protected void onContentsChanged(int slot) {
            batteryDrainRemainder = 0.0D;
            Level lvl = ECFEntity.this.m_9236_();
            if (lvl != null && !lvl.f_46443_) {
                pushBatterySync();
            }
        }

        // Only stacks that RebBatteryUtil.isBattery accepts may be inserted into the single slot.
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return RebBatteryUtil.isBattery(stack);
        }
    };

    // State
    private long lastActivationTime;
    private long totalActiveTime;
    private int dronesDestroyed;
    private int dronesEntered;
    private int dronesExited;
    private long burstActiveUntil;
    private long burstRechargeUntil;
    /**
     * Local only, neither synced nor clamped; m_6469_ subtracts damage from it and NBT restores
     * it.
     */
    private float health = MAX_HEALTH;
    private boolean shouldExplode;
    private double animationTime;
    private float savedRotationY;
    /**
     * Start of the running rotation clock in m_46467_ time; 0 means no clock is running and
     * savedRotationY holds the frozen angle.
     */
    private long animationStartOffset;
    private ECFVariant variant = ECFVariant.REPEINIK;
    private boolean firstTick = true;
    /**
     * Fraction of a drain unit carried from one tick to the next so fractional per-tick drain
     * rates are honoured over time.
     */
    private double batteryDrainRemainder;
    /**
     * Local percent; when f_46443_ is false it is the authoritative value, otherwise m_7350_
     * copies it from BATTERY_PERCENT.
     */
    private int batteryPercent;
    private int soundTickCounter;

    // Owner caching
    @Nullable
    private Player cachedOwner;
    /**
     * m_46467_ time at which cachedOwner was last set, compared with OWNER_CACHE_DURATION.
     */
    private long ownerCacheTime;

    // NBT keys
    private static final String NBT_ECF_ID = "ECFId";
    private static final String NBT_ACTIVATED = "Activated";
    private static final String NBT_JAMMER_MODE = "JammerMode";
    private static final String NBT_TOTAL_ACTIVE_TIME = "TotalActiveTime";
    private static final String NBT_LAST_ACTIVATION = "LastActivationTime";
    private static final String NBT_DRONES_DESTROYED = "DronesDestroyed";
    private static final String NBT_DRONES_ENTERED = "DronesEntered";
    private static final String NBT_DRONES_EXITED = "DronesExited";
    private static final String NBT_BURST_ACTIVE = "BurstActiveUntil";
    private static final String NBT_BURST_RECHARGE = "BurstRechargeUntil";
    private static final String NBT_HEALTH = "Health";
    private static final String NBT_ANIMATION_TIME = "AnimationTime";
    private static final String NBT_ANIMATION_OFFSET = "AnimationStartOffset";
    private static final String NBT_SAVED_ROT = "SavedRotationY";
    private static final String NBT_VARIANT = "Variant";
    private static final String NBT_BATTERY = "Battery";
    private static final String NBT_BATTERY_PERCENT = "BatteryPercent";
    private static final String NBT_DRAIN_REMAINDER = "BatteryDrainRemainder";
    private static final String NBT_OWNER = "Owner";

    /**
     * Keeps the synced VARIANT in step with the default REPEINIK field value.
     */
    public ECFEntity(EntityType<ECFEntity> type, Level world) {
        super(type, world);
        this.f_19804_.m_135381_(VARIANT, this.variant.ordinal());
    }

    /**
     * Without an owner the entity keeps no owner UUID and the ECF_ID default of -1 from m_8097_;
     * with one it takes the next id from ECFMod and pre-fills the owner cache.
     */
    public ECFEntity(@Nullable Player owner, Level level) {
        super(ECFEntities.ECF_ENTITY.get(), level);
        if (owner != null) {
            this.setOwnerUUID(owner.m_20148_());
            this.f_19804_.m_135381_(ECF_ID, ECFMod.getNextECFId());
            this.f_19804_.m_135381_(ACTIVATED, false);
            this.cachedOwner = owner;
            this.ownerCacheTime = level.m_46467_();
        }
        this.health = MAX_HEALTH;
        this.f_19804_.m_135381_(VARIANT, this.variant.ordinal());
        // With an empty battery slot this stores whatever percent RebBatteryUtil reports for an
        // empty stack.
        this.pushBatterySync();
    }

    // Crowbar integration (optional dependency)

    @Nullable
    private static Item getCrowbarItem() {
        // Registry lookup by CROWBAR_ID happens at most once per class load.
        if (!crowbarItemResolved) {
            crowbarItemResolved = true;
            cachedCrowbarItem = BuiltInRegistries.f_257033_.m_7745_(CROWBAR_ID);
        }
        return cachedCrowbarItem;
    }

    private static boolean isCrowbar(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item crowbar = getCrowbarItem();
        return crowbar != null && stack.m_41720_() == crowbar;
    }

    // Getters and setters

    public float getHealth() {
        return this.health;
    }

    public float getMaxHealth() {
        return MAX_HEALTH;
    }

    public int getEcfId() {
        return this.f_19804_.m_135370_(ECF_ID);
    }

    public boolean isActivated() {
        return this.f_19804_.m_135370_(ACTIVATED);
    }

    public float getSavedRotationY() {
        return this.savedRotationY;
    }

    public ItemStackHandler getBatteryHandler() {
        return this.battery;
    }

    public ItemStack getBatteryStack() {
        return this.battery.getStackInSlot(0);
    }

    public void setSavedRotationYRadians(float rotation) {
        this.savedRotationY = rotation;
        this.f_19804_.m_135381_(SAVED_ROT_DATA, rotation);
    }

    /**
     * Sides with f_46443_ true read the synced value; the other side returns its local field.
     */
    public int getBatteryPercent() {
        Level lvl = this.m_9236_();
        if (lvl != null && lvl.f_46443_) {
            return this.f_19804_.m_135370_(BATTERY_PERCENT);
        }
        return this.batteryPercent;
    }

    public JammerMode getJammerMode() {
        int ordinal = this.f_19804_.m_135370_(JAMMER_MODE_ORDINAL);
        JammerMode[] values = JammerMode.values();
        // An out-of-range synced ordinal, such as a negative number, falls back to CONTINUOUS
        // rather than throwing.
        return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : JammerMode.CONTINUOUS;
    }

    /**
     * Calls where f_46443_ is true are ignored, so only the other side can change the mode.
     */
    public void setJammerMode(JammerMode mode) {
        Level lvl = this.m_9236_();
        if (lvl != null && !lvl.f_46443_) {
            this.f_19804_.m_135381_(JAMMER_MODE_ORDINAL, mode.ordinal());
        }
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(uuid));
        // Clearing the cache makes the next getOwner call look the new UUID up instead of
        // returning the previous player.
        this.cachedOwner = null;
    }

    @Nullable
    public UUID getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    @Nullable
    public Player getOwner() {
        Level lvl = this.m_9236_();
        if (lvl == null || lvl.f_46443_) return null;

        UUID uuid = this.getOwnerUUID();
        if (uuid == null) return null;

        long currentTime = lvl.m_46467_();
        // A cached player is reused only while m_6084_ is true and fewer than 100 time units have
        // passed, e.g. cached at 500, reused up to 599, looked up again at 600.
        if (this.cachedOwner != null && this.cachedOwner.m_6084_()
                && currentTime - this.ownerCacheTime < OWNER_CACHE_DURATION) {
            return this.cachedOwner;
        }

        MinecraftServer server = lvl.m_7654_();
        if (server != null) {
            // Whatever the lookup returns, including null, replaces the cache and restarts the
            // 100-unit window.
            this.cachedOwner = server.m_6846_().m_11259_(uuid);
            this.ownerCacheTime = currentTime;
        }
        return this.cachedOwner;
    }

    public boolean isOwnedBy(@Nullable LivingEntity entity) {
        if (entity == null) return false;
        UUID ownerUuid = this.getOwnerUUID();
        return ownerUuid != null && ownerUuid.equals(entity.m_20148_());
    }

    // Battery helpers

    private boolean hasBatteryWithEnergy() {
        // Reports true only for an accepted battery stack that exposes an energy storage with more
        // than zero energy stored; setActivated(true) depends on this.
        ItemStack stack = this.getBatteryStack();
        if (!RebBatteryUtil.isBattery(stack)) return false;
        return RebBatteryUtil.getEnergy(stack)
                .map(storage -> storage.getEnergyStored() > 0)
                .orElse(false);
    }

    /**
     * Recomputes the local percent from the stack itself, then writes it to synced data only when
     * f_46443_ is false.
     */
    private void pushBatterySync() {
        this.batteryPercent = RebBatteryUtil.getPercentFromStack(this.getBatteryStack());
        Level lvl = this.m_9236_();
        if (lvl != null && !lvl.f_46443_) {
            this.f_19804_.m_135381_(BATTERY_PERCENT, this.batteryPercent);
        }
    }

    /**
     * Runs every tick before the rotation and zone updates; a missing or empty battery sets the
     * percent to 0 and switches the device off.
     */
    private void handleBatteryDrain() {
        Level lvl = this.m_9236_();
        if (lvl == null || lvl.f_46443_) return;

        ItemStack stack = this.getBatteryStack();
        if (!RebBatteryUtil.isBattery(stack)) {
            syncBatteryAndDeactivateIfNeeded(0);
            return;
        }

        IEnergyStorage storage = RebBatteryUtil.getEnergy(stack).orElse(null);
        if (storage == null || storage.getEnergyStored() <= 0) {
            syncBatteryAndDeactivateIfNeeded(0);
            return;
        }

        // The percent is refreshed even while inactive, so a battery charged in the slot shows its
        // new level.
        int percent = RebBatteryUtil.getPercentFromEnergy(storage);
        if (percent != this.batteryPercent) {
            this.batteryPercent = percent;
            this.pushBatterySync();
        }

        // Energy is taken only while activated.
        if (!this.isActivated()) return;

        // At least one unit is taken per tick. Example: drainPerTick 0.3 gives total 0.3,
        // toExtract 1, remainder reset to 0; drainPerTick 2.7 with remainder 0.6 gives total 3.3,
        // toExtract 3, remainder 0.3 for the next tick.
        double drainPerTick = RebBatteryUtil.getDrainPerTick(storage.getMaxEnergyStored());
        double totalDrain = drainPerTick + this.batteryDrainRemainder;
        int toExtract = Math.max(1, (int) Math.floor(totalDrain));
        this.batteryDrainRemainder = (toExtract == 1 && totalDrain < 1.0D) ? 0.0D : totalDrain - toExtract;

        // The extraction is real, not simulated; a short extraction or an emptied storage takes
        // the else branch and switches the device off with the final percent synced.
        int extracted = storage.extractEnergy(toExtract, false);
        if (extracted >= toExtract && storage.getEnergyStored() > 0) {
            int newPercent = RebBatteryUtil.getPercentFromEnergy(storage);
            if (newPercent != this.batteryPercent) {
                this.batteryPercent = newPercent;
                this.pushBatterySync();
            }
        } else {
            this.batteryPercent = RebBatteryUtil.getPercentFromEnergy(storage);
            this.pushBatterySync();
            this.setActivated(false);
        }
    }

    /**
     * Shared by both no-energy paths in handleBatteryDrain: pushes the new percent only when it
     * changed, and deactivates only a device that is on.
     */
    private void syncBatteryAndDeactivateIfNeeded(int percent) {
        if (this.batteryPercent != percent) {
            this.batteryPercent = percent;
            this.pushBatterySync();
        }
        if (this.isActivated()) {
            this.setActivated(false);
        }
    }

    public void setActivated(boolean activated) {
        // Activation without energy is refused by forcing the flag false and returning before any
        // animation, zone, sound or broadcast work.
        if (activated && !this.hasBatteryWithEnergy()) {
            this.f_19804_.m_135381_(ACTIVATED, false);
            return;
        }

        Level lvl = this.m_9236_();
        // The previous state must be read before the flag is overwritten, because
        // updateAnimationState needs both values to detect an off-to-on or on-to-off edge.
        boolean wasActivated = this.isActivated();
        this.f_19804_.m_135381_(ACTIVATED, activated);

        if (lvl != null) {
            updateAnimationState(activated, wasActivated, lvl);
        }

        // Pushed after updateAnimationState so that on switch-off the angle just frozen from the
        // running clock reaches the other side.
        this.f_19804_.m_135381_(SAVED_ROT_DATA, this.savedRotationY);
        onActivationChanged(activated);

        if (lvl != null && !lvl.f_46443_ && lvl instanceof ServerLevel serverLevel) {
            ECFServerTracker.broadcast(serverLevel);
        }
    }

    private void updateAnimationState(boolean activated, boolean wasActivated, Level lvl) {
        // Switching on starts the clock back-dated by the frozen angle. Example: savedRotationY =
        // π is half of the 80-tick cycle, i.e. 40, so the offset becomes now minus 40 and the
        // rotation resumes at half a turn.
        if (activated && !wasActivated) {
            if (this.savedRotationY != 0.0F) {
                double timeInAnimation = (this.savedRotationY / (2.0 * Math.PI)) * ROTATION_CYCLE_TICKS;
                this.animationStartOffset = lvl.m_46467_() - (long) timeInAnimation;
            } else {
                this.animationStartOffset = lvl.m_46467_();
            }
        }

        // Switching off converts elapsed time into an angle and stops the clock. Example: 100
        // ticks elapsed gives 100 mod 80 = 20, and 20/80 of 2π is π/2.
        if (wasActivated && !activated && this.animationStartOffset > 0L) {
            long elapsed = lvl.m_46467_() - this.animationStartOffset;
            float tickInCycle = (float) (elapsed % (long) ROTATION_CYCLE_TICKS);
            this.savedRotationY = (tickInCycle / ROTATION_CYCLE_TICKS) * ((float) Math.PI * 2F);
            this.animationStartOffset = 0L;
        }
    }

    private void onActivationChanged(boolean activated) {
        Level lvl = this.m_9236_();
        if (lvl == null) return;

        long currentTime = lvl.m_46467_();
        if (activated) {
            // Kept at an earlier start time if already set, so repeated activation calls do not
            // restart the measured active period.
            if (this.lastActivationTime == 0L) this.lastActivationTime = currentTime;
            if (!lvl.f_46443_) {
                ECFZoneManager.add(lvl, this.m_20183_());
                this.playSound(lvl, ECFSounds.REPEINIK_ON_OFF.get());
            }
        } else {
            // Adds the finished active span to totalActiveTime and clears the start so the same
            // span is not counted twice.
            if (this.lastActivationTime > 0L) {
                this.totalActiveTime += (currentTime - this.lastActivationTime);
                this.lastActivationTime = 0L;
            }
            if (!lvl.f_46443_) {
                ECFZoneManager.remove(lvl, this.m_20183_());
                this.playSound(lvl, ECFSounds.REPEINIK_ON_OFF.get());
            }
        }
    }

    private void playSound(Level lvl, SoundEvent sound) {
        lvl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    // Entity data

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(ACTIVATED, false);
        this.f_19804_.m_135372_(ECF_ID, -1);
        this.f_19804_.m_135372_(JAMMER_MODE_ORDINAL, JammerMode.CONTINUOUS.ordinal());
        this.f_19804_.m_135372_(BATTERY_PERCENT, 0);
        this.f_19804_.m_135372_(SAVED_ROT_DATA, 0.0F);
        this.f_19804_.m_135372_(VARIANT, ECFVariant.REPEINIK.ordinal());
    }

    @Override
    public @NotNull EntityDimensions m_6972_(@NotNull Pose pose) {
        return this.variant == ECFVariant.CHAMOMILE ? CHAMOMILE_DIMENSIONS : REPEINIK_DIMENSIONS;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    protected float m_6380_(@NotNull Pose pose, @NotNull EntityDimensions dimensions) {
        return 0.5F;
    }

    // Interaction

    @Override
    public @NotNull InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand hand) {
        // Order matters: a sneaking owner holding the crowbar picks the device up before the menu
        // check runs, and any non-owner gets PASS.
        Level lvl = this.m_9236_();
        if (lvl == null) return InteractionResult.PASS;
        // Sides with f_46443_ true report SUCCESS without doing anything; the real handling
        // happens on the other side.
        if (lvl.f_46443_) return InteractionResult.SUCCESS;
        if (this.tryPickupWithCrowbar(player)) return InteractionResult.SUCCESS;
        if (!this.isOwnedBy(player)) return InteractionResult.PASS;

        if (player instanceof ServerPlayer serverPlayer) {
            openMenu(serverPlayer);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    private void openMenu(ServerPlayer player) {
        ECFEntity self = this;
        ECFVariant currentVariant = this.getVariant();
        // Both the title key and the menu type are chosen from the variant captured when the menu
        // opens.
        String titleKey = switch (currentVariant) {
            case CHAMOMILE -> "ecf.screen.chamomile.title";
            case REPEINIK -> "ecf.screen.backpack.title";
        };

        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public @NotNull Component m_5446_() {
                return Component.m_237115_(titleKey);
            }

            @Override
            public @NotNull AbstractContainerMenu m_7208_(int id, @NotNull Inventory inv, @NotNull Player p) {
                return switch (currentVariant) {
                    case CHAMOMILE -> new ECFEntityMenu(id, inv, self);
                    // RepeinikRebMenu receives the entity by its m_19879_ number rather than the
                    // entity object.
                    case REPEINIK -> new RepeinikRebMenu(id, inv, self.m_19879_());
                };
            }
        };

        // The same m_19879_ number is written into the open-screen buffer so the receiving side
        // can find this entity.
        NetworkHooks.openScreen(player, menuProvider, buf -> buf.writeInt(self.m_19879_()));
    }

    // Crowbar pickup

    public boolean tryPickupWithCrowbar(Player player) {
        Level lvl = this.m_9236_();
        if (lvl == null || lvl.f_46443_) return false;
        // Pickup requires, in order: f_46443_ false, the player is the owner, m_6144_ is true, and
        // the m_21205_ stack is the crowbar.
        if (!this.isOwnedBy(player)) return false;
        if (!player.m_6144_()) return false; // sneak required
        if (!isCrowbar(player.m_21205_())) return false;

        // The zone is removed here because the device leaves the world without going through
        // setActivated(false).
        if (this.isActivated()) {
            ECFZoneManager.remove(lvl, this.m_20183_());
        }

        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // The battery is dropped and the slot cleared before m_142687_ runs, so the removal
        // override, which also drops the battery, finds the slot empty and the battery is dropped
        // only once.
        if (lvl instanceof ServerLevel serverLevel) {
            dropItem(serverLevel, this.getBatteryStack(), x, y, z);
        }
        this.battery.setStackInSlot(0, ItemStack.f_41583_);
        this.m_142687_(Entity.RemovalReason.DISCARDED);

        if (lvl instanceof ServerLevel serverLevel) {
            // Returns one device item matching the current variant via ECFItems, dropped at the
            // entity position.
            ItemStack deviceItem = new ItemStack(ECFItems.getItemForVariant(this.getVariant()).get(), 1);
            dropItem(serverLevel, deviceItem, x, y, z);
        }
        return true;
    }

    private static void dropItem(ServerLevel level, ItemStack stack, double x, double y, double z) {
        if (stack.m_41619_()) return;
        // Empty stacks are skipped; the item spawns DROP_Y_OFFSET above the given y.
        ItemEntity drop = new ItemEntity(level, x, y + DROP_Y_OFFSET, z, stack.m_41777_());
        drop.m_32060_();
        level.m_7967_(drop);
    }

    // Tick

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level lvl = this.m_9236_();
        if (lvl == null) return;

        // One-time hook on the first tick with f_46443_ false; handleSummonConversion currently
        // always returns false, so the tick continues.
        if (this.firstTick && !lvl.f_46443_ && !this.m_213877_()) {
            this.firstTick = false;
            if (this.handleSummonConversion()) return;
        }

        // Pending explosion from m_6469_ takes priority: the entity is removed and the rest of the
        // tick, including battery drain, is skipped.
        if (this.shouldExplode && !lvl.f_46443_ && !this.m_213877_()) {
            this.handleExplosion();
            return;
        }

        // Drain runs before the rotation update, so a battery that empties this tick deactivates
        // the device before the angle is advanced.
        this.handleBatteryDrain();
        updateRotation(lvl);

        if (!lvl.f_46443_) {
            tickServerSide(lvl);
        }

        this.dampMovement();
    }

    private void updateRotation(Level lvl) {
        // While a clock runs, the angle follows elapsed time modulo the 80-tick cycle, the same
        // formula updateAnimationState uses on switch-off.
        if (this.isActivated() && this.animationStartOffset > 0L) {
            long elapsed = lvl.m_46467_() - this.animationStartOffset;
            float tickInCycle = (float) (elapsed % (long) ROTATION_CYCLE_TICKS);
            this.savedRotationY = (tickInCycle / ROTATION_CYCLE_TICKS) * ((float) Math.PI * 2F);
        }
    }

    private void tickServerSide(Level lvl) {
        long gameTime = lvl.m_46467_();
        if (this.isActivated()) {
            // Periodic re-add keeps the zone registered while active, for example after a zone
            // list was cleared or the entity loaded already active.
            if (gameTime % ZONE_UPDATE_INTERVAL == 0L) {
                ECFZoneManager.add(lvl, this.m_20183_());
            }
            // The work sound plays every 60 active ticks; the counter resets when inactive, so
            // after switching on the first loop sound comes 60 ticks later.
            this.soundTickCounter++;
            if (this.soundTickCounter >= SOUND_LOOP_INTERVAL) {
                this.soundTickCounter = 0;
                lvl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ECFSounds.REPEINIK_WORK.get(), SoundSource.BLOCKS, 0.6F, 1.0F);
            }
        } else {
            this.soundTickCounter = 0;
        }
    }

    private void dampMovement() {
        // Only when m_20096_ is true is the m_20184_ vector scaled by 0.98, 0.0 and 0.98, which
        // also zeroes its vertical part.
        if (this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82542_(0.98, 0.0, 0.98));
        }
    }

    private boolean handleSummonConversion() {
        // No conversion is performed
        return false;
    }

    private void handleExplosion() {
        Level lvl = this.m_9236_();
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        // Coordinates are read before removal; removal drops the battery and, if active, clears
        // the zone.
        this.m_142687_(Entity.RemovalReason.KILLED);
        if (lvl instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.m_7654_();
            if (server != null) {
                // The explosion, with power 2.0 and BLOCK interaction, is queued on the server
                // executor instead of running inside the entity tick.
                server.execute(() ->
                        serverLevel.m_255391_(null, x, y, z, EXPLOSION_POWER, false,
                                Level.ExplosionInteraction.BLOCK));
            }
        }
        this.shouldExplode = false;
    }

    // Damage

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        Level lvl = this.m_9236_();
        // Damage that m_6673_ rejects, or damage where f_46443_ is true, is ignored and reported
        // as not applied.
        if (this.m_6673_(source) || (lvl != null && lvl.f_46443_)) {
            return false;
        }
        this.health -= amount;
        // At zero or below the zone is cleared at once, but the entity itself is removed on the
        // next tick via shouldExplode; further hits before then only lower health more.
        if (this.health <= 0.0F) {
            if (this.isActivated() && lvl != null) {
                ECFZoneManager.remove(lvl, this.m_20183_());
            }
            this.shouldExplode = true;
        }
        return true;
    }

    // Removal

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        Level lvl = this.m_9236_();
        // An active device clears its zone on removal: the server side removes it from
        // ECFZoneManager and broadcasts, while the f_46443_ side updates ECFClientTracker.
        if (this.isActivated() && lvl != null) {
            if (!lvl.f_46443_) {
                ECFZoneManager.remove(lvl, this.m_20183_());
                if (lvl instanceof ServerLevel serverLevel) {
                    ECFServerTracker.broadcast(serverLevel);
                }
            } else {
                ECFClientTracker.remove(this.m_20183_());
            }
        }
        // The battery is dropped 0.6 above the entity; callers that already dropped it cleared the
        // slot first, so nothing is duplicated.
        if (lvl != null && !lvl.f_46443_ && lvl instanceof ServerLevel serverLevel) {
            dropItem(serverLevel, this.getBatteryStack(),
                    this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_());
        }
        // The slot is emptied on every side so the stack cannot be dropped or saved again after
        // removal.
        this.battery.setStackInSlot(0, ItemStack.f_41583_);
        super.m_142687_(reason);
    }

    // NBT save

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        tag.m_128405_(NBT_ECF_ID, this.getEcfId());
        tag.m_128379_(NBT_ACTIVATED, this.isActivated());
        tag.m_128359_(NBT_JAMMER_MODE, this.getJammerMode().name());
        tag.m_128356_(NBT_TOTAL_ACTIVE_TIME, this.totalActiveTime);
        tag.m_128356_(NBT_LAST_ACTIVATION, this.lastActivationTime);
        tag.m_128405_(NBT_DRONES_DESTROYED, this.dronesDestroyed);
        tag.m_128405_(NBT_DRONES_ENTERED, this.dronesEntered);
        tag.m_128405_(NBT_DRONES_EXITED, this.dronesExited);
        tag.m_128356_(NBT_BURST_ACTIVE, this.burstActiveUntil);
        tag.m_128356_(NBT_BURST_RECHARGE, this.burstRechargeUntil);
        tag.m_128350_(NBT_HEALTH, this.health);
        tag.m_128347_(NBT_ANIMATION_TIME, this.animationTime);
        // The clock start is written only while a clock is running; a missing key on load leaves
        // the field at 0.
        if (this.animationStartOffset > 0L) {
            tag.m_128356_(NBT_ANIMATION_OFFSET, this.animationStartOffset);
        }
        tag.m_128350_(NBT_SAVED_ROT, this.savedRotationY);
        tag.m_128405_(NBT_VARIANT, this.getVariant().ordinal());
        // The battery contents are saved only when m_9236_ is not null; the load method applies
        // the same condition.
        if (this.m_9236_() != null) {
            tag.m_128365_(NBT_BATTERY, this.battery.serializeNBT());
        }
        tag.m_128405_(NBT_BATTERY_PERCENT, this.batteryPercent);
        tag.m_128347_(NBT_DRAIN_REMAINDER, this.batteryDrainRemainder);
        UUID ownerUuid = this.getOwnerUUID();
        if (ownerUuid != null) {
            tag.m_128362_(NBT_OWNER, ownerUuid);
        }
    }

    // NBT load

    @Override
    protected void m_7378_(@NotNull CompoundTag tag) {
        if (tag.m_128441_(NBT_ECF_ID)) this.f_19804_.m_135381_(ECF_ID, tag.m_128451_(NBT_ECF_ID));
        if (tag.m_128441_(NBT_ACTIVATED)) this.f_19804_.m_135381_(ACTIVATED, tag.m_128471_(NBT_ACTIVATED));
        if (tag.m_128441_(NBT_JAMMER_MODE)) {
            this.f_19804_.m_135381_(JAMMER_MODE_ORDINAL,
                    JammerMode.safeValueOf(tag.m_128461_(NBT_JAMMER_MODE)).ordinal());
        }
        if (tag.m_128441_(NBT_TOTAL_ACTIVE_TIME)) this.totalActiveTime = tag.m_128454_(NBT_TOTAL_ACTIVE_TIME);
        if (tag.m_128441_(NBT_LAST_ACTIVATION)) this.lastActivationTime = tag.m_128454_(NBT_LAST_ACTIVATION);
        if (tag.m_128441_(NBT_DRONES_DESTROYED)) this.dronesDestroyed = tag.m_128451_(NBT_DRONES_DESTROYED);
        if (tag.m_128441_(NBT_DRONES_ENTERED)) this.dronesEntered = tag.m_128451_(NBT_DRONES_ENTERED);
        if (tag.m_128441_(NBT_DRONES_EXITED)) this.dronesExited = tag.m_128451_(NBT_DRONES_EXITED);
        if (tag.m_128441_(NBT_BURST_ACTIVE)) this.burstActiveUntil = tag.m_128454_(NBT_BURST_ACTIVE);
        if (tag.m_128441_(NBT_BURST_RECHARGE)) this.burstRechargeUntil = tag.m_128454_(NBT_BURST_RECHARGE);
        if (tag.m_128441_(NBT_HEALTH)) this.health = tag.m_128457_(NBT_HEALTH);
        if (tag.m_128441_(NBT_ANIMATION_TIME)) {
            this.animationTime = tag.m_128459_(NBT_ANIMATION_TIME);
            // The angle derived from animationTime is only a fallback, because NBT_SAVED_ROT is
            // read afterwards and overrides it when present.
            this.savedRotationY = (float) ((this.animationTime / 4.0) * 2.0 * Math.PI);
        }
        if (tag.m_128441_(NBT_ANIMATION_OFFSET)) this.animationStartOffset = tag.m_128454_(NBT_ANIMATION_OFFSET);
        if (tag.m_128441_(NBT_SAVED_ROT)) this.savedRotationY = tag.m_128457_(NBT_SAVED_ROT);
        if (tag.m_128441_(NBT_VARIANT)) this.setVariant(ECFVariant.byOrdinal(tag.m_128451_(NBT_VARIANT)));
        if (tag.m_128403_(NBT_OWNER)) this.setOwnerUUID(tag.m_128342_(NBT_OWNER));
        if (tag.m_128441_(NBT_BATTERY) && this.m_9236_() != null) {
            this.battery.deserializeNBT(tag.m_128469_(NBT_BATTERY));
        }
        if (tag.m_128441_(NBT_BATTERY_PERCENT)) this.batteryPercent = tag.m_128451_(NBT_BATTERY_PERCENT);
        if (tag.m_128441_(NBT_DRAIN_REMAINDER)) this.batteryDrainRemainder = tag.m_128459_(NBT_DRAIN_REMAINDER);

        // Loaded values are pushed out after all keys are read; pushBatterySync recomputes
        // batteryPercent from the restored stack, replacing the value just read from
        // NBT_BATTERY_PERCENT.
        this.f_19804_.m_135381_(SAVED_ROT_DATA, this.savedRotationY);
        this.pushBatterySync();
    }

    // Synced data handling

    @Override
    public void m_7350_(@NotNull EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Synced values are mirrored into local fields on both sides. The variant change updates
        // which dimensions m_6972_ returns, and the bounding box is refreshed to them.
        if (BATTERY_PERCENT.equals(key)) {
            this.batteryPercent = this.f_19804_.m_135370_(BATTERY_PERCENT);
        } else if (SAVED_ROT_DATA.equals(key)) {
            this.savedRotationY = this.f_19804_.m_135370_(SAVED_ROT_DATA);
        } else if (VARIANT.equals(key)) {
            this.variant = ECFVariant.byOrdinal(this.f_19804_.m_135370_(VARIANT));
            this.m_6210_();
        }
    }

    // Animation

    public double getTick(Object object) {
        Level lvl = this.m_9236_();
        if (lvl == null) return 0.0;

        long gameTime = lvl.m_46467_();
        // With a running clock the tick is the time since it started, e.g. offset 1000 at time
        // 1030 gives 30.
        if (this.animationStartOffset > 0L && this.animationStartOffset <= gameTime) {
            return gameTime - this.animationStartOffset;
        }
        // A start time later than the current time is discarded, and the raw m_46467_ time is
        // returned instead.
        if (this.animationStartOffset > gameTime) {
            this.animationStartOffset = 0L;
        }
        return gameTime;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, event -> {
            // CHAMOMILE never rotates and always holds the idle animation, whatever the activation
            // state.
            if (this.variant == ECFVariant.CHAMOMILE) {
                return event.setAndContinue(RawAnimation.begin().thenPlayAndHold("idle"));
            }

            Level lvl = this.m_9236_();
            if (this.isActivated()) {
                // A device seen as active without a running clock, for example on a side that only
                // received the synced flag and angle, starts its clock here back-dated from the
                // synced angle, the same way updateAnimationState does.
                if (this.animationStartOffset == 0L && lvl != null) {
                    if (this.savedRotationY != 0.0F) {
                        double timeInAnimation = (this.savedRotationY / (2.0 * Math.PI)) * ROTATION_CYCLE_TICKS;
                        this.animationStartOffset = lvl.m_46467_() - (long) timeInAnimation;
                    } else {
                        this.animationStartOffset = lvl.m_46467_();
                    }
                }
                return event.setAndContinue(RawAnimation.begin().thenLoop("rotating"));
            }

            // An inactive device has no running clock, so the next activation starts from the
            // synced angle.
            this.animationStartOffset = 0L;
            return event.setAndContinue(RawAnimation.begin().thenPlayAndHold("idle"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public @NotNull ECFVariant getVariant() {
        return variant;
    }

    public void setVariant(@Nullable ECFVariant variant) {
        // Null falls back to REPEINIK; the synced VARIANT is updated and m_6210_ refreshes the
        // size to the matching dimensions.
        this.variant = variant == null ? ECFVariant.REPEINIK : variant;
        this.f_19804_.m_135381_(VARIANT, this.variant.ordinal());
        this.m_6210_();
    }

    public void applyPlacementRotation(float yawDegrees) {
        // The yaw in degrees is applied to both m_146922_ and f_19859_, and the same yaw in
        // radians becomes the frozen angle, e.g. 90 degrees gives about 1.571.
        this.m_146922_(yawDegrees);
        this.f_19859_ = yawDegrees;
        this.setSavedRotationYRadians((float) Math.toRadians(yawDegrees));
    }
}
