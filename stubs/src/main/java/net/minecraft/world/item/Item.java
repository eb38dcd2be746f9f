// Stand-in for Minecraft's Item (+ Properties): an item kind with stack size and inventory tick, for running the mod without the game.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class Item implements ItemLike {
    /** Host: what an empty stack holds. */
    public static final Item AIR = new Item(new Properties());

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** inventoryTick: called each tick for a stack in an inventory (or worn curio, slot -1). */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** useOn: the item is used on a block face. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Forge: client render extensions (none by default). */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Host (Forge): capabilities a stack of this item offers; null for none. */
    public ICapabilityProvider initCapabilities(ItemStack stack) {
        return null;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }

        /** rarity: drawing only, not kept */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /** fireResistant: no fire or lava here, not kept */
        public Properties m_41486_() {
            return this;
        }
    }
}
