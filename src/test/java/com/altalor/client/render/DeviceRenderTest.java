/*
 * Draws the jammer entity, the jammer item and the worn backpack, then reads the GeoRenderRecord
 * logged for each draw: model, texture, animation, render type, played stages and bone rotations.
 * Jammers are placed by a player using the item on ground blocks at distinct x positions and are
 * switched on through the real menu and the activation packet, so each render reflects server
 * state. Every draw uses a fresh PoseStack and checks that its depth is back to 0, meaning every
 * push was popped. GeoRenderRecord.last() is read right after each draw, so nothing else may
 * render in between.
 */
package com.altalor.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.altalor.common.entity.ECFEntities;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.item.ECFItems;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.registry.ECFVariant;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.RawAnimation.Stage;
import software.bernie.geckolib.renderer.GeoRenderRecord;
import standin.Game;
import standin.Loader;
import top.theillusivec4.curios.api.CuriosApi;

/** J18: the jammer entity, the jammer item and the worn backpack drawn through GeckoLib and Curios. */
class DeviceRenderTest {
    /**
     * Shared by all draws; the assertions read the logged record, not what was written to these
     * buffers.
     */
    private static final MultiBufferSource BUFFERS = new MultiBufferSource() {};
    private static final int LIGHT = 0xF000F0;
    /**
     * Expected bone angles in radians: a half turn is π and a quarter turn is π/2.
     */
    private static final float HALF_TURN = (float) Math.PI;
    private static final float QUARTER_TURN = (float) Math.PI / 2;

    @Test
    void entityRendererPlaysTheJammerStateAndTurnsItsBones() {
        Game game = new Game();
        ServerPlayer owner = game.join("Owner", 0);
        @SuppressWarnings("unchecked")
        EntityRendererProvider<ECFEntity> provider =
                (EntityRendererProvider<ECFEntity>) Loader.entityRenderers().get(ECFEntities.ECF_ENTITY.get());
        EntityRenderer<ECFEntity> renderer = provider.create(new EntityRendererProvider.Context());

        // Placed while facing yaw 90 at x=2, so the entity appears at (2, 64, 0).
        ECFEntity repeinik = place(game, owner, ECFItems.ECF_BLOCK_ITEM.get(), 90.0F, 2);
        GeoRenderRecord off = render(renderer, repeinik);
        assertEquals(ECFVariant.REPEINIK.modelResource(), off.model());
        assertEquals(ECFVariant.REPEINIK.textureResource(), off.texture());
        assertEquals(ECFVariant.REPEINIK.animationResource(), off.animation());
        assertEquals("entity_translucent", off.renderType().name());
        // Before the jammer is switched on, the controller holds "idle" on its last frame; once it
        // is switched on, "rotating" loops.
        assertEquals(List.of(new Stage("idle", "HOLD_ON_LAST_FRAME")), off.played().get("controller"));
        // The reb bone follows the placement yaw: 90° gives π/2 around y.
        assertEquals(QUARTER_TURN, off.bones().get("reb").y, 1e-5);
        switchOn(game, owner, repeinik);
        assertEquals(List.of(new Stage("rotating", "LOOP")), render(renderer, repeinik).played().get("controller"));

        ECFEntity chamomile = place(game, owner, ECFItems.ECF_CHAMOMILE_ITEM.get(), 0.0F, 4);
        GeoRenderRecord folded = render(renderer, chamomile);
        assertEquals(ECFVariant.CHAMOMILE.modelResource(), folded.model());
        // The chamomile uses its own model but the Repeinik animation file.
        assertEquals(ECFVariant.REPEINIK.animationResource(), folded.animation());
        assertEquals(List.of(new Stage("idle", "HOLD_ON_LAST_FRAME")), folded.played().get("controller"));
        // A chamomile that has never been used keeps both arm bones at a half turn; switching it
        // on moves them to -π/2 and +π/2.
        assertBones(folded, HALF_TURN, HALF_TURN);
        switchOn(game, owner, chamomile);
        assertBones(render(renderer, chamomile), -QUARTER_TURN, QUARTER_TURN);
        // A saved yaw alone counts as having been used.
        assertBones(render(renderer, place(game, owner, ECFItems.ECF_CHAMOMILE_ITEM.get(), 90.0F, 6)),
                -QUARTER_TURN, QUARTER_TURN);
    }

