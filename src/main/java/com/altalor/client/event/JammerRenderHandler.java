/*
 * Client handler on the Forge bus that drives the jammer and REB visuals and sounds. Before the
 * GUI renders it draws the interference overlay; after the GUI renders it draws the status
 * overlays and then the message overlay, which is drawn last. At the end of each client tick it
 * passes the current interference intensity to the sound handler and then advances the spoof
 * tracker.
 */
package com.altalor.client.event;

import com.altalor.client.render.ECFEventJournalOverlay;
import com.altalor.client.render.JammerInterferenceOverlay;
import com.altalor.client.render.RebActivityIndicatorOverlay;
import com.altalor.client.render.RebBatteryOverlay;
import com.altalor.client.render.RebTelemetrySpoofOverlay;
import com.altalor.client.render.RebZoneRadarOverlay;
import com.altalor.client.resource.JammerSoundHandler;
import com.altalor.client.tracker.ECFSpoofClientTracker;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders jammer interference overlay effects and updates client logic.
 */
@Mod.EventBusSubscriber(modid = "ecf", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JammerRenderHandler {
	
	@SubscribeEvent
	public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
		JammerInterferenceOverlay.render(event.getGuiGraphics(), 0);
	}

	@SubscribeEvent
	public static void onRenderGuiPost(RenderGuiEvent.Post event) {
		// Always render battery and activity overlays
		RebBatteryOverlay.render(event.getGuiGraphics(), 0);
		RebActivityIndicatorOverlay.render(event.getGuiGraphics());
		RebZoneRadarOverlay.render(event.getGuiGraphics());
		RebTelemetrySpoofOverlay.render(event.getGuiGraphics());
		ECFEventJournalOverlay.render(event.getGuiGraphics());
		
		// Render message overlay
		JammerInterferenceOverlay.RebMessageOverlay.render(event.getGuiGraphics(), 0);
	}
	
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase runs, so the sound update and tracker tick happen once per client
		// tick rather than twice.
		if (event.phase != TickEvent.Phase.END) return;
		
		float intensity = JammerInterferenceOverlay.getInterferenceIntensity();
		JammerSoundHandler.update(intensity);
		ECFSpoofClientTracker.clientTick();
	}
}
