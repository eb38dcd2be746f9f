/*
 * Static handlers that take decoded network payloads and push them into client-side state. Jammer
 * intensity becomes the overlay's target level, a position list replaces ECFClientTracker's
 * contents, and event strings replace ECFEventClientTracker's feed.
 */
package com.altalor.client.network;

import com.altalor.client.render.JammerInterferenceOverlay;
import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.client.tracker.ECFEventClientTracker;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class ECFClientNetworkHandlers {
	private ECFClientNetworkHandlers() {
	}

	public static void handleInterference(float intensity) {
		JammerInterferenceOverlay.setInterferenceIntensity(intensity);
		if (intensity <= 0.0f && ECFClientTracker.getAll().isEmpty()) {
			JammerInterferenceOverlay.setInterferenceIntensity(0.0f);
		}
	}

	/**
	 * An empty position list also drops the overlay target to zero, so the interference fades out
	 * through the overlay's smoothing once no positions remain.
	 */
	public static void handleSync(List<BlockPos> positions) {
		ECFClientTracker.setAll(positions);
		if (positions.isEmpty()) {
			JammerInterferenceOverlay.setInterferenceIntensity(0.0f);
		}
	}

	public static void handleEventFeed(List<String> events) {
		ECFEventClientTracker.setAll(events);
	}
}
