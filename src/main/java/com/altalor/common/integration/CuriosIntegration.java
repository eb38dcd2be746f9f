/*
 * Looks up the mod's backpack item in a Curios slot and registers that slot with Curios, doing
 * nothing when the curios mod is absent. findRebBackpack tries the inventory-handler lookup first
 * and falls back to the helper lookup, catching LinkageError as well as Exception so either API
 * shape works; it returns f_41583_ when neither finds the item. registerSlot queues an inter-mod
 * message whose payload is built by reflection against whichever SlotTypeMessage form is present.
 */
package com.altalor.common.integration;

import com.altalor.common.item.ECFItems;
import com.altalor.core.ECFMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import top.theillusivec4.curios.api.CuriosApi;

public final class CuriosIntegration {
    /**
     * Identifier sent as the slot type in registerSlot's message.
     */
    public static final String SLOT_ID = "reb_backpack";

    private CuriosIntegration() {}

    public static boolean isCuriosLoaded() {
        return ModList.get().isLoaded("curios");
    }

    public static ItemStack findRebBackpack(LivingEntity entity) {
        if (!isCuriosLoaded()) {
            return ItemStack.f_41583_;
        }

        AtomicReference<ItemStack> found = new AtomicReference<>(ItemStack.f_41583_);

        try {
            CuriosApi.getCuriosInventory(entity).ifPresent(handler ->
                    handler.findFirstCurio(ECFItems.REB_BACKPACK.get())
                            .ifPresent(slotResult -> found.set(slotResult.stack())));
        } catch (Exception | LinkageError ignored) {
            // A Curios API without this lookup throws NoSuchMethodError, an Error; the older one
            // below is tried instead.
        }

        // The helper lookup runs only when the first lookup left a stack for which m_41619_ is
        // true, which also covers the case where it threw.
        if (!found.get().m_41619_()) {
            return found.get();
        }
        try {
            Optional<ImmutableTriple<String, Integer, ItemStack>> equipped = CuriosApi.getCuriosHelper()
                    .findEquippedCurio(ECFItems.REB_BACKPACK.get(), entity);
            if (equipped.isPresent()) {
                return equipped.get().getRight();
            }
        } catch (Exception | LinkageError e) {
            ECFMod.LOGGER.debug("Could not resolve REB backpack in Curios: {}", e.getMessage());
        }

        return ItemStack.f_41583_;
    }

    public static void init() {
        ECFMod.LOGGER.info("Curios API loaded: {}", isCuriosLoaded());
    }

    public static void registerSlot() {
        if (!isCuriosLoaded()) {
            return;
        }
        try {
            // sendTo only queues this supplier; Curios calls it later when it reads its messages,
            // so exceptions thrown inside reach the inner catch, not the outer one.
            InterModComms.sendTo("curios", "register_type", () -> {
                try {
                    Class<?> slotTypeMessageClass = Class.forName(
                            "top.theillusivec4.curios.api.SlotTypeMessage");

                    // Three forms are tried in order: a four-argument constructor, a static
                    // create(String, int), then a Builder taking the ID with size 1. Each later
                    // form is tried only when the earlier form's method is missing.
                    try {
                        Constructor<?> constructor = slotTypeMessageClass.getConstructor(
                                String.class, int.class, boolean.class, boolean.class);
                        return constructor.newInstance(SLOT_ID, 1, true, false);
                    } catch (NoSuchMethodException e1) {
                        try {
                            Method createMethod = slotTypeMessageClass.getMethod(
                                    "create", String.class, int.class);
                            return createMethod.invoke(null, SLOT_ID, 1);
                        } catch (NoSuchMethodException e2) {
                            // A missing Builder class or builder method here is not caught by the
                            // e2 handler and falls through to the catch below, which logs and
                            // returns null.
                            Class<?> builderClass = Class.forName(
                                    "top.theillusivec4.curios.api.SlotTypeMessage$Builder");
                            Constructor<?> builderConstructor = builderClass.getConstructor(String.class);
                            Object builder = builderConstructor.newInstance(SLOT_ID);
                            Method sizeMethod = builderClass.getMethod("size", int.class);
                            sizeMethod.invoke(builder, 1);
                            Method buildMethod = builderClass.getMethod("build");
                            return buildMethod.invoke(builder);
                        }
                    }
                } catch (Exception ex) {
                    ECFMod.LOGGER.error("Failed to create SlotTypeMessage: ", ex);
                    return null;
                }
            });

            ECFMod.LOGGER.info("Registered Curios slot: {}", SLOT_ID);
        } catch (Exception e) {
            ECFMod.LOGGER.error("Failed to register Curios slot: ", e);
        }
    }
}
