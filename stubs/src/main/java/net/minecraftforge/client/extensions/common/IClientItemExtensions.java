// Stand-in for Forge's IClientItemExtensions (an item's custom client renderer), for running the mod without the game.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
