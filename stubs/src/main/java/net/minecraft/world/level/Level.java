// Stand-in for Minecraft's Level (a flat world: entities, time, random, explosions, recorded sounds), for running the mod without the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level {
    /** Host: the key naming the dimension registry. */
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    /** Host: the overworld's key. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    /** Host: every sound played in this level, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Host: every explosion in this level, in order. */
    public final List<Explosion> explosions = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.random = RandomSource.m_216335_(seed);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    /** Host: one recorded playSound call. */
    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    /** Host: every entity object of the level, removed ones included until the end of the tick. */
    protected abstract List<Entity> entityList();

    /** getGameTime */
    public abstract long m_46467_();

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** getRandom */
    public RandomSource m_213780_() {
        return random;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getServer: null on a client. */
    public MinecraftServer m_7654_() {
        return null;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    // Entities.

    /** Host: the live (not removed) entities. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (!e.m_213877_()) {
                out.add(e);
            }
        }
        return out;
    }

    /** getEntity(int) */
    public Entity m_6815_(int id) {
        for (Entity e : entityList()) {
            if (e.m_19879_() == id && !e.m_213877_()) {
                return e;
            }
        }
        return null;
    }

    /** getEntities(except, box, predicate) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && box.intersects(e.getBoundingBox()) && predicate.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    /** getEntities(except, box) */
    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** getNearestPlayer within dist (negative: any distance). */
    public Player m_45924_(double x, double y, double z, double dist, boolean creativeToo) {
        Player best = null;
        double bestSq = dist < 0 ? Double.MAX_VALUE : dist * dist;
        for (Player p : m_6907_()) {
            double sq = p.m_20275_(x, y, z);
            if (!p.m_213877_() && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    /** addFreshEntity: false here; a server level adds. */
    public boolean m_7967_(Entity entity) {
        return false;
    }

    // The flat world.

    /** getMinBuildHeight */
    public int m_141937_() {
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** hasChunk: every chunk is loaded. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    /** getHeight: the first free block above the flat ground. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return surfaceY();
    }

    /** Host: top of the flat ground (blocks fill every y below it). */
    public int surfaceY() {
        return 64;
    }

    /** getBlockEntity: there are none. */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** getBlockState: stone below the flat ground's top, air from it up. */
    public BlockState m_8055_(BlockPos pos) {
        return (pos.m_123342_() < surfaceY() ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** setBlock: the flat world does not change. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    // Sounds and explosions.

    /** playSound at coordinates: recorded. */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    /** playSound at a block: recorded at its centre. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** explode: finds the blocks and entities hit, posts ExplosionEvent.Detonate, then hurts and pushes living entities. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        // The fire flag is ignored and the blocks to blow are never removed in this stub;
        // Minecraft removes them and can start fires.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction);
        explosion.explode();
        if (!f_46443_) {
            MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        }
        explosion.damageEntities();
        explosions.add(explosion);
        return explosion;
    }
}
