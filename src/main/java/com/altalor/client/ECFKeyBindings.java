/*
 * Defines two client key mappings and turns their presses into actions. One action asks the server
 * to open the backpack menu; the other toggles the zone radar overlay and shows a HUD message.
 * Presses reach these actions by two paths, the end-of-tick consumeClick check and the raw key
 * event, so one physical press can trigger both. A 250 ms window per action, kept in static
 * timestamps, lets only the first through. register must run before either path does anything,
 * since both skip while the mappings are null.
 */
package com.altalor.client;

import com.altalor.client.render.JammerInterferenceOverlay;
import com.altalor.client.render.RebZoneRadarOverlay;
import com.altalor.client.screen.RebBackpackScreen;
import com.altalor.common.network.ECFNetwork;
import com.altalor.core.ECFMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ecf", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ECFKeyBindings {
	public static final String KEY_CATEGORY = "key.category.ecf";
	public static final String KEY_OPEN_BACKPACK = "key.ecf.open_backpack";
	public static final String KEY_TOGGLE_REB_RADAR = "key.ecf.toggle_reb_radar";

	public static KeyMapping openBackpackKey;
	public static KeyMapping toggleRadarKey;
	/**
	 * Holds the previous tick's m_90857_ result, so the key state is logged only when it changes,
	 * not every tick.
	 */
	private static boolean wasOpenBackpackKeyDown = false;
	/**
	 * Starting at 0 makes the first press always pass the 250 ms check, since now minus 0 is far
	 * above it.
	 */
	private static long lastBackpackOpenAtMs = 0L;
	private static long lastRadarToggleAtMs = 0L;

	public static void register(RegisterKeyMappingsEvent event) {
		openBackpackKey = new KeyMapping(
			KEY_OPEN_BACKPACK,
			KeyConflictContext.UNIVERSAL,
			InputConstants.Type.KEYSYM,
			75, // K
			KEY_CATEGORY
		);
		event.register(openBackpackKey);
		
		toggleRadarKey = new KeyMapping(
			KEY_TOGGLE_REB_RADAR,
			KeyConflictContext.UNIVERSAL,
			InputConstants.Type.KEYSYM,
			86, // V
			KEY_CATEGORY
		);
		event.register(toggleRadarKey);
		
		ECFMod.LOGGER.info("ECF Keybindings registered");
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		if (openBackpackKey != null) {
			boolean isDown = openBackpackKey.m_90857_();
			if (isDown != wasOpenBackpackKeyDown) {
				ECFMod.LOGGER.info("Open backpack key state changed: isDown={}, screen={}, playerPresent={}",
					isDown,
					mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName(),
					mc.f_91074_ != null);
			}
			wasOpenBackpackKeyDown = isDown;
		}

		// The state logging above runs even when f_91074_ is null; the actions below do not.
		if (mc.f_91074_ == null) {
			return;
		}

		if (openBackpackKey != null && openBackpackKey.m_90859_()) {
			tryOpenBackpack(mc, "consumeClick");
		}
		if (toggleRadarKey != null && toggleRadarKey.m_90859_()) {
			tryToggleRadar("consumeClick");
		}
	}

	@SubscribeEvent
	public static void onKeyInput(InputEvent.Key event) {
		if (event.getAction() != 1) { // 1 = GLFW_PRESS
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		// Letters typed into the chat line are text, not key presses for the mod.
		if (mc.f_91074_ == null || mc.f_91080_ instanceof ChatScreen) {
			return;
		}

		if (openBackpackKey != null && event.getKey() == openBackpackKey.getKey().m_84873_()) {
			ECFMod.LOGGER.info("Raw key input matched backpack key, screen={}", mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName());
			tryOpenBackpack(mc, "rawKey");
		}
		if (toggleRadarKey != null && event.getKey() == toggleRadarKey.getKey().m_84873_()) {
			ECFMod.LOGGER.info("Raw key input matched radar key, screen={}", mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName());
			tryToggleRadar("rawKey");
		}
	}

	private static void tryOpenBackpack(Minecraft mc, String source) {
		long now = System.currentTimeMillis();
		// Example: a consumeClick at 1000 ms sets the stamp, so the raw event for the same press
		// at 1040 ms gives 40 < 250 and is dropped, while a new press at 1300 ms passes.
		if (now - lastBackpackOpenAtMs < 250L) {
			return;
		}
		// The stamp is set before the screen check, so a press ignored because f_91080_ is already
		// a RebBackpackScreen still starts a new 250 ms window.
		lastBackpackOpenAtMs = now;

		if (mc.f_91080_ instanceof RebBackpackScreen) {
			return;
		}

		ECFMod.LOGGER.info("Opening backpack from {}, sending OpenBackpackMenuPacket", source);
		// No screen is opened on this side; the client only sends the packet.
		ECFNetwork.sendToServer(new ECFNetwork.OpenBackpackMenuPacket());
	}

	private static void tryToggleRadar(String source) {
		long now = System.currentTimeMillis();
		if (now - lastRadarToggleAtMs < 250L) {
			return;
		}
		lastRadarToggleAtMs = now;

		RebZoneRadarOverlay.toggle();
		// isEnabled is read after toggle, so the message reports the new state.
		boolean on = RebZoneRadarOverlay.isEnabled();
		ECFMod.LOGGER.info("Toggling radar from {}, enabled={}", source, on);
		JammerInterferenceOverlay.RebMessageOverlay.showMessage(
			Component.m_237115_(on ? "ecf.hud.radar.enabled" : "ecf.hud.radar.disabled").getString()
		);
	}
}
