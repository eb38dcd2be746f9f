// Stand-in for Minecraft's MultiBufferSource (vertex buffers by render type), for running the mod without the game: nothing is drawn.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
