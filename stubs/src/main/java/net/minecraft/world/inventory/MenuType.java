// Stand-in for Minecraft's MenuType (makes the client copy of a menu from the open-screen data), for running the mod without the game.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Host: the client menu for window id, built from the extra data the server wrote. */
    public T create(int id, Inventory inventory, FriendlyByteBuf data) {
        return factory.create(id, inventory, data);
    }
}
