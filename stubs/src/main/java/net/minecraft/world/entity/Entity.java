// Stand-in for Minecraft's Entity (id, UUID, position, motion, box, synced data, save/load, callbacks), for running the mod without the game.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, rotation and flags are plain fields here, and movement meets only flat ground;
 * Minecraft's entity keeps some flags in synced data and collides with blocks.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Random UUID_RANDOM = new Random(0x5EEDL);

    public enum RemovalReason { KILLED, DISCARDED }

    protected final SynchedEntityData f_19804_;
    /** tickCount: ticks lived, raised by the level before each tick. */
    public int f_19797_;
    /** yRotO: yaw of the previous tick. */
    public float f_19859_;

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    private double x, y, z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // UUIDs come from one fixed-seed generator here, so every run gives the same sequence;
        // Minecraft draws them from the entity's random source.
        synchronized (UUID_RANDOM) {
            this.uuid = new UUID(UUID_RANDOM.nextLong() & ~0xF000L | 0x4000L,
                    UUID_RANDOM.nextLong() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
        }
        this.dimensions = type.getDimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    // Callbacks the host drives.

    public void m_8119_() {
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return dims.height * 0.85F;
    }

    public boolean m_6087_() {
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        // Only removal makes an entity invulnerable here; Minecraft also checks its invulnerable
        // flag.
        return m_213877_();
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    // Identity and state.

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public Component m_7755_() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        return Component.m_237115_(key == null ? "entity.unknown" : "entity." + key.m_135827_() + "." + key.m_135815_());
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public boolean m_20310_(int level) {
        // Level 0 passes even for a non-player here; Minecraft's base entity always answers false.
        return permissionLevel() >= level;
    }

    protected int permissionLevel() {
        return 0;
    }

    public boolean m_5833_() {
        return false;
    }

    // Position, motion, rotation.

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yaw) {
        yRot = yaw;
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public boolean m_6047_() {
        // Crouching follows the shift key here; Minecraft reads it from the pose.
        return shiftKeyDown;
    }

    public void m_6210_() {
        // Always the standing pose here; Minecraft uses the current pose.
        dimensions = m_6972_(Pose.STANDING);
        eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    /** playSound at this entity (recorded by the level). */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always MASTER here; Minecraft uses the entity's sound source and skips silent entities.
        level.m_6263_(null, x, y, z, sound, SoundSource.MASTER, volume, pitch);
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Host members.

    public void setId(int id) {
        this.id = id;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public AABB getBoundingBox() {
        double half = dimensions.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + dimensions.height, z + half);
    }

    /** Moves by the delta movement; the flat ground's top (the level's surface height) stops a fall. */
    public void move() {
        double nx = x + deltaMovement.f_82479_;
        double ny = y + deltaMovement.f_82480_;
        double nz = z + deltaMovement.f_82481_;
        int ground = level.surfaceY();
        if (ny <= ground && deltaMovement.f_82480_ <= 0) {
            ny = Math.max(ny, ground);
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
            onGround = true;
        } else {
            onGround = false;
        }
        m_6034_(nx, ny, nz);
    }

    /** save: position, motion, rotation, UUID, flags and the Forge data, then the entity's own data. */
    public CompoundTag save(CompoundTag tag) {
        // Keys differ from Minecraft's, which stores Pos, Motion and Rotation as lists.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.copy());
        }
        m_7380_(tag);
        return tag;
    }

    /** load: the reverse of save. */
    public void load(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        f_19859_ = yRot;
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").copy();
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + x + ", " + y + ", " + z + (m_213877_() ? ", removed" : "") + "]";
    }
}
