/*
 * Client-only setup on the mod event bus: it binds the custom entity to its renderer, hands
 * key-mapping registration to ECFKeyBindings, and during client setup binds three menu types to
 * their screen classes. After the screens, the same queued task tries to attach a backpack
 * renderer through the Curios API. Curios classes are looked up by name at runtime, so this code
 * links even when that mod is absent. The renderer is a dynamic proxy that forwards Curios render
 * calls to one shared BackPackRender, and registration tries two method signatures in turn.
 */
package com.altalor.client;

import com.altalor.client.render.BackPackRender;
import com.altalor.client.render.ECFEntityRenderer;
import com.altalor.client.screen.ECFBlockScreen;
import com.altalor.client.screen.RebBackpackScreen;
import com.altalor.client.screen.RepeinikRebScreen;
import com.altalor.common.entity.ECFEntities;
import com.altalor.common.integration.CuriosIntegration;
import com.altalor.common.item.ECFItems;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RebBackpackMenu;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.core.ECFMod;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "ecf", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ECFClient {
	
	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// The constructor reference is the factory the event uses to build a renderer for this
		// entity type.
		event.registerEntityRenderer(ECFEntities.ECF_ENTITY.get(), ECFEntityRenderer::new);
	}

	@SubscribeEvent
	public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		// ECFKeyBindings.register creates and stores the static mappings read by its tick and key
		// handlers; until it runs those fields stay null, which is why the handlers check them
		// first.
		ECFKeyBindings.register(event);
	}
	
	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		event.enqueueWork(() -> {
			// Enqueue work to be done on the main thread
			ECFMod.LOGGER.info("Registering client menu screens for ECF");
			// Each call pairs a menu type, read from its registry holder, with a factory taking
			// (menu, inventory, title) that builds the matching screen.
			MenuScreens.m_96206_(ECFEntityMenu.ECF_ENTITY_MENU.get(),
					ECFBlockScreen::new
			);
			
			MenuScreens.m_96206_(RepeinikRebMenu.REPEINIK_REB_MENU.get(),
					(menu, inv, title) -> new RepeinikRebScreen(menu, inv, title)
			);
			
			// Register REB backpack menu screen
			MenuScreens.m_96206_(
					RebBackpackMenu.REB_BACKPACK_MENU.get(),
					(menu, inv, title) -> new RebBackpackScreen(menu, inv, title)
			);
			ECFMod.LOGGER.info("Registered REB backpack menu screen binding");
			
			// Register Curios renderer for REB Backpack (if Curios is loaded)
			registerCuriosRenderers();
		});
	}
	
	/**
	 * Registers Curios renderer for REB Backpack via reflection.
	 */
	private static void registerCuriosRenderers() {
		// Without this check, Class.forName below would throw and land in the outer catch;
		// returning early logs a warning instead of an error.
		if (!CuriosIntegration.isCuriosLoaded()) {
			ECFMod.LOGGER.warn("Curios is NOT loaded on client - REB backpack curio renderer will NOT be registered");
			return;
		}
		
		ECFMod.LOGGER.info("Curios is loaded - registering REB backpack curio renderer...");
		try {
			// Use reflection to register Curios renderer
			Class<?> rendererRegistryClass = Class.forName("top.theillusivec4.curios.api.client.CuriosRendererRegistry");
			Class<?> curioRendererInterface = Class.forName("top.theillusivec4.curios.api.client.ICurioRenderer");
			
			// Backpack renderer that the proxy delegates to
			BackPackRender renderer = new BackPackRender();
			
			// Create a dynamic proxy that implements ICurioRenderer
			Object proxyRenderer = Proxy.newProxyInstance(
				curioRendererInterface.getClassLoader(),
				new Class[]{curioRendererInterface},
				(proxy, method, args) -> {
					// Only a method named render with at least 12 arguments is forwarded, and the
					// numeric arguments go through Number so boxed Integer or Float values both
					// convert. The proxy returns null for every call, render included.
					if (method.getName().equals("render") && args != null && args.length >= 12) {
						try {
							// Call internal render logic via BackPackRender
							renderer.renderBackpack(
								(ItemStack) args[0], // stack
								args[1], // slotContext
								(PoseStack) args[2], // matrixStack
								args[3], // renderLayerParent
								(MultiBufferSource) args[4], // renderTypeBuffer
								((Number) args[5]).intValue(), // light - cast to int
								((Number) args[6]).floatValue(), // limbSwing
								((Number) args[7]).floatValue(), // limbSwingAmount
								((Number) args[8]).floatValue(), // partialTicks
								((Number) args[9]).floatValue(), // ageInTicks
								((Number) args[10]).floatValue(), // netHeadYaw
								((Number) args[11]).floatValue()  // headPitch
							);
						} catch (Exception e) {
							// Only the message is logged, so an exception thrown while drawing
							// does not escape the Curios render call.
							ECFMod.LOGGER.error("Error in render proxy: {}", e.getMessage());
						}
					}
					return null;
				}
			);
			
			// Use reflection to call CuriosRendererRegistry.register
			// First try signature: register(Item item, ICurioRenderer renderer)
			try {
				// If this signature is absent, NoSuchMethodException falls to the Supplier
				// variant; any other failure from getMethod or invoke goes to the outer catch
				// instead.
				Method registerMethod = rendererRegistryClass.getMethod("register", 
					Item.class, 
					curioRendererInterface);
				registerMethod.invoke(null, ECFItems.REB_BACKPACK.get(), proxyRenderer);
				ECFMod.LOGGER.info("Registered Curios renderer for REB Backpack (method 1)");
			} catch (NoSuchMethodException e1) {
				// Try alternative signature with Supplier
				try {
					Class<?> supplierClass = Class.forName("java.util.function.Supplier");
					Method registerMethod = rendererRegistryClass.getMethod("register", 
						Item.class, 
						supplierClass);
					// This Supplier proxy answers every call with the same proxyRenderer, so
					// Curios gets one shared renderer however often it asks.
					Object supplier = Proxy.newProxyInstance(
						supplierClass.getClassLoader(),
						new Class[]{supplierClass},
						(proxy, method, args) -> proxyRenderer
					);
					registerMethod.invoke(null, ECFItems.REB_BACKPACK.get(), supplier);
					ECFMod.LOGGER.info("Registered Curios renderer for REB Backpack (method 2)");
				} catch (Exception e2) {
					ECFMod.LOGGER.error("Failed to register Curios renderer: {}", e2.getMessage());
					e2.printStackTrace();
				}
			}
		} catch (Exception e) {
			ECFMod.LOGGER.error("Failed to register Curios renderer: {}", e.getMessage());
			e.printStackTrace();
		}
	}

}
