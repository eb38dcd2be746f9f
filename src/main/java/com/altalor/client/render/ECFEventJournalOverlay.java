/*
 * Draws a panel in the bottom-left corner listing up to five recent event strings from
 * ECFEventClientTracker, only while mc.f_91076_ is an ECFEntity and mc.f_91080_ is null. The panel
 * height grows with the number of lines, and nothing is drawn for an empty feed.
 */
package com.altalor.client.render;

import com.altalor.client.tracker.ECFEventClientTracker;
import com.altalor.common.entity.ECFEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class ECFEventJournalOverlay {
	private static final int COLOR_BG = -820963313;
	private static final int COLOR_BG_INNER = -434428650;
	private static final int COLOR_BORDER = -12693456;
	private static final int COLOR_ACCENT = -7100324;
	private static final int COLOR_TEXT = -2629941;
	private static final int COLOR_TEXT_DIM = -7036541;

	private ECFEventJournalOverlay() {
	}

	public static void render(GuiGraphics g) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc == null || mc.f_91074_ == null || mc.f_91080_ != null) {
			return;
		}
		if (!(mc.f_91076_ instanceof ECFEntity)) {
			return;
		}
		List<String> recent = ECFEventClientTracker.getRecent(5);
		if (recent.isEmpty()) {
			return;
		}
		int width = 238;
		int lineHeight = 10;
		// The panel is 18 px of header plus 10 px per line, so five events give 68. The y value
		// puts the panel's bottom edge 8 px above the bottom of the m_91268_ area.
		int height = 18 + (recent.size() * lineHeight);
		int x = 8;
		int y = mc.m_91268_().m_85446_() - height - 8;

		// Four fills are layered in order: a border one pixel outside, the background, an inner
		// panel inset by one pixel, then a 3 px accent strip on the left edge drawn last so it
		// sits on top.
		g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, COLOR_BORDER);
		g.m_280509_(x, y, x + width, y + height, COLOR_BG);
		g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_BG_INNER);
		g.m_280509_(x, y, x + 3, y + height, COLOR_ACCENT);

		g.m_280614_(mc.f_91062_, Component.m_237113_("СВОДКА"), x + 8, y + 5, COLOR_ACCENT, false);
		g.m_280614_(mc.f_91062_, Component.m_237115_("ecf.hud.event_log.title"), x + 55, y + 5, COLOR_TEXT, false);

		// Each event is prefixed with "- " and placed 10 px below the previous one, starting under
		// the header row.
		for (int i = 0; i < recent.size(); i++) {
			g.m_280056_(mc.f_91062_, "- " + recent.get(i), x + 8, y + 18 + (i * lineHeight), COLOR_TEXT_DIM, false);
		}
	}
}
