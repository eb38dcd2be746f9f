/*
 * Registers the ecf command tree with Brigadier and implements its handlers, which act on
 * ECFEntity instances in the sender's level. Each subcommand (give, info, info with an id, mode)
 * is wired to a static handler that reads its parsed arguments, finds entities by scanning every
 * entity in the level, and replies through the source with translatable or literal components.
 * Each handler catches any exception, reports its message to the sender and returns 0; normal
 * completion returns 1.
 */
package com.altalor.common.command;

import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.item.ECFItems;
import com.altalor.core.ECFMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * ECF 플러그인 스타일 명령어 클래스
 * /ecf info - 모든 ECF 엔티티 정보 표시
 * /ecf give <player> <count> - ECF 아이템 지급
 * /ecf info <id> - 특정 ECF 엔티티 정보 표시
 * /ecf mode <id> <mode> - 재머 모드 설정
 */
public class ECFCommands {
    
    /**
     * Call once with the dispatcher. The requires predicate with argument 2 sits on the root node,
     * so it gates every subcommand, including the bare one.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ecf")
            .requires(source -> source.m_6761_(2))
            
            // /ecf - 사용법 표시
            .executes(context -> {
                // Returning 0 makes the bare command count as no success, though the usage text is
                // still sent.
                context.getSource().m_81352_(Component.m_237115_("ecf.command.usage"));
                return 0;
            })
            
            // /ecf give <player> <count>
            .then(Commands.m_82127_("give")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                        .executes(ECFCommands::giveECFBlock)
                    )
                )
            )
            
            // /ecf info 또는 /ecf info <id>
            .then(Commands.m_82127_("info")
                .executes(ECFCommands::listAllECFEntities)
                .then(Commands.m_82129_("ecf_id", IntegerArgumentType.integer(1))
                    .executes(ECFCommands::showECFInfo)
                )
            )
            
            // /ecf mode <id> <mode>
            .then(Commands.m_82127_("mode")
                .then(Commands.m_82129_("ecf_id", IntegerArgumentType.integer(1))
                    .then(Commands.m_82129_("mode", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // These are only hints. setJammerMode upper-cases whatever string it
                            // gets and lets JammerMode.valueOf decide, so any enum constant name
                            // is accepted.
                            builder.suggest("continuous");
                            builder.suggest("burst");
                            builder.suggest("stealth");
                            return builder.buildFuture();
                        })
                        .executes(ECFCommands::setJammerMode)
                    )
                )
            )
        );
    }
    
    /**
     * /ecf give 명령어
     */
    private static int giveECFBlock(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            // The argument bounds keep count between 1 and 64.
            int count = IntegerArgumentType.getInteger(context, "count");
            
            ItemStack stack = new ItemStack(ECFItems.ECF_BLOCK_ITEM.get(), count);
            
            // If the m_36054_ call returns false, the same stack is passed to m_36176_ with false
            // instead.
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            
            context.getSource().m_288197_(
                () -> Component.m_237110_("commands.ecf.give.success", count, player.m_7755_().getString()),
                true
            );
            
            return 1;
        } catch (Exception e) {
            // Any failure, including a player argument that does not resolve, is reported with its
            // raw message, and the handler returns 0.
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * /ecf info <id> 명령어
     */
    private static int showECFInfo(CommandContext<CommandSourceStack> context) {
        try {
            int ecfId = IntegerArgumentType.getInteger(context, "ecf_id");
            ServerLevel level = context.getSource().m_81372_();
            // Only the first match is shown if several entities share an id.
            ECFEntity found = findLiveEntity(level, ecfId);
            if (found == null) {
                context.getSource().m_81352_(Component.m_237110_("commands.ecf.info.not_found", ecfId));
                return 0;
            }
            
            showEntityInfo(context, found, ecfId);
            return 1;
            
        } catch (Exception e) {
            ECFMod.LOGGER.error("Failed to show ECF info", e);
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Scans every entity in the level on each call and returns the first ECFEntity whose id equals
     * ecfId, or null when none does.
     */
    private static ECFEntity findLiveEntity(ServerLevel level, int ecfId) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof ECFEntity ecfEntity && ecfEntity.getEcfId() == ecfId) {
                return ecfEntity;
            }
        }
        return null;
    }
    
