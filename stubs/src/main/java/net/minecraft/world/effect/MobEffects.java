// Stand-in for Minecraft's MobEffects (vanilla effects the mod applies), for running the mod without the game.
package net.minecraft.world.effect;

/**
 * Only three of the game's effects.
 */
public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    public static final MobEffect f_19604_ = new MobEffect("minecraft:nausea");
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");

    private MobEffects() {
    }
}
