package com.altalor.client.sound;

import com.altalor.common.config.ECFConfig;
import com.altalor.common.sound.ECFSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Обработчик звуков глушения РЭБ
 * 
 * Звуковые эффекты:
 * 1. ШУМ ПОМЕХ (REB_LOOP) - непрерывный шум, пока в зоне РЭБ
 * 2. ГЛИТЧИ (REB_GLITCH1/2) - короткие случайные звуки помех
 * 3. ПЕРЕГРУЗКА (REB_SURGE) - при высокой интенсивности
 * 4. РАЗРЫВ СВЯЗИ (REB_DISCONNECT) - при полной интенсивности
 * 5. ВОССТАНОВЛЕНИЕ (REB_RECOVER) - после разрыва связи, при выходе из зоны
 */
public class JammerSoundHandler {
    
    // Ленивое получение звуков из реестра
    private static SoundEvent getRebLoop() {
        return ECFSounds.REB_LOOP.get();
    }
    private static SoundEvent getRebGlitch1() {
        return ECFSounds.REB_GLITCH1.get();
    }
    private static SoundEvent getRebGlitch2() {
        return ECFSounds.REB_GLITCH2.get();
    }
    private static SoundEvent getRebSurge() {
        return ECFSounds.REB_SURGE.get();
    }
    private static SoundEvent getRebDisconnect() {
        return ECFSounds.REB_DISCONNECT.get();
    }
    private static SoundEvent getRebRecover() {
        return ECFSounds.REB_RECOVER.get();
    }
    
    // Текущий играющий звук (для управления)
    private static SoundInstance currentLoopSound = null;
    private static float currentLoopVolume = 0.0f;
    private static float lastIntensity = 0.0f;
    private static long lastGlitchSoundTime = 0;
    private static long lastSurgeSoundTime = 0;
    private static boolean wasDisconnected = false;
    
    // Интервалы (мс)
    private static final long GLITCH_SOUND_INTERVAL_MIN = 333;  // при 100%
    private static final long GLITCH_SOUND_INTERVAL_MAX = 1000; // при 40%
    private static final long SURGE_SOUND_INTERVAL = 5000;
    
    /**
     * Обновляет звуки глушения на основе интенсивности.
     */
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
        
        SoundManager soundManager = mc.m_91106_();
        long currentTime = System.currentTimeMillis();
        RandomSource random = mc.f_91073_.m_213780_();
        
        // === 1. ШУМ ПОМЕХ (непрерывный) ===
        // Играет пока intensity > 0.05, громкость зависит от интенсивности
        if (intensity > 0.05f) {
            // Volume runs 0.2 at zero intensity to 1.0 at full; pitch 0.8 to 1.2, e.g. intensity
            // 0.5 gives volume 0.6, pitch 1.0.
            float volume = 0.2f + intensity * 0.8f; // 0.2 .. 1.0
            float pitch  = 0.8f + intensity * 0.4f; // 0.8 .. 1.2
            
            // Если звук уже играет, обновляем параметры через повторный вызов
            // (SimpleSoundInstance не поддерживает динамическое изменение)
            boolean loopPlaying = currentLoopSound != null && soundManager.m_120403_(currentLoopSound);
            if (loopPlaying && Math.abs(volume - currentLoopVolume) > 0.1f) {
                // Останавливаем предыдущий и запускаем с новыми параметрами
                soundManager.m_120399_(currentLoopSound);
                // The sound is stopped and recreated only when its volume is more than 0.1 off,
                // since a SimpleSoundInstance's volume and pitch are fixed at creation; at a
                // steady intensity the loop plays through.
                SoundEvent loopSound = getRebLoop();
                if (loopSound != null) {
                    currentLoopVolume = volume;
                    currentLoopSound = new SimpleSoundInstance(
                        loopSound, SoundSource.MASTER, volume, pitch,
                        RandomSource.m_216327_(),
                        mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()
                    );
                    soundManager.m_120367_(currentLoopSound);
                }
            } else if (!loopPlaying) {
                // Also reached when the previous instance finished on its own, so the loop
                // restarts once the clip ends.
                SoundEvent loopSound = getRebLoop();
                if (loopSound != null) {
                    currentLoopVolume = volume;
                    currentLoopSound = new SimpleSoundInstance(
                        loopSound, SoundSource.MASTER, volume, pitch,
                        RandomSource.m_216327_(),
                        mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()
                    );
                    soundManager.m_120367_(currentLoopSound);
                }
            }
        } else {
            // Ниже порога — тихая зона, останавливаем loop
            stopLoopSound();
        }
        