    @Test
    void itemRendererShowsTheItemsVariantDeployedAtYawZero() {
        new Game();
        ItemStack stack = new ItemStack(ECFItems.ECF_CHAMOMILE_ITEM.get());
        // Found through IClientItemExtensions, the same lookup the game uses for an item's custom
        // renderer.
        BlockEntityWithoutLevelRenderer renderer = IClientItemExtensions.of(stack).getCustomRenderer();
        assertInstanceOf(ECFItemRenderer.class, renderer);
        PoseStack pose = new PoseStack();
        renderer.m_108829_(stack, ItemDisplayContext.GUI, pose, BUFFERS, LIGHT, OverlayTexture.f_118083_);

        GeoRenderRecord item = GeoRenderRecord.last();
        // Depth 0 after the draw shows the item renderer popped every pose it pushed.
        assertEquals(0, pose.depth());
        assertEquals(ECFVariant.CHAMOMILE.modelResource(), item.model());
        assertEquals(ECFVariant.CHAMOMILE.textureResource(), item.texture());
        assertEquals("entity_translucent", item.renderType().name());
        // The item is shown in the deployed pose, with arms at -π/2 and +π/2, and reb left
        // unrotated because an item has no yaw.
        assertBones(item, -QUARTER_TURN, QUARTER_TURN);
        assertEquals(0.0F, item.bones().get("reb").y);
    }

    @Test
    void wornBackpackIsDrawnThroughCuriosLoweredWhileCrouching() {
        Game game = new Game();
        ServerPlayer wearer = game.join("Wearer", 0);
        CuriosApi.equip(wearer, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get()));

        GeoRenderRecord standing = renderWorn(game, wearer);
        // Curios draws the backpack through GeoItemRenderer, and renderWorn checks that exactly
        // one record was logged.
        assertEquals("GeoItemRenderer", standing.renderer());
        assertEquals("ecf:geo/ecf_reb_backpack.geo.json", standing.model().toString());
        assertEquals("ecf:textures/item/reb_backpack.png", standing.texture().toString());
        assertEquals("ecf:animations/empty.animation.json", standing.animation().toString());

        wearer.setShiftKeyDown(true);
        // The tick lets the crouch take effect before the second draw.
        game.tick();
        GeoRenderRecord crouching = renderWorn(game, wearer);
        Vector3f up = standing.pose().getTranslation(new Vector3f());
        Vector3f down = crouching.pose().getTranslation(new Vector3f());
        // Crouching lowers the backpack by 0.2 on y only; x and z must not move.
        assertEquals(-0.2F, down.y - up.y, 1e-5);
        assertEquals(up.x, down.x, 1e-5);
        assertEquals(up.z, down.z, 1e-5);
    }

    /** The player faces yaw and uses the item on the ground block at (x, 63, 0). */
    private static ECFEntity place(Game game, ServerPlayer player, Item item, float yaw, int x) {
        // Set before the item is used, because placement rotates the new entity from the player's
        // yaw at that moment.
        player.m_146922_(yaw);
        player.m_150109_().setItem(player.m_150109_().selected, new ItemStack(item));
        game.useItemOn(player, new BlockPos(x, 63, 0), Direction.UP);
        // The entity stands one block above the clicked block, so it is found at y 64; each call
        // uses its own x, which keeps lookups from matching an earlier jammer.
        return game.level().entities().stream()
                .filter(e -> e instanceof ECFEntity && e.m_20183_().equals(new BlockPos(x, 64, 0)))
                .map(ECFEntity.class::cast).findFirst().orElseThrow();
    }

    /** Battery shift-clicked in through the jammer's menu, then the client's switch-on packet. */
    private static void switchOn(Game game, ServerPlayer owner, ECFEntity jammer) {
        ItemStack battery = new ItemStack(ModItems.BATTERY.get());
        // The charge gives the jammer a battery, which the activation check at the end of this
        // method depends on.
        BatteryItem.setEnergy(battery, 100000);
        owner.m_150109_().setItem(1, battery);
        game.interact(owner, jammer);
        Minecraft.m_91087_().clickSlot(29, true);
        // The menu is closed before the packet, so activation comes through the packet handler.
        game.closeMenu(owner);
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(jammer.m_19879_(), true));
        // The tick lets the server handle the packet before isActivated is read.
        game.tick();
        assertEquals(true, jammer.isActivated());
    }

    private static GeoRenderRecord render(EntityRenderer<ECFEntity> renderer, ECFEntity entity) {
        PoseStack pose = new PoseStack();
        // Passes the entity's own yaw and partial tick 0, so the bone angles depend only on the
        // entity's state.
        renderer.render(entity, entity.m_146908_(), 0.0F, pose, BUFFERS, LIGHT);
        assertEquals(0, pose.depth());
        return GeoRenderRecord.last();
    }

    private static GeoRenderRecord renderWorn(Game game, ServerPlayer wearer) {
        // Clearing first makes the size check count only this draw.
        GeoRenderRecord.clear();
        PoseStack pose = new PoseStack();
        CuriosApi.renderWorn(game.local(wearer), pose, null, BUFFERS, LIGHT, 0.0F);
        assertEquals(0, pose.depth());
        assertEquals(1, GeoRenderRecord.log().size());
        return GeoRenderRecord.last();
    }

    private static void assertBones(GeoRenderRecord render, float left, float right) {
        assertEquals(left, render.bones().get("left").x, 1e-5);
        assertEquals(right, render.bones().get("right").x, 1e-5);
    }
}
