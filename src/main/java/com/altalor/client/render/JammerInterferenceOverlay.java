/*
 * Client-side jammer interference overlay. A target intensity is set from outside, and each render
 * eases the displayed intensity toward it. While the main-hand item is a linked superbwarfare
 * monitor in use, it draws full-screen static, scanlines, coloured edge tints and random darkening
 * with blending on, then lets JammerHudEffects add its layer. Static and flicker reseed from the
 * system clock every 33 ms, so they change at a wall-clock rate rather than per frame. The nested
 * RebMessageOverlay keeps up to three timed status messages that slide and fade in at the bottom
 * right.
 */
package com.altalor.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class JammerInterferenceOverlay {
	/**
	 * Displayed value, moved toward targetInterferenceIntensity by getInterferenceIntensity; both
	 * are kept within 0..1.
	 */
	private static float interferenceIntensity = 0f;
	private static float targetInterferenceIntensity = 0f;

	/**
	 * Only the target changes here, clamped to 0..1, so 1.7 becomes 1 and -0.2 becomes 0. The
	 * visible level follows over later getInterferenceIntensity calls.
	 */
	public static void setInterferenceIntensity(float intensity) {
		// Мгновенно устанавливаем целевой уровень
		targetInterferenceIntensity = Math.max(0f, Math.min(1f, intensity));
	}

	/**
	 * Each call closes 20% of the remaining gap, so smoothing advances per call. From 0 toward 1
	 * it runs 0.2, 0.36, 0.488. Within 0.001 it snaps to the target, which float steps alone never
	 * reach. Leaving the world resets both values to zero.
	 */
	public static float getInterferenceIntensity() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null) {
			interferenceIntensity = 0f;
			targetInterferenceIntensity = 0f;
			return 0f;
		}
		
		// Плавный, но заметный переход к целевому значению
		interferenceIntensity += (targetInterferenceIntensity - interferenceIntensity) * 0.2f;
		if (Math.abs(targetInterferenceIntensity - interferenceIntensity) < 0.001f) interferenceIntensity = targetInterferenceIntensity;
		interferenceIntensity = Math.max(0f, Math.min(1f, interferenceIntensity));
		
		return interferenceIntensity;
	}

    public static void render(GuiGraphics guiGraphics, float partialTick) {
        // Intensity is read, and so smoothed, before the monitor check, so the value keeps
        // converging toward its target even on calls that draw nothing.
        float intensity = getInterferenceIntensity();
        if (intensity <= 0f) return;

        // Нелинейно усиливаем визуальное влияние помех
        float shapedIntensity = (float)Math.pow(intensity, 1.10D);
        // Shaping and then boosting lifts mid values: 0.5 gives 0.5^1.1 ≈ 0.467, times 1.45 ≈
        // 0.677. Any input from about 0.71 upward reaches the 1.0 cap.
        float boostedIntensity = Math.max(0f, Math.min(1f, shapedIntensity * 1.45f));
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        if (!isMonitorActive(mc)) {
            return;
        }

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        int[] viewport = getMonitorViewport(screenWidth, screenHeight);
        int left = viewport[0];
        int top = viewport[1];
        int right = viewport[2];
        int bottom = viewport[3];

        // Every early return comes before these state changes, so blending and depth testing are
        // always restored once the HUD effects are drawn.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();

        // Order matters: the dark tint and static go down first, the coloured edges over them, and
        // the flicker darkening last so it dims everything beneath.
        renderProceduralStatic(guiGraphics, left, top, right, bottom, boostedIntensity);
        renderColorDistortion(guiGraphics, left, top, right, bottom, boostedIntensity);
        renderFlicker(guiGraphics, left, top, right, bottom, boostedIntensity);

        // HUD эффекты (джиттер, предупреждения, индикаторы)
        JammerHudEffects.render(guiGraphics, boostedIntensity);

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    private static boolean isMonitorActive(Minecraft mc) {
        if (mc.f_91074_ == null) return false;

        ItemStack mainHand = mc.f_91074_.m_21205_();
        if (mainHand.m_41619_()) return false;

        // This passes only when the main-hand stack is not m_41619_, its registry id is
        // superbwarfare:monitor, and its tag reports both Using and Linked. Any other item returns
        // false.
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(mainHand.m_41720_());
        if (itemId != null && "superbwarfare".equals(itemId.m_135827_()) && "monitor".equals(itemId.m_135815_())) {
            CompoundTag tag = mainHand.m_41784_();
            return tag.m_128471_("Using") && tag.m_128471_("Linked");
        }

        return false;
    }

    /**
     * Returns {left, top, right, bottom}. With both margins zero it covers the whole screen, so an
     * 854x480 screen gives {0, 0, 854, 480}.
     */
    private static int[] getMonitorViewport(int screenWidth, int screenHeight) {
        // Накладываем помехи на весь экран во время использования дрона
        int marginX = 0;
        int marginY = 0;
        return new int[]{marginX, marginY, screenWidth - marginX, screenHeight - marginY};
    }

    private static void renderProceduralStatic(GuiGraphics guiGraphics, int left, int top, int right, int bottom, float intensity) {
        long time = System.currentTimeMillis();
        // Seeding from time/33 makes every call within the same 33 ms window draw the same snow,
        // so the pattern changes about 30 times a second whatever the frame rate.
        RandomSource rand = RandomSource.m_216335_(time / 33L);
        
            // Held at 1 or more so the size arithmetic below stays positive for an empty viewport.
            int width = Math.max(1, right - left);
            int height = Math.max(1, bottom - top);

        // Базовая тень снега (тёмный фон для контраста)
        int baseAlpha = (int)(80 * intensity);
        // Alpha goes in the top byte: intensity 1 gives a tint alpha of 80, and 0.5 gives 40.
        int tint = (baseAlpha << 24) | 0x101018; // tint тёмный синий
        guiGraphics.m_280509_(left, top, right, bottom, tint);

        // Горизонтальные сканлайны
        int scanAlpha = (int)(55 * intensity);
        int scanColor = (scanAlpha << 24) | 0xA0A8B8;
        // Line spacing shrinks as intensity rises: 0 gives 6 px, 0.5 gives 4 (the int of 4.5), and
        // 1 gives 3.
        int step = Math.max(2, (int)(6 - intensity * 3)); // помеха плотнее при высоком intensity
        // The first line is offset by (time/15) mod step, so the lines move down one pixel every
        // 15 ms and wrap after step pixels.
        int shift = (int)((time / 15L) % step);
        for (int y = shift; y < height; y += step) {
            guiGraphics.m_280509_(left, top + y, right, top + y + 1, scanColor);
        }

        // Короткие прямоугольные штрихи снега
        int blocks = (int)(35 + intensity * 120);
        // The block count is 35 + 120·intensity, truncated: 0.5 gives 95 blocks and 1 gives 155.
        for (int i = 0; i < blocks; i++) {
            int bw = 6 + rand.m_188503_(20);
            int bh = 2 + rand.m_188503_(8);
            // The position bound is the viewport width minus the block width, at least 1, so a
            // block fits inside the viewport when it is wider than the block. On narrower
            // viewports the block starts at left and can run past the right edge.
            int bx = left + rand.m_188503_(Math.max(1, width - bw));
            int by = top + rand.m_188503_(Math.max(1, height - bh));
            // Alpha runs from 20 up to 69 + 120·intensity. Each colour channel is 60..179, which
            // gives greyish blocks with a random tint.
            int alpha = 20 + rand.m_188503_((int)(50 + intensity * 120));
            int noise = (alpha << 24) | ((60 + rand.m_188503_(120)) << 16) | ((60 + rand.m_188503_(120)) << 8) | (60 + rand.m_188503_(120));
            guiGraphics.m_280509_(bx, by, bx + bw, by + bh, noise);
        }
    }

        private static void renderColorDistortion(GuiGraphics guiGraphics, int left, int top, int right, int bottom, float intensity) {
            // Skipped below 0.5. From there the edge width grows linearly to 3 px at 1.0; for
            // example 0.75 gives 1.5, drawn as 1 px.
            if (intensity < 0.5f) return;

            float splitAmount = (intensity - 0.5f) * 2f * 3f; // 0..3 px

            // Добавим полупрозрачную цветную тень для имитации хроматического разделения
            int redColor = ((int)(0.30f * intensity * 255) << 24) | 0xFF0000;
            // Both edge colours share alpha 0.3·intensity·255, which is 76 at full intensity.
            int blueColor = ((int)(0.30f * intensity * 255) << 24) | 0x0000FF;

            // A red strip goes on the right edge and a blue strip on the left, each with width
            // splitAmount truncated. Below about 0.67 the width truncates to 0, so nothing visible
            // is drawn.
            guiGraphics.m_280509_(right - (int)splitAmount, top, right, bottom, redColor);
            guiGraphics.m_280509_(left, top, left + (int)splitAmount, bottom, blueColor);
        }

        private static void renderFlicker(GuiGraphics guiGraphics, int left, int top, int right, int bottom, float intensity) {
            // Seeded with the same time/33 value as the static, so the flicker decision stays
            // fixed within one 33 ms window.
            RandomSource localRandom = RandomSource.m_216335_(System.currentTimeMillis() / 33L);
            int height = Math.max(1, bottom - top);

            // The first draw picks full-area darkening with probability 0.1·intensity. Otherwise a
            // second draw picks a top strip with probability 0.2·intensity. At intensity 1 that is
            // 10% full darkening and 18% strip (20% of the remaining 90%).
            if (localRandom.m_188501_() < 0.10f * intensity) {
                // затемнение всей области
                float darkenAmount = 0.30f + localRandom.m_188501_() * 0.4f;
                darkenAmount *= intensity;
                int darkColor = ((int)(darkenAmount * 255) << 24) | (0x00 << 16) | (0x00 << 8) | 0x00;
                guiGraphics.m_280509_(left, top, right, bottom, darkColor);
            } else if (localRandom.m_188501_() < 0.20f * intensity) {
                // тёмная полоска
                float darkenAmount = 0.1f + localRandom.m_188501_() * 0.2f;
                darkenAmount *= intensity;
                int darkColor = ((int)(darkenAmount * 255) << 24) | (0x00 << 16) | (0x00 << 8) | (0x00);
                // The strip covers the top 30% of the viewport height, for example 144 px of 480.
                guiGraphics.m_280509_(left, top, right, top + (int)(height * 0.3f), darkColor);
            }
        }

	/**
	 * Overlay сообщений.
	 * Отображает короткие уведомления о статусе системы.
	 */
	public static final class RebMessageOverlay {
		private static final int COLOR_BG = -401532913;
		private static final int COLOR_BG_INNER = -266656490;
		private static final int COLOR_BORDER = -13220566;
		private static final int COLOR_ACCENT = -7100324;
		private static final int COLOR_TEXT = -2629941;

		/**
		 * The oldest message is at the head and the newest at the tail. Render draws them in that
		 * order, so the oldest sits lowest on screen.
		 */
		private static final Deque<Message> messages = new ArrayDeque<>();
		private static final int MAX_MESSAGES = 3;
		/**
		 * A message reaches full alpha after the 400 ms fade-in and stays fully visible until 5000
		 * ms. It then fades out over 600 ms and is removed once more than 5600 ms have passed.
		 */
		private static final long MESSAGE_DURATION_MS = 5000L;
		private static final long FADE_IN_DURATION_MS = 400L;
		private static final long FADE_OUT_DURATION_MS = 600L;

		private RebMessageOverlay() {}

		/**
		 * Each type carries the short tag shown in brackets and the colour used both for that tag
		 * and for the left accent strip.
		 */
		public enum MessageType {
			INFO("INFO", -7100324),
			SUCCESS("OK", -6570141),
			WARNING("WARN", -3168934),
			ERROR("FAIL", -3646641);

			final String tag;
			final int color;

			MessageType(String tag, int color) {
				this.tag = tag;
				this.color = color;
			}
		}

		public static void showMessage(String text) {
			showMessage(text, MessageType.INFO);
		}

		public static void showMessage(String text, MessageType type) {
			Message msg = new Message(text, type, System.currentTimeMillis());
			// With three messages queued, the oldest is dropped before the new one is appended, so
			// a fourth call evicts the first message even if it is still on screen.
			while (messages.size() >= MAX_MESSAGES) {
				messages.pollFirst();
			}
			messages.addLast(msg);
		}

		public static void showMessage(Component component, MessageType type) {
			showMessage(component.getString(), type);
		}

		public static void render(GuiGraphics g, float partialTick) {
			Minecraft mc = Minecraft.m_91087_();
			if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) {
				return;
			}
			if (mc.f_91080_ != null) {
				return;
			}

			// Expired messages are pruned only here. While mc.f_91080_ is set the method returns
			// before this point, so messages stay queued until rendering resumes, but their timers
			// are wall-clock and keep running.
			long currentTime = System.currentTimeMillis();
			Iterator<Message> iter = messages.iterator();
			while (iter.hasNext()) {
				Message msg = iter.next();
				if (currentTime - msg.startTime > MESSAGE_DURATION_MS + FADE_OUT_DURATION_MS) {
					iter.remove();
				}
			}

			if (messages.isEmpty()) {
				return;
			}

			int screenWidth = mc.m_91268_().m_85445_();
			int screenHeight = mc.m_91268_().m_85446_();
			int panelWidth = 208;
			int panelHeight = 20;
			int margin = 10;
			int padding = 6;

			int baseY = screenHeight - margin - 60;
			int index = 0;

			for (Message msg : messages) {
				float alpha = calculateAlpha(msg, currentTime);
				// A message with near-zero alpha is skipped without taking a row index, so the
				// next message moves down into its place.
				if (alpha <= 0.01f) {
					continue;
				}

				// Rows stack upward 24 px apart (20 px of height plus a 4 px gap), starting 70 px
				// above the screen bottom.
				int panelY = baseY - (index * (panelHeight + 4));
				int panelX = screenWidth - panelWidth - margin;

				// Slide offset: alpha 0.25 gives (1 − 0.5)·218 = 109 px to the right, and from
				// alpha 0.5 upward the panel rests in place. The fade-out uses the same rule, so
				// the panel slides back out.
				int slideOffset = (int)((1.0f - Math.min(alpha * 2.0f, 1.0f)) * (panelWidth + margin));
				panelX += slideOffset;

				renderMessage(g, mc, msg, panelX, panelY, panelWidth, panelHeight, padding, alpha);
				index++;
			}
		}

		private static float calculateAlpha(Message msg, long currentTime) {
			long elapsed = currentTime - msg.startTime;
			if (elapsed < FADE_IN_DURATION_MS) {
				float t = elapsed / (float)FADE_IN_DURATION_MS;
				// Fade-in maps t = elapsed/400 through easeOutCubic; 200 ms gives 1 − 0.5³ =
				// 0.875.
				return easeOutCubic(t);
			} else if (elapsed < MESSAGE_DURATION_MS) {
				return 1.0f;
			} else {
				long fadeElapsed = elapsed - MESSAGE_DURATION_MS;
				if (fadeElapsed < FADE_OUT_DURATION_MS) {
					float t = 1.0f - (fadeElapsed / (float)FADE_OUT_DURATION_MS);
					// Fade-out runs t from 1 down to 0 through easeInCubic; 300 ms into the fade
					// gives 0.5³ = 0.125.
					return easeInCubic(t);
				}
				return 0.0f;
			}
		}

		private static float easeOutCubic(float t) {
			return 1.0f - (float)Math.pow(1.0 - t, 3);
		}

		private static float easeInCubic(float t) {
			return t * t * t;
		}

		private static void renderMessage(
			GuiGraphics g, Minecraft mc, Message msg,
			int panelX, int panelY, int panelWidth, int panelHeight,
			int padding, float alpha
		) {
			int bgColor = applyAlpha(COLOR_BG, alpha);
			int bgInnerColor = applyAlpha(COLOR_BG_INNER, alpha);
			int borderColor = applyAlpha(COLOR_BORDER, alpha);
			g.m_280509_(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, borderColor);
			g.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, bgColor);
			g.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, bgInnerColor);

			int accentColor = applyAlpha(msg.type.color, alpha);
			g.m_280509_(panelX, panelY, panelX + 4, panelY + panelHeight, accentColor);

			// A 1 px accent line runs across the top inside the border, drawn after the inner fill
			// so it stays visible.
			g.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 2, applyAlpha(COLOR_ACCENT, alpha));

			String tag = "[" + msg.type.tag + "]";
			g.m_280056_(mc.f_91062_, tag, panelX + padding + 2, panelY + (panelHeight - 8) / 2, applyAlpha(msg.type.color, alpha), false);

			String text = msg.text;
			// The text has 208 − 12 − 48 = 148 px of room, leaving space for the bracketed tag
			// drawn before it.
			int maxTextWidth = panelWidth - padding * 2 - 48;
			if (mc.f_91062_.m_92895_(text) > maxTextWidth) {
				// Characters are trimmed one at a time until the text plus "..." fits or only one
				// character remains. The ellipsis is included in the measurement, so the result
				// fits unless even one character plus "..." is too wide.
				while (mc.f_91062_.m_92895_(text + "...") > maxTextWidth && text.length() > 1) {
					text = text.substring(0, text.length() - 1);
				}
				text = text + "...";
			}

			g.m_280056_(mc.f_91062_, text, panelX + padding + 40, panelY + (panelHeight - 8) / 2, applyAlpha(COLOR_TEXT, alpha), false);
		}

		private static int applyAlpha(int color, float alpha) {
			// Only the existing alpha byte is scaled and RGB is kept: a base alpha of 200 at alpha
			// 0.5 becomes 100. The mask after the shift keeps the byte in 0..255 even for negative
			// colour ints.
			int a = (int)(((color >> 24) & 0xFF) * alpha);
			return (a << 24) | (color & 0xFFFFFF);
		}

		/**
		 * Holds the text, the type and the wall-clock time the message was queued; that time
		 * drives all fade and expiry timing.
		 */
		private static final class Message {
			final String text;
			final MessageType type;
			final long startTime;

			Message(String text, MessageType type, long startTime) {
				this.text = text;
				this.type = type;
				this.startTime = startTime;
			}
		}
	}
}