        // === 2. ГЛИТЧИ ===
        // Только при intensity > 0.4
        if (intensity > 0.4f) {
            // Сильнее глушение → короче интервал (1000 мс при 40%, 333 мс при 100%)
            long interval = (long)(GLITCH_SOUND_INTERVAL_MAX
                                + (GLITCH_SOUND_INTERVAL_MIN - GLITCH_SOUND_INTERVAL_MAX)
                                  * ((intensity - 0.4f) / 0.6f));
            // Worked values: intensity 0.4 gives 1000 ms, 0.7 gives about 666 ms, 1.0 gives 333
            // ms; above 1.0 it would drop below 333.
            if (currentTime - lastGlitchSoundTime > interval) {
                // The timestamp only advances when the roll succeeds, so a failed roll retries on
                // the next call rather than waiting a full interval.
                if (random.m_188501_() < 0.3f) { // 30% шанс — не каждый вызов
                    SoundEvent glitchSound = random.m_188499_() ? getRebGlitch1() : getRebGlitch2();
                    if (glitchSound != null) {
                        // Громкость: от 0.3 до 1.0
                        float glitchVolume = 0.3f + intensity * 0.7f;
                        // Glitch volume spans 0.3 to 1.0 with intensity; pitch is random in 0.9 to
                        // 1.1 per play.
                        float glitchPitch  = 0.9f + random.m_188501_() * 0.2f; // 0.9 .. 1.1
                        mc.f_91074_.m_5496_(glitchSound, glitchVolume, glitchPitch);
                    }
                    lastGlitchSoundTime = currentTime;
                }
            }
            
            // Перегрузка при высокой интенсивности (>80%, не чаще раза в 5 сек, 10% шанс)
            if (intensity > 0.8f && currentTime - lastSurgeSoundTime > SURGE_SOUND_INTERVAL) {
                // Like glitches, the 5 s cooldown restarts only after a successful 10% roll.
                if (random.m_188501_() < 0.1f) {
                    SoundEvent surgeSound = getRebSurge();
                    if (surgeSound != null) {
                        float surgeVolume = 0.5f + intensity * 0.5f;
                        mc.f_91074_.m_5496_(surgeSound, surgeVolume, 1.0f);
                    }
                    lastSurgeSoundTime = currentTime;
                }
            }
        }
        
        // === 3. РАЗРЫВ СВЯЗИ ===
        // Один раз при intensity >= 1.0
        // Both smoothing steps only approach 1.0 in float steps, so full strength counts from 0.99.
        if (intensity >= 0.99f && !wasDisconnected) {
            SoundEvent disconnectSound = getRebDisconnect();
            if (disconnectSound != null) {
                mc.f_91074_.m_5496_(disconnectSound, 1.0f, 1.0f);
            }
            wasDisconnected = true;
        }
        
        // === 4. ВОССТАНОВЛЕНИЕ ===
        // intensity < 0.1 и был отключён → игрок вышел из зоны
        if (intensity < 0.1f && wasDisconnected) {
            SoundEvent recoverSound = getRebRecover();
            if (recoverSound != null) {
                mc.f_91074_.m_5496_(recoverSound, 0.7f, 1.0f);
            }
            wasDisconnected = false;
        }
        
        // Stored but not read anywhere in this class.
        lastIntensity = intensity;
    }
    
    /**
     * Останавливает цикличный звук помех
     */
    private static void stopLoopSound() {
        if (currentLoopSound != null) {
            // The loop reference is cleared so the next update over 0.05 creates a fresh instance.
            Minecraft.m_91087_().m_91106_().m_120399_(currentLoopSound);
            currentLoopSound = null;
        }
    }
    
    /**
     * Останавливает ВСЕ звуки РЭБ
     */
    public static void stopAllSounds() {
        stopLoopSound();
        // Resetting wasDisconnected means leaving the world or disabling sound skips the recovery
        // sound.
        wasDisconnected = false;
        lastIntensity = 0.0f;
    }
}
