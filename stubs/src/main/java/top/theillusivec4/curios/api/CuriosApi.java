// Stand-in for Curios' CuriosApi plus the host's curio slots (kept per UUID), for running the mod without the game.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.InterModComms;
import org.apache.commons.lang3.tuple.ImmutableTriple;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.util.ICuriosHelper;

public final class CuriosApi {
    /** Slot type id -> size, filled from IMC "register_type". */
    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    /** Wearer UUID -> slot type id -> stacks; client and server players share a UUID, so they see the same. */
    private static final Map<UUID, Map<String, ItemStack[]>> WORN = new LinkedHashMap<>();

    private CuriosApi() {}

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) {
            return LazyOptional.empty();
        }
        ICuriosItemHandler handler = item -> find(entity, item,
                (ctx, stack) -> new SlotResult(ctx, stack));
        return LazyOptional.of(() -> handler);
    }

    @Deprecated
    public static ICuriosHelper getCuriosHelper() {
        return (item, entity) -> find(entity, item,
                (ctx, stack) -> new ImmutableTriple<>(ctx.identifier(), ctx.index(), stack));
    }

    private static <R> Optional<R> find(LivingEntity entity, Item item, BiFunction<SlotContext, ItemStack, R> result) {
        Map<String, ItemStack[]> slots = WORN.get(entity.m_20148_());
        if (slots == null) {
            return Optional.empty();
        }
        for (Map.Entry<String, ItemStack[]> e : slots.entrySet()) {
            ItemStack[] stacks = e.getValue();
            for (int i = 0; i < stacks.length; i++) {
                if (!stacks[i].m_41619_() && stacks[i].m_150930_(item)) {
                    // Cosmetic is always false and visible always true in this stub, unlike
                    // Curios, where both come from the slot.
                    return Optional.of(result.apply(new SlotContext(e.getKey(), entity, i, false, true), stacks[i]));
                }
            }
        }
        return Optional.empty();
    }

    /** Host: Curios reads the "register_type" messages sent to it. */
    public static void processIMC(List<InterModComms.IMCMessage> messages) {
        for (InterModComms.IMCMessage m : messages) {
            if (m.method().equals("register_type") && m.messageSupplier().get() instanceof SlotTypeMessage t) {
                SLOT_TYPES.merge(t.getIdentifier(), t.getSize(), Math::max);
            }
        }
    }

    /** Host: registered slot types and their sizes. */
    public static Map<String, Integer> slotTypes() {
        return SLOT_TYPES;
    }

    /** Host: puts a stack into the first empty slot of a registered type; false if all are full. */
    public static boolean equip(LivingEntity entity, String slotId, ItemStack stack) {
        Integer size = SLOT_TYPES.get(slotId);
        if (size == null) {
            throw new IllegalArgumentException("No curio slot type registered: " + slotId);
        }
        ItemStack[] stacks = WORN.computeIfAbsent(entity.m_20148_(), k -> new LinkedHashMap<>())
                .computeIfAbsent(slotId, k -> filled(size));
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) {
                stacks[i] = stack;
                return true;
            }
        }
        return false;
    }

    private static ItemStack[] filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        java.util.Arrays.fill(stacks, ItemStack.f_41583_);
        return stacks;
    }

    /** Host (server tick): each worn stack gets Item.inventoryTick with slot -1, as Curios does. */
    public static void tickWorn(LivingEntity entity) {
        Map<String, ItemStack[]> slots = WORN.get(entity.m_20148_());
        if (slots == null) {
            return;
        }
        for (ItemStack[] stacks : slots.values()) {
            for (ItemStack stack : stacks) {
                if (!stack.m_41619_()) {
                    stack.m_41720_().m_6883_(stack, entity.m_9236_(), entity, -1, false);
                }
            }
        }
    }

    /** Host (player render layer): calls the registered renderer of each worn stack. */
    public static void renderWorn(LivingEntity entity, PoseStack poseStack, Object renderLayerParent,
            MultiBufferSource buffers, int light, float partialTicks) {
        Map<String, ItemStack[]> slots = WORN.get(entity.m_20148_());
        if (slots == null) {
            return;
        }
        for (Map.Entry<String, ItemStack[]> e : slots.entrySet()) {
            ItemStack[] stacks = e.getValue();
            for (int i = 0; i < stacks.length; i++) {
                ItemStack stack = stacks[i];
                if (stack.m_41619_()) {
                    continue;
                }
                SlotContext ctx = new SlotContext(e.getKey(), entity, i, false, true);
                // Limb swing, head yaw and head pitch are always 0 in this stub; Curios passes the
                // wearer's values.
                CuriosRendererRegistry.getRenderer(stack.m_41720_()).ifPresent(r -> r.render(stack, ctx, poseStack,
                        renderLayerParent, buffers, light, 0, 0, partialTicks, entity.f_19797_ + partialTicks, 0, 0));
            }
        }
    }
}
