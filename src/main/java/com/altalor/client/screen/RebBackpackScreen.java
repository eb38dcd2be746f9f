/*
 * Draws the backpack menu as one full-frame texture and handles two kinds of left click. A click
 * inside the power rectangle flips the menu's activation flag locally and sends the new value to
 * the server. A click on a side rectangle selects a display page from 1 upward, which swaps the
 * texture, while page 0 shows the backpack texture for the current activation state. An activation
 * value is eased between 0 and 1 on each background draw using wall-clock time.
 */
package com.altalor.client.screen;

import com.altalor.common.menu.RebBackpackMenu;
import com.altalor.common.network.ECFNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class RebBackpackScreen extends AbstractContainerScreen<RebBackpackMenu> {

    // toggle 按钮点击区域左上角（屏幕坐标）
    private int toggleX, toggleY;

    // ── 动画状态 ──────────────────────────────────────────
    /** 激活过渡动画：0.0(全关) → 1.0(全开) */
    private float activationAnim = 0f;

    /** 上次渲染时间（用于帧率无关的动画） */
    private long lastTime = 0L;

    // ── 显示页（点击侧边按钮切换；0=默认视图） ──
    private int displayPage = 0;

    public RebBackpackScreen(RebBackpackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = RebGuiTextureHelper.GUI_WIDTH;
        this.f_97727_ = RebGuiTextureHelper.GUI_HEIGHT;
        this.f_97731_ = 1000; // 隐藏背包标题
        this.f_97729_ = 1000; // 隐藏 GUI 标题
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        //点击区域左上角坐标
        this.toggleX = this.f_97735_ + RebGuiTextureHelper.REB_POWER_HIT_X;
        // Depends on the offsets from super's init, and it is recomputed on every init, so a
        // resize moves the click area.
        this.toggleY = this.f_97736_ + RebGuiTextureHelper.REB_POWER_HIT_Y;

    }

    // ── 交互逻辑 ──────────────────────────────────────────
    private void toggleActivation() {
        // The local flip comes first so the packet carries the new value: an active menu becomes
        // inactive, and false is sent.
        this.f_97732_.toggleActivation();
        ECFNetwork.sendToServer(new ECFNetwork.ToggleBackpackActivationPacket(this.f_97732_.isActivated()));
    }

    // ── 动画更新 ──────────────────────────────────────────
    private void updateAnimations() {
        long now = System.currentTimeMillis();
        if (lastTime == 0L) lastTime = now;

        float dt = (now - lastTime) / 1000f;
        lastTime = now;

        // 激活过渡：开启与关闭速度相同(6.0/s)
        float speed = 6.0f;
        // At 6 per second, a full change from 0 to 1 takes about 1/6 s, or about 0.1 per frame at
        // 60 fps; clamping keeps the value in [0, 1] after long frames.
        if (this.f_97732_.isActivated()) {
            activationAnim = Math.min(1f, activationAnim + dt * speed);
        } else {
            activationAnim = Math.max(0f, activationAnim - dt * speed);
        }
    }

    // ── 鼠标点击 ──────────────────────────────────────────
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // toggle 激活按钮
            if (mouseX >= toggleX && mouseX <= toggleX + RebGuiTextureHelper.REB_POWER_HIT_W
                    && mouseY >= toggleY && mouseY <= toggleY + RebGuiTextureHelper.REB_POWER_HIT_H) {
                toggleActivation();
                return true;
            }
            // 侧边按钮：按点击区域顺序切换到第 1~N 页
            for (int i = 0; i < RebGuiTextureHelper.REB_SIDE_HIT_Y.length; i++) {
                // Rectangles are tested in array order, so the first one that overlaps wins; all
                // of them share one x position and size.
                int bx = f_97735_ + RebGuiTextureHelper.REB_SIDE_HIT_X;
                int by = f_97736_ + RebGuiTextureHelper.REB_SIDE_HIT_Y[i];
                if (mouseX >= bx && mouseX <= bx + RebGuiTextureHelper.REB_SIDE_HIT_W
                        && mouseY >= by && mouseY <= by + RebGuiTextureHelper.REB_SIDE_HIT_H) {
                    displayPage = i + 1;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    // ── 渲染逻辑 ──────────────────────────────────────────
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        updateAnimations();

        int x = this.f_97735_;
        int y = this.f_97736_;

        RebGuiTextureHelper.renderFrame(g, getDisplayTexture(), x, y, f_97726_, f_97727_);
    }

    /** 根据 displayPage 返回要渲染的 GUI 贴图 */
    private ResourceLocation getDisplayTexture() {
        // Pages 1 to 3 map to fixed textures, and any other value uses the activation-dependent
        // backpack texture.
        return switch (displayPage) {
            case 1  -> new ResourceLocation("ecf", "textures/gui/reb_menu_jamming.png");
            case 2  -> new ResourceLocation("ecf", "textures/gui/reb_menu_map.png");
            case 3  -> new ResourceLocation("ecf", "textures/gui/reb_menu_radar.png");
            default -> RebGuiTextureHelper.getBackpackTexture(this.f_97732_.isActivated());
        };
    }


    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 不绘制标题与背包标签
    }

    // ── 提示 ─────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        
        // 显示物品提示信息
        m_280072_(g, mouseX, mouseY);
    }
}
