// Stand-in for Minecraft's RenderType, for running the mod without the game: a name and a texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** Host: a render type by name over a texture. */
    public static RenderType of(String name, ResourceLocation texture) {
        return new RenderType(name, texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
