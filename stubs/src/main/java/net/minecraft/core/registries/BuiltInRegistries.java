// Stand-in for Minecraft's BuiltInRegistries (the registries themselves), for running the mod without the game.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.f_256798_);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);

    /** Host: every registry, in the order the loader fires their RegisterEvents. */
    public static List<Registry<?>> all() {
        return List.of(SOUND_EVENT, f_257033_, f_256780_, MENU, CREATIVE_MODE_TAB, BLOCK, BLOCK_ENTITY_TYPE);
    }

    /** Host: the registry with that key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : all()) {
            if (r.key().equals(key)) {
                return (Registry<T>) r;
            }
        }
        return null;
    }
}
