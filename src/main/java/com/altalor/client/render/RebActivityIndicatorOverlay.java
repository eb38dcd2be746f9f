/*
 * Draws a status panel at the top right for the backpack that RebBackpackStateUtil finds in
 * mc.f_91074_'s curios. The panel shows whether the backpack is activated, its estimated runtime
 * in seconds and its auto-switch mode. Nothing is drawn when mc.f_91080_ is set or when the found
 * stack is m_41619_. All state is read fresh from the stack on every call.
 */
package com.altalor.client.render;

import com.altalor.common.config.BackpackAutoSwitchMode;
import com.altalor.common.util.RebBackpackStateUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RebActivityIndicatorOverlay {
	private static final int COLOR_BG = -820963313;
	private static final int COLOR_BG_INNER = -434494442;
	private static final int COLOR_BORDER = -12693456;
	private static final int COLOR_ON = -7100324;
	private static final int COLOR_OFF = -9537189;
	private static final int COLOR_TEXT = -2629941;
	private static final int COLOR_TEXT_DIM = -7036541;

	private RebActivityIndicatorOverlay() {
	}

	public static void render(GuiGraphics g) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc == null || mc.f_91074_ == null || mc.f_91080_ != null) {
			return;
		}

		ItemStack backpack = RebBackpackStateUtil.findBackpackInCurios(mc.f_91074_);
		if (backpack.m_41619_()) {
			return;
		}

		boolean active = RebBackpackStateUtil.isActivated(backpack);
		int runtime = RebBackpackStateUtil.getEstimatedRuntimeSeconds(backpack);
		BackpackAutoSwitchMode autoMode = RebBackpackStateUtil.getAutoSwitchMode(backpack);

		int width = 152;
		int height = 28;
		// The panel is right-aligned: its 152 px width ends 8 px from the right edge, so x = 694
		// on an 854-wide area.
		int x = mc.m_91268_().m_85445_() - width - 8;
		int y = 8;

		g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, COLOR_BORDER);
		g.m_280509_(x, y, x + width, y + height, COLOR_BG);
		g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_BG_INNER);
		// The left strip and the small square below share one colour, COLOR_ON when activated and
		// COLOR_OFF otherwise.
		g.m_280509_(x, y, x + 3, y + height, active ? COLOR_ON : COLOR_OFF);

		int dotColor = active ? COLOR_ON : COLOR_OFF;
		g.m_280509_(x + 7, y + 11, x + 13, y + 17, dotColor);

		// The status text comes from translation keys and is upper-cased after translation, behind
		// a fixed REB PACK label.
		String status = active ? Component.m_237115_("ecf.hud.backpack.active").getString() : Component.m_237115_("ecf.hud.backpack.idle").getString();
		g.m_280056_(mc.f_91062_, "REB PACK " + status.toUpperCase(), x + 18, y + 5, COLOR_TEXT, false);

		// The second row shows the runtime with an "s" suffix, then the translated name of the
		// auto-switch mode; a runtime of 120 gives "120s | " followed by that name.
		String details = runtime + "s | " + Component.m_237115_(autoMode.getTranslationKey()).getString();
		g.m_280056_(mc.f_91062_, details, x + 18, y + 15, COLOR_TEXT_DIM, false);
	}
}
