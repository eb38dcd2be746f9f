/*
 * Renders a GeckoLib backpack item model on a wearer, taking the slot context and render layer
 * parent as untyped objects. renderBackpack first gets the entity through a reflected "entity"
 * method and draws nothing without one. It then calls m_85836_ and copies a body part transform
 * from the parent's HumanoidModel when a reflected "getModel" returns one. Next it adds fixed
 * translations and two 180-degree rotations, then draws the item. Reflected lookups are cached per
 * runtime class in static maps shared by every instance.
 */
package com.altalor.client.render;

import com.altalor.client.resource.RebBackpackGeoModel;
import com.altalor.common.item.RebBackpackItem;
import com.altalor.core.ECFMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Curios renderer for REB Backpack.
 * Renders the backpack on the player's back.
 */
public class BackPackRender {

    // Cache reflection methods for performance (check once per class)
    private static final Map<Class<?>, Optional<Method>> ENTITY_METHOD_CACHE = new ConcurrentHashMap<>();
    /**
     * Like ENTITY_METHOD_CACHE, this stores Optional.empty for classes without the method, so a
     * failed getMethod lookup is not repeated every frame; ConcurrentHashMap lets several threads
     * share the cache.
     */
    private static final Map<Class<?>, Optional<Method>> GET_MODEL_METHOD_CACHE = new ConcurrentHashMap<>();

    /**
     * itemRenderer is built from geoModel, which works because instance fields initialise in
     * textual order.
     */
    private final GeoModel<RebBackpackItem> geoModel = new RebBackpackGeoModel();
    private final GeoItemRenderer<RebBackpackItem> itemRenderer = new GeoItemRenderer<>(geoModel);

    // Constants for model positioning
    private static final double PX_TO_BLOCK = 1.0 / 16.0;

    /**
     * X and Y are given directly in block units; only Z is derived from pixels: -7.5 × 0.0625 =
     * -0.46875.
     */
    private static final double ROOT_PIVOT_X = 0.00954375;
    private static final double ROOT_PIVOT_Y = -0.95503375;
    private static final double ROOT_PIVOT_Z = -7.5 * PX_TO_BLOCK;

    /**
     * Pixel offsets converted to blocks: 8/16 = 0.5, 45/16 = 2.8125, -1/16 = -0.0625.
     */
    private static final double OFFSET_X = 8.0 * PX_TO_BLOCK;
    private static final double OFFSET_Y = 45.0 * PX_TO_BLOCK;
    private static final double OFFSET_Z = -1.0 * PX_TO_BLOCK;
    
    // Cached rotations (reused every frame)
    private static final Quaternionf ROT_Y_180 = Axis.f_252436_.m_252977_(180.0f);
    /**
     * Both rotations are built once at class load and only read on each render call.
     */
    private static final Quaternionf ROT_X_180 = Axis.f_252529_.m_252977_(180.0f);

    /**
     * Custom renderBackpack method called by the ICurioRenderer proxy
     */
    public void renderBackpack(ItemStack stack, Object slotContextObj, PoseStack poseStack,
                               Object renderLayerParent, MultiBufferSource buffer, int packedLight,
                               float limbSwing, float limbSwingAmount, float partialTicks,
                               float ageInTicks, float netHeadYaw, float headPitch) {

        // Returning before m_85836_ means there is no pose change to undo.
        LivingEntity entity = tryGetEntityFromSlotContext(slotContextObj);
        if (entity == null) return;

        // Paired with m_85849_ in finally, so pose changes made here do not leak to later render
        // layers, even when rendering throws.
        poseStack.m_85836_();
        try {
            // Hook rotation/position from player body model
            tryApplyBodyTransform(renderLayerParent, poseStack);

            // Crouch offset
            if (entity.m_6047_()) {
                // This shift comes after the body transform and before the pivot and offset steps,
                // so it applies in the body part's space.
                poseStack.m_85837_(0.0, -0.2, 0.0);
            }

            // Apply pivot translation
            poseStack.m_85837_(ROOT_PIVOT_X, ROOT_PIVOT_Y, ROOT_PIVOT_Z);

            // Apply offset position
            poseStack.m_85837_(OFFSET_X, OFFSET_Y, OFFSET_Z);

            poseStack.m_252781_(Objects.requireNonNull(ROT_Y_180)); // flip
            poseStack.m_252781_(Objects.requireNonNull(ROT_X_180)); // invert

            // Render GeckoLib model
            itemRenderer.m_108829_(stack, ItemDisplayContext.NONE, poseStack, buffer, packedLight, OverlayTexture.f_118083_);

        } catch (RuntimeException e) {
            // Only log at debug level
            ECFMod.LOGGER.debug("Error rendering backpack curio", e);
        } finally {
            // Runs on success, after a caught RuntimeException, and on any other throwable, which
            // keeps the m_85836_/m_85849_ calls balanced.
            poseStack.m_85849_();
        }
    }

    /**
     * Extract entity from SlotContext object using cached reflection.
     */
    private static LivingEntity tryGetEntityFromSlotContext(Object slotContextObj) {
        // A null context has no class to look up.
        if (slotContextObj == null) return null;
        
        try {
            Class<?> slotContextClass = slotContextObj.getClass();
            
            // Get cached method, or cache the lookup
            Optional<Method> entityMethod = ENTITY_METHOD_CACHE.computeIfAbsent(slotContextClass, cls -> {
                try {
                    // getMethod finds only public, zero-argument methods, including inherited
                    // ones.
                    return Optional.of(cls.getMethod("entity"));
                } catch (ReflectiveOperationException e) {
                    // Caching the absence lets classes without entity() skip reflection on later
                    // frames.
                    return Optional.empty();
                }
            });
            
            if (entityMethod.isEmpty()) return null;
            
            // A non-LivingEntity result throws ClassCastException, which is caught below and
            // returned as null like any other failure.
            return (LivingEntity) entityMethod.get().invoke(slotContextObj);
        } catch (Exception e) {
            // Debug level keeps repeated per-frame failures out of normal logs.
            ECFMod.LOGGER.debug("Could not get entity from SlotContext", e);
            return null;
        }
    }

    /**
     * Apply body transform using cached reflection.
     */
    private static void tryApplyBodyTransform(Object renderLayerParent, PoseStack poseStack) {
        if (renderLayerParent == null) return;
        
        try {
            Class<?> parentClass = renderLayerParent.getClass();
            
            // Get cached method, or cache the lookup
            Optional<Method> getModelMethod = GET_MODEL_METHOD_CACHE.computeIfAbsent(parentClass, cls -> {
                try {
                    // As with entity(), only a public zero-argument getModel is found.
                    return Optional.of(cls.getMethod("getModel"));
                } catch (ReflectiveOperationException e) {
                    return Optional.empty();
                }
            });
            
            if (getModelMethod.isEmpty()) return;
            
            Object modelObj = getModelMethod.get().invoke(renderLayerParent);
            // Any other model type is skipped without logging, leaving the pose without the body
            // part transform.
            if (modelObj instanceof HumanoidModel<?> humanoidModel) {
                // The f_102810_ part's transform is applied to poseStack, so every later
                // translation and rotation is relative to that part.
                humanoidModel.f_102810_.m_104299_(poseStack);
            }
        } catch (Exception e) {
            // On failure the pose is left unchanged, and the backpack still renders without the
            // body part transform.
            ECFMod.LOGGER.debug("Could not get model from RenderLayerParent", e);
        }
    }
}
