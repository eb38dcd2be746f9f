/*
 * Lists the block variants and builds each one's model, texture and animation locations once, in
 * the constructor, from base names. Translation keys come from the id. byOrdinal turns a stored
 * index back into a variant.
 */
package com.altalor.common.registry;

import com.altalor.core.ECFMod;

import net.minecraft.resources.ResourceLocation;

public enum ECFVariant {
    REPEINIK(
            "repeinik",
            "ecf_repeinik",
            "ecf_repeinik"
    ),
    /**
     * CHAMOMILE has its own model and texture but reuses the repeinik animation file.
     */
    CHAMOMILE(
            "chamomile",
            "ecf_chamomile",
            "ecf_repeinik"
    );

    private final String id;
    private final ResourceLocation modelResource;
    private final ResourceLocation textureResource;
    private final ResourceLocation animationResource;

    /**
     * For example, assetBaseName "ecf_repeinik" gives ECFMod.id("geo/ecf_repeinik.geo.json") and
     * ECFMod.id("textures/block/ecf_repeinik.png").
     */
    ECFVariant(String id, String assetBaseName, String animationName) {
        this.id = id;
        this.modelResource = ECFMod.id("geo/" + assetBaseName + ".geo.json");
        this.textureResource = ECFMod.id("textures/block/" + assetBaseName + ".png");
        this.animationResource = ECFMod.id("animations/" + animationName + ".animation.json");
    }

    public String getId() {
        return id;
    }

    /**
     * Every variant returns the same bone name.
     */
    public String getBoneName() {
        return "reb";
    }

    public ResourceLocation modelResource() {
        return modelResource;
    }

    public ResourceLocation textureResource() {
        return textureResource;
    }

    public ResourceLocation animationResource() {
        return animationResource;
    }

    public String blockTranslationKey() {
        return "block.ecf." + id;
    }

    public String itemTranslationKey() {
        return "item.ecf." + id;
    }

    /**
     * Out-of-range ordinals such as -1 or 2 fall back to REPEINIK instead of throwing. Reordering
     * the constants changes which variant a stored index means.
     */
    public static ECFVariant byOrdinal(int ordinal) {
        ECFVariant[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : REPEINIK;
    }
}
