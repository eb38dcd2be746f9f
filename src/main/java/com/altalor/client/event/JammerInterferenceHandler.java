/*
 * Client-only Forge event subscriber that connects game events to the jammer interference overlay
 * and its sound. The Post GUI overlay event always hands the graphics and partial tick to the
 * overlay's render. The Pre event does the same only when the overlay reports an intensity above
 * zero. Each client tick, the same intensity value is read from the overlay and passed to the
 * sound handler, so the overlay is the single source of the interference level.
 */
package com.altalor.client.event;

import com.altalor.client.render.JammerInterferenceOverlay;
import com.altalor.client.sound.JammerSoundHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ecf", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JammerInterferenceHandler {

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Рендерим эффект помех поверх всего интерфейса
        JammerInterferenceOverlay.render(event.getGuiGraphics(), event.getPartialTick());
    }
    
    @SubscribeEvent
    public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
        // Рендерим эффект помех и перед интерфейсом, если помехи активны
        float intensity = JammerInterferenceOverlay.getInterferenceIntensity();
        if (intensity > 0.0f) {
            JammerInterferenceOverlay.render(event.getGuiGraphics(), event.getPartialTick());
        }
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so filtering to END makes the sound
        // update run once per tick.
        if (event.phase == TickEvent.Phase.END) {
            // Обновляем звук радиоволн согласно уровню помех
            float intensity = JammerInterferenceOverlay.getInterferenceIntensity();
            JammerSoundHandler.update(intensity);
        }
    }
}
