/*
 * Plays a layered hiss on the client while the held monitor item is in use and linked, with
 * spacing, volume and pitch scaled by an intensity value. update is meant to be called repeatedly;
 * it first checks the sound config, non-null f_91074_ and f_91073_, and isMonitorActive, and calls
 * stopAllSounds when any check fails. State sits in static fields shared across calls, chiefly the
 * last hiss timestamp, which paces how often a hiss fires.
 */
package com.altalor.client.resource;

import com.altalor.common.config.ECFConfig;
import com.altalor.common.registry.ECFSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class JammerSoundHandler {

    private static SoundInstance currentLoopSound = null;
    /**
     * Wall-clock millisecond time of the last hiss; 0 means none yet, so the next eligible update
     * plays at once.
     */
    private static long lastGlitchSoundTime = 0;
    private static long lastSurgeSoundTime = 0;
    private static long lastHissSoundTime = 0;
    private static boolean wasDisconnected = false;
    private static final long GLITCH_SOUND_INTERVAL_MIN = 333;
    private static final long GLITCH_SOUND_INTERVAL_MAX = 1000;
    private static final long SURGE_SOUND_INTERVAL = 5000;
    /**
     * Hiss spacing bounds in ms: the wait is 240 at the lowest audible intensity and 70 at full
     * intensity.
     */
    private static final long HISS_INTERVAL_MIN = 70;
    private static final long HISS_INTERVAL_MAX = 240;

    private static SoundEvent getRebLoop()       { return ECFSounds.REB_LOOP.get(); }
    private static SoundEvent getRebGlitch1()    { return ECFSounds.REB_GLITCH1.get(); }
    private static SoundEvent getRebGlitch2()    { return ECFSounds.REB_GLITCH2.get(); }
    private static SoundEvent getRebSurge()      { return ECFSounds.REB_SURGE.get(); }
    private static SoundEvent getRebDisconnect() { return ECFSounds.REB_DISCONNECT.get(); }
    private static SoundEvent getRebRecover()    { return ECFSounds.REB_RECOVER.get(); }

    public static void update(float intensity) {
        if (!ECFConfig.ENABLE_SOUND.get()) {
            stopAllSounds();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            stopAllSounds();
            return;
        }

        if (!isMonitorActive(mc)) {
            stopAllSounds();
            return;
        }

        mc.m_91106_();
        long now = System.currentTimeMillis();
        RandomSource random = mc.f_91073_.m_213780_();
        // Clamped to 0..1, eased with exponent 1.15, boosted by 1.35 and clamped again: 0.5
        // becomes 0.451, then 0.608, and any input above about 0.77 saturates at 1.
        float clampedIntensity = Math.max(0, Math.min(1, intensity));
        float eased = (float) Math.pow(clampedIntensity, 1.15F);
        float tunedIntensity = Math.max(0, Math.min(1, eased * 1.35F));
        float layerChance = 0.6F;
        stopLoopSound();
        
        // At or below 0.04 tuned intensity nothing plays, and the hiss timer keeps its old value.
        if (tunedIntensity > 0.04F) {
            // The delay falls linearly from 240 to 70 ms as intensity rises; at 0.608 it is 240 -
            // 103.4, truncated by the cast to 136 ms.
            long hissDelay = (long) (HISS_INTERVAL_MAX - (tunedIntensity * (HISS_INTERVAL_MAX - HISS_INTERVAL_MIN)));
            if (now - lastHissSoundTime >= hissDelay) {
                // Volume runs from 0.12 at zero intensity to 0.70 at full; pitch adds a random
                // term scaled by 0.32 plus up to 0.2 from intensity.
                float hissVolume = 0.12F + (tunedIntensity * 0.58F);
                float hissPitch = 0.7F + random.m_188501_() * 0.32F + (tunedIntensity * 0.2F);
                mc.f_91074_.m_5496_(SoundEvents.f_11937_, hissVolume, hissPitch);
                // When a random draw is below layerChance, a second sound is layered at 0.55 of
                // the volume and 0.92 of the pitch.
                if (random.m_188501_() < layerChance) {
                    mc.f_91074_.m_5496_(SoundEvents.f_12031_, hissVolume * 0.55F, hissPitch * 0.92F);
                }
                lastHissSoundTime = now;
            }
        }
        // Recomputed on every pass that gets this far: true only when tuned intensity is at least
        // 0.96.
        wasDisconnected = tunedIntensity >= 0.96F;
    }

    private static void stopLoopSound() {
        if (currentLoopSound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(currentLoopSound);
            currentLoopSound = null;
        }
    }

    public static void stopAllSounds() {
        stopLoopSound();
        wasDisconnected = false;
        // Zeroing the timestamp makes the first hiss after the monitor becomes active again fire
        // without waiting.
        lastHissSoundTime = 0;
    }

    private static boolean isMonitorActive(Minecraft mc) {
        if (mc.f_91074_ == null) return false;
        ItemStack mainHand = mc.f_91074_.m_21205_();
        if (mainHand.m_41619_()) return false;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(mainHand.m_41720_());
        if (itemId == null) return false;
        // The held item's registry id must match both the superbwarfare and monitor strings, and
        // its tag must then return true for both the Using and Linked keys.
        if (!"superbwarfare".equals(itemId.m_135827_()) || !"monitor".equals(itemId.m_135815_())) return false;
        CompoundTag tag = mainHand.m_41784_();
        return tag.m_128471_("Using") && tag.m_128471_("Linked");
    }
}
