// Stand-in for Minecraft's SoundEvents (vanilla sounds the mod plays), for running the mod without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11937_ = vanilla("block.fire.extinguish");
    public static final SoundEvent f_12031_ = vanilla("block.lava.extinguish");
    public static final SoundEvent f_12088_ = vanilla("block.lever.click");

    private SoundEvents() {
    }

    private static SoundEvent vanilla(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
