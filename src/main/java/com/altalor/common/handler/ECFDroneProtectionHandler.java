package com.altalor.common.handler;

import com.altalor.common.integration.SuperbWarfareIntegration;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Impede que drones recebam dano.
 */
@Mod.EventBusSubscriber(modid = "ecf")
public class ECFDroneProtectionHandler {

    /**
     * Runs for every living entity hit; only drones are affected, and every other entity passes
     * through untouched.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity entity = event.getEntity();

        // Bloquear dano a drones
        if (!SuperbWarfareIntegration.isDrone(entity)) {
            // Non-drones return before the event is touched, so their damage still applies.
            return;
        }

        // Cancelar o evento de dano
        event.setCanceled(true);
    }
}
