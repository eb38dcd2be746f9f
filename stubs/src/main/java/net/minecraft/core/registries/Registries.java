// Stand-in for Minecraft's Registries (registry keys), for running the mod without the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Declares only seven registry keys, each in the minecraft namespace; Minecraft's Registries
 * declares a key for every built-in registry.
 */
public class Registries {
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
    /** ITEM */
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    /** ENTITY_TYPE */
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type");
    /** MENU */
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = key("menu");
    /** CREATIVE_MODE_TAB */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
    }
}
