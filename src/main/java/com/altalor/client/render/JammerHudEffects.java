package com.altalor.client.render;

import com.altalor.client.integration.SuperbWarfareGuiIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.RandomSource;

public class JammerHudEffects {
    private static final RandomSource random = RandomSource.m_216327_();
    private static float lastJitterX = 0f;
    private static float lastJitterY = 0f;
    
    /**
     * Рендерит визуальные эффекты помех на HUD дрона.
     * Эффекты зависят от интенсивности помех и применяются только когда игрок управляет дроном.
     */
    public static void render(GuiGraphics guiGraphics, float intensity) {
        if (intensity <= 0f) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        
        // Проверяем что игрок управляет дроном (если класс экрана дрона известен)
        SuperbWarfareGuiIntegration.initialize();
        
        // If the drone screen class is unknown (null), effects render regardless of drone state.
        // Otherwise they need an open drone screen or active drone control.
        if (!SuperbWarfareGuiIntegration.isDroneScreenOpen() && 
            !SuperbWarfareGuiIntegration.isControllingDrone() &&
            SuperbWarfareGuiIntegration.getDroneScreenClass() != null) {
            return;
        }
        
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        
        // Джиттер (дрожание) HUD
        if (intensity > 0.5f) {
            long currentTime = System.currentTimeMillis();
            // Обновляем смещение в первой половине каждого 33-мс интервала
            if ((currentTime % 33L) < 16L) {
                // For example, intensity 0.75 gives an amount of 0.5, so each offset falls in
                // -0.5..0.5.
                float jitterAmount = (intensity - 0.5f) * 2f; // 0 to 1 в зависимости от интенсивности
                lastJitterX = (random.m_188501_() - 0.5f) * 2f * jitterAmount;
                lastJitterY = (random.m_188501_() - 0.5f) * 2f * jitterAmount;
            }
        } else {
            // Below 0.5 the offsets are reset, so getJitterX/Y return zero.
            lastJitterX = 0f;
            lastJitterY = 0f;
        }
        
        // Красное предупреждение при высокой интенсивности
        if (intensity > 0.85f) {
            renderWarningMessage(guiGraphics, screenWidth, screenHeight, intensity);
        }
        
        // Визуальный индикатор уровня сигнала в правом углу
        renderSignalIcon(guiGraphics, screenWidth, screenHeight, intensity);
    }
    
    /**
     * Рендерит мигающее красное предупреждение в центре экрана
     */
    private static void renderWarningMessage(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float intensity) {
        String warningText = "[!] SIGNAL JAMMED";
        
        // Мигание
        boolean blinkVisible = (System.currentTimeMillis() / 250L) % 2L == 0L;
        // Blinking applies only above 0.95. Between 0.85 and 0.95 the warning stays steady.
        if (!blinkVisible && intensity > 0.95f) return;
        
        // Ширина текста
        int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(warningText);
        int x = (screenWidth - textWidth) / 2;
        int y = screenHeight / 4;
        
        // Красный фон - полупрозрачный красный
        int bgAlpha = (int)(0.7f * 255 * intensity);
        guiGraphics.m_280509_(x - 5, y - 2, x + textWidth + 5, y + 12, (bgAlpha << 24) | 0xFF0000);
        
        // Красный текст на красном фоне
        int textColor = ((int)(intensity * 255) << 24) | 0xFF0000;
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, warningText, x, y, textColor, false);
    }
    
    /**
     * Рендерит иконку уровня сигнала в углу
     */
    private static void renderSignalIcon(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float intensity) {
        if (intensity < 0.1f) return;
        
        int iconX = screenWidth - 30;
        int iconY = 10;
        int iconSize = 16;
        
        // Индикатор от зелёного к красному в зависимости от интенсивности помех
        int r = (int)(intensity * 255);
        int g = (int)((1f - intensity) * 255);
        int b = 0;
        int color = 0xFF000000 | (r << 16) | (g << 8) | b;
        
        // Рисуем простой индикатор
        guiGraphics.m_280509_(iconX, iconY, iconX + iconSize, iconY + (iconSize / 2), color);
        
        // Добавляем мигание если очень сильные помехи
        if (intensity > 0.7f) {
            // Above 0.7 the bar flashes white on alternate 100 ms periods.
            if ((System.currentTimeMillis() / 100L) % 2L == 0L) {
                guiGraphics.m_280509_(iconX, iconY, iconX + iconSize, iconY + (iconSize / 2), 0xFFFFFFFF);
            }
        }
    }
    
    /**
     * Получает текущее смещение джиттера для применения к позиции HUD
     */
    public static float getJitterX() {
        return lastJitterX;
    }
    
    public static float getJitterY() {
        return lastJitterY;
    }
}
