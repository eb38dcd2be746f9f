/*
 * Container screen that lets the player pick a jammer mode for an entity. On init it builds four
 * buttons at fixed offsets from the window's top-left corner. Three of them are mode buttons, and
 * the one matching the menu's current mode is marked with a check. The fourth closes the screen.
 * Choosing a mode sends the entity id and mode to the server, posts a chat message and closes the
 * screen. Rendering dims the background, draws a custom bordered panel through m_7286_, then
 * centres a title and the current mode on top.
 */
package com.altalor.client.screen;

import com.altalor.common.config.JammerMode;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.network.ECFNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ECFEntityScreen extends AbstractContainerScreen<ECFEntityMenu> {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 160;
    
    /**
     * Width and height are set in the constructor so they are in place before super.m_7856_ runs
     * and computes the window position that m_7856_ then reads.
     */
    public ECFEntityScreen(ECFEntityMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
        // Прячем стандартный заголовок инвентаря
        this.f_97731_ = 9999;
    }
    
    @Override
    protected void m_7856_() {
        // The super call must come first so that f_97735_ and f_97736_ hold the window position
        // before the buttons are laid out from them.
        super.m_7856_();
        
        // Позиция окна, вычисленная при инициализации
        int left = this.f_97735_;
        int top = this.f_97736_;
        
        // The mode is read once here, so the check marks do not change until the screen is
        // initialized again.
        JammerMode currentMode = this.f_97732_.getCurrentMode();
        
        // Кнопка "Постоянный"
        Component continuousText = Component.m_237113_("Постоянный" + (currentMode == JammerMode.CONTINUOUS ? " [✓]" : ""));
        // Each button is 180 wide and 20 tall at x offset 10, stacked every 25 pixels from y
        // offset 50 to 125. With a width of 200 this leaves 10-pixel side margins, and the last
        // button ends 15 pixels above the 160 bottom.
        this.m_142416_(Button.m_253074_(continuousText, button -> {
            setMode(JammerMode.CONTINUOUS);
        })
        .m_252987_(left + 10, top + 50, 180, 20)
        .m_253136_());
        
        // Кнопка "Импульсный"
        Component burstText = Component.m_237113_("Импульсный" + (currentMode == JammerMode.BURST ? " [✓]" : ""));
        this.m_142416_(Button.m_253074_(burstText, button -> {
            setMode(JammerMode.BURST);
        })
        .m_252987_(left + 10, top + 75, 180, 20)
        .m_253136_());
        
        // Кнопка "Маскировка"
        Component stealthText = Component.m_237113_("Маскировка" + (currentMode == JammerMode.STEALTH ? " [✓]" : ""));
        this.m_142416_(Button.m_253074_(stealthText, button -> {
            setMode(JammerMode.STEALTH);
        })
        .m_252987_(left + 10, top + 100, 180, 20)
        .m_253136_());
        
        // Кнопка закрытия
        this.m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), button -> {
            this.m_7379_();
        })
        .m_252987_(left + 10, top + 125, 180, 20)
        .m_253136_());
    }
    
    private void setMode(JammerMode mode) {
        // If the menu has no entity or f_91074_ is null, nothing is sent and the screen stays
        // open.
        if (this.f_97732_.getEntity() != null && this.f_96541_.f_91074_ != null) {
            // Only the entity's numeric id is sent, paired with the chosen mode.
            int entityId = this.f_97732_.getEntity().m_19879_();
            ECFNetwork.sendToServer(new ECFNetwork.SetEntityJammerModePacket(entityId, mode));
            // The message only confirms that the request was sent, because the menu's mode is not
            // changed here.
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Установка режима: " + mode.getDisplayName().getString()));
            this.m_7379_(); // Закрываем GUI после выбора режима
        }
    }
    
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Рисуем фон окна
        int left = this.f_97735_;
        int top = this.f_97736_;
        
        // Рисуем фоновый прямоугольник с полупрозрачностью
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xC0101010);
        guiGraphics.m_280509_(left + 1, top + 1, left + this.f_97726_ - 1, top + this.f_97727_ - 1, 0xF0202020);
        
        // Рисуем рамку
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + 1, 0xFF555555);
        guiGraphics.m_280509_(left, top + this.f_97727_ - 1, left + this.f_97726_, top + this.f_97727_, 0xFF555555);
        guiGraphics.m_280509_(left, top, left + 1, top + this.f_97727_, 0xFF555555);
        guiGraphics.m_280509_(left + this.f_97726_ - 1, top, left + this.f_97726_, top + this.f_97727_, 0xFF555555);
    }
    
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Не рисуем стандартные лейблы инвентаря
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Затемняем фон на весь экран
        this.m_280273_(guiGraphics);
        
        // Рисуем фон GUI (центрированный)
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Дополнительно рисуем текст в центре
        int left = this.f_97735_;
        int top = this.f_97736_;
        
        // Заголовок
        Component titleText = Component.m_237113_("Выбор режима РЭБ");
        int titleWidth = this.f_96547_.m_92852_(titleText);
        // Example: a 100-pixel-wide title gives titleX = left + (200 - 100) / 2 = left + 50. Text
        // wider than 200 gives a negative offset and starts left of the window.
        int titleX = left + (this.f_97726_ - titleWidth) / 2;
        guiGraphics.m_280614_(this.f_96547_, titleText, titleX, top + 10, 0xFFFFFF, false);
        
        // Текущий режим
        Component modeText = Component.m_237113_("Текущий режим: " + this.f_97732_.getCurrentMode().getDisplayName().getString());
        int modeWidth = this.f_96547_.m_92852_(modeText);
        int modeX = left + (this.f_97726_ - modeWidth) / 2;
        // Unlike the button labels fixed at init, this line re-reads the menu's mode every frame.
        guiGraphics.m_280614_(this.f_96547_, modeText, modeX, top + 32, 0xAAAAAA, false);
        
        // Рисуем подсказки при наведении
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
