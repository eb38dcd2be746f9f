// Stand-in for Forge's IClientItemExtensions (an item's custom client renderer), for running the mod without the game.
package net.minecraftforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };
    /** Host: each item's extension, collected once. */
    Map<Item, IClientItemExtensions> COLLECTED = new HashMap<>();

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Null here; Forge's default returns the game's built-in item renderer.
        return null;
    }

    /** The stack's item's extension, collected once per item from Item.initializeClient as Forge does; DEFAULT if none. */
    static IClientItemExtensions of(ItemStack stack) {
        return COLLECTED.computeIfAbsent(stack.m_41720_(), item -> {
            IClientItemExtensions[] found = {DEFAULT};
            item.initializeClient(extension -> found[0] = extension);
            return found[0];
        });
    }
}
