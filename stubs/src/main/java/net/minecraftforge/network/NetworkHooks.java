// Stand-in for Forge's NetworkHooks.openScreen (server menu, client menu from extra data, screen), for running the mod without the game.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int id = player.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        // Forge first closes any menu already open, then after assigning calls initMenu and posts
        // PlayerContainerEvent.Open; this stub does none of these and only sets the field.
        player.f_36096_ = menu;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) {
            return; // that player's client is not in this JVM
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.copiedBuffer(buf.unwrap()));
        MenuType<?> type = menu.getType();
        AbstractContainerMenu clientMenu = type.create(id, local.m_150109_(), wire);
        local.f_36096_ = clientMenu;
        Screen screen = MenuScreens.create(type, clientMenu, local.m_150109_(), provider.m_5446_());
        mc.setScreen(screen);
    }
}
