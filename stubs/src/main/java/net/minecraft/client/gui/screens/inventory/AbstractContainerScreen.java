// Stand-in for Minecraft's AbstractContainerScreen (screen over a menu), for running the mod without the game: layout, background/slots/labels render, slot tooltip.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_ = f_97727_ - 94;
    protected final T f_97732_;
    protected int f_97735_;
    protected int f_97736_;
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** Host: the client menu shown. */
    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("container.inventory"), 8, f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        hoveredSlot = null;
        // Here every slot's item is drawn and any slot can become hovered, while the game skips
        // inactive slots and also paints a highlight on the hovered slot.
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6657_()) {
                g.item(itemId(slot.m_7993_()), slot.f_40220_, slot.f_40221_);
            }
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                hoveredSlot = slot;
            }
        }
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_97732_.getCarried().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            // Here the tooltip is only the item's registry id, while the game shows the stack's
            // full tooltip lines.
            g.m_280666_(f_96547_, List.of(Component.m_237113_(itemId(hoveredSlot.m_7993_()))), mouseX, mouseY);
        }
    }

    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_;
        double my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private static String itemId(ItemStack stack) {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }
}