    /**
     * Each line goes out as a separate message in a fixed order: header, variant, status, mode,
     * battery, health, position, divider, then the stat header.
     */
    private static void showEntityInfo(CommandContext<CommandSourceStack> context, ECFEntity entity, int ecfId) {
        CommandSourceStack source = context.getSource();
        
        source.m_288197_(() -> formatHeader(ecfId, "ENTITY"), false);
        source.m_288197_(() -> formatLine("ecf.command.info.variant", entity.getVariant().getId().toUpperCase(Locale.ROOT)), false);
        source.m_288197_(() -> formatLine("ecf.command.info.status", entity.isActivated() ? "ACTIVE" : "IDLE"), false);
        source.m_288197_(() -> formatLine("ecf.command.info.mode", entity.getJammerMode().getDisplayName().getString()), false);
        source.m_288197_(() -> formatLine("ecf.command.info.battery", entity.getBatteryPercent() + "%"), false);
        // %.0f rounds to whole numbers, so health 19.6 of 20 shows as 20/20.
        source.m_288197_(() -> formatLine("ecf.command.info.health", String.format("%.0f/%.0f", entity.getHealth(), entity.getMaxHealth())), false);
        
        // Position is read once before the suppliers, so all three coordinates come from the same
        // value.
        BlockPos pos = entity.m_20183_();
        source.m_288197_(() -> formatLine("ecf.command.info.position", 
            String.format("%d, %d, %d", pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), false);
        source.m_288197_(() -> Component.m_237113_("----------------------").m_130940_(ChatFormatting.DARK_GRAY), false);
        // Only the stat header key is sent; no stat values follow it.
        source.m_288197_(() -> formatStatLine("ecf.command.info.stat_header"), false);
    }
    
    private static MutableComponent formatHeader(int ecfId, String type) {
        // For id 3 and type ENTITY this gives ======= ECF #3 [ENTITY] ======= in aqua.
        return Component.m_237113_("======= ECF #" + ecfId + " [" + type + "] =======").m_130940_(ChatFormatting.AQUA);
    }
    
    private static MutableComponent formatLine(String key, String value) {
        // The value is appended in white after the translated key, e.g. the battery key followed
        // by ": 75%".
        return Component.m_237115_(key).m_7220_(Component.m_237113_(": " + value).m_130940_(ChatFormatting.WHITE));
    }
    
    private static MutableComponent formatStatLine(String key) {
        // Gold, unlike the white value part of formatLine.
        return Component.m_237115_(key).m_130940_(ChatFormatting.GOLD);
    }
    
    /**
     * /ecf info 명령어 - 모든 배치된 ECF 엔티티 표시
     */
    private static int listAllECFEntities(CommandContext<CommandSourceStack> context) {
        try {
            ServerLevel level = context.getSource().m_81372_();
            // Groups entities by owner UUID string; all entities without an owner share the key
            // Unknown.
            Map<String, List<ECFEntity>> byOwner = new HashMap<>();
            
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof ECFEntity ecfEntity) {
                    String ownerKey = ecfEntity.getOwnerUUID() != null ? ecfEntity.getOwnerUUID().toString() : "Unknown";
                    byOwner.computeIfAbsent(ownerKey, k -> new ArrayList<>()).add(ecfEntity);
                }
            }
            
            // An empty level still counts as success and returns 1, with only the no_blocks
            // message.
            if (byOwner.isEmpty()) {
                context.getSource().m_288197_(() -> Component.m_237115_("commands.ecf.info.no_blocks"), false);
                return 1;
            }
            
            context.getSource().m_288197_(() -> Component.m_237115_("commands.ecf.info.all_header"), false);
            
            // HashMap iteration order, so owner groups appear in no fixed order.
            for (Map.Entry<String, List<ECFEntity>> entry : byOwner.entrySet()) {
                String owner = entry.getKey();
                List<ECFEntity> entities = entry.getValue();
                
                // Each owner line is followed by one indented line per entity with its id, variant
                // id, status and block position.
                context.getSource().m_288197_(() -> Component.m_237113_(owner + ": " + entities.size() + " entity(s)"), false);
                
                for (ECFEntity e : entities) {
                    BlockPos pos = e.m_20183_();
                    // The variant id is shown as stored here, while showEntityInfo upper-cases it.
                    context.getSource().m_288197_(() -> Component.m_237113_("  ECF #" + e.getEcfId() + " [" + e.getVariant().getId() + "] " +
                        (e.isActivated() ? "ACTIVE" : "IDLE") + " @ " + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()), false);
                }
            }
            
            return 1;
            
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * /ecf mode <id> <mode> 명령어
     */
    private static int setJammerMode(CommandContext<CommandSourceStack> context) {
        try {
            int ecfId = IntegerArgumentType.getInteger(context, "ecf_id");
            // Upper-casing with the root locale lets lowercase input such as burst match an
            // upper-case constant name on any system locale.
            String modeStr = StringArgumentType.getString(context, "mode").toUpperCase(Locale.ROOT);
            
            JammerMode mode;
            try {
                // The mode is checked before the entity lookup, so an invalid mode is reported
                // even when the id does not exist.
                mode = JammerMode.valueOf(modeStr);
            } catch (IllegalArgumentException e) {
                context.getSource().m_81352_(Component.m_237115_("ecf.command.mode.invalid"));
                return 0;
            }
            
            ServerLevel level = context.getSource().m_81372_();
            // Uses the same first-match scan as showECFInfo, so with duplicate ids only the first
            // entity found changes mode.
            ECFEntity found = findLiveEntity(level, ecfId);
            if (found == null) {
                context.getSource().m_81352_(Component.m_237110_("ecf.command.mode.not_found", ecfId));
                return 0;
            }
            
            // The old mode is read before setJammerMode so the reply can show both the previous
            // and the new mode.
            JammerMode oldMode = found.getJammerMode();
            found.setJammerMode(mode);
            
            context.getSource().m_288197_(
                () -> Component.m_237110_("ecf.command.mode.success", 
                    ecfId,
                    Component.m_237115_(oldMode.getTranslationKey()),
                    Component.m_237115_(mode.getTranslationKey())),
                true
            );
            
            return 1;
            
        } catch (Exception e) {
            ECFMod.LOGGER.error("Failed to set jammer mode", e);
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
