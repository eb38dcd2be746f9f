// Stand-in for Minecraft's BlockEntityRendererProvider, for running the mod without the game: only its Context type is used.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider {
    class Context {
    }
}
