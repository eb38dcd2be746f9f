// Stand-in for Curios' ICuriosItemHandler (an entity's worn curios), for running the mod without the game.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /**
     * Curios' interface has many more methods.
     */
    Optional<SlotResult> findFirstCurio(Item item);
}
