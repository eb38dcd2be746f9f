/*
 * Exposes a client-only gate and input for a glitch post-processing shader. The shader applies
 * only while the config switch is on and the interference intensity read from
 * JammerInterferenceOverlay exceeds 0.05, and getIntensity hands that same value to the shader.
 */
package com.altalor.client.shader;

import com.altalor.client.render.JammerInterferenceOverlay;
import com.altalor.common.config.ECFConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Управление шейдером глитчей экрана
 */
@OnlyIn(Dist.CLIENT)
public class GlitchPostProcessor {
    
    private static final ResourceLocation GLITCH_POST_SHADER = 
        new ResourceLocation("ecf", "shaders/post/glitch_post");
    
    /**
     * Проверяет, нужно ли применять шейдерный эффект
     */
    public static boolean shouldApplyShader() {
        if (!ECFConfig.ENABLE_SHADER.get()) {
            return false;
        }
        
        // Используем интенсивность из JammerInterferenceOverlay
        float intensity = JammerInterferenceOverlay.getInterferenceIntensity();
        // The test is strictly above 0.05, so an intensity of exactly 0.05 keeps the shader off.
        return intensity > 0.05F;
    }
    
    /**
     * Получить интенсивность глитчей для шейдера
     */
    public static float getIntensity() {
        return JammerInterferenceOverlay.getInterferenceIntensity();
    }
    
    /**
     * Получить ResourceLocation шейдера
     */
    public static ResourceLocation getShaderLocation() {
        return GLITCH_POST_SHADER;
    }
}
