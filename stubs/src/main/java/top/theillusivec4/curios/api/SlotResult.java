// Stand-in for Curios' SlotResult (a found curio and its slot), for running the mod without the game.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
