/*
 * Defines a block that carries a boolean ACTIVATED state and owns an ECFBlockEntity, and ties the
 * block's lifecycle to the data manager, zone manager and chat. When a player places it, the block
 * initializes the entity and registers it with ECFDataManager. If the block is placed already
 * active, it is also added to ECFZoneManager. A plain interaction flips ACTIVATED, tells the
 * entity, broadcasts through ECFServerTracker and plays a sound, while a sneaking interaction
 * opens the mode menu. Removal saves the entity data and drops the zone entry, and the client gets
 * no ticker.
 */
package com.altalor.common.block;

import com.altalor.common.block.entity.ECFBlockEntity;
import com.altalor.common.config.ECFConfig;
import com.altalor.common.data.ECFDataManager;
import com.altalor.common.handler.ECFServerTracker;
import com.altalor.common.menu.ECFBlockMenu;
import com.altalor.common.zone.ECFZoneManager;
import com.altalor.core.ECFMod;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Блок РЭБ
 */
public class ECFBlock extends Block implements EntityBlock {
    /**
     * This is the only state property; every state of this block carries it.
     */
    public static final BooleanProperty ACTIVATED = BooleanProperty.m_61465_("activated");

    public ECFBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has ACTIVATED false, so a block placed with that state starts
        // inactive.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVATED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVATED must be declared here, because the default state in the constructor and every
        // read or toggle of the property need it in this block's state definition.
        builder.m_61104_(ACTIVATED);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client both branches return SUCCESS without changing anything, so the hand swings
        // while the server does the real work below.
        if (level.f_46443_) {
            if (player.m_6144_()) {
                // Shift + ПКМ - меню выбора режима
                return InteractionResult.SUCCESS;
            } else {
                // Обычный ПКМ - переключение постоянной активации
                return InteractionResult.SUCCESS;
            }
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof ECFBlockEntity ecfBlockEntity) {
            if (player.m_6144_()) {
                // Shift + ПКМ: открываем GUI выбора режима через меню
                if (player instanceof ServerPlayer serverPlayer) {
                    // The anonymous MenuProvider captures this block entity directly, and pos is
                    // sent along to the client with the open-screen request.
                    NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                        @Override
                        public Component m_5446_() {
                            return Component.m_237113_("Выбор режима РЭБ");
                        }

                        @Override
                        public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                            return new ECFBlockMenu(
                                containerId,
                                playerInventory,
                                ecfBlockEntity);
                        }
                    }, pos);
                    // A sneaking player who is not a ServerPlayer gets no menu and falls through
                    // to PASS.
                    return InteractionResult.SUCCESS;
                }
            } else {
                // Обычный ПКМ - переключение постоянной активации
                BlockState newState = state.m_61122_(ACTIVATED);
                // Flag 3 notifies neighbours and sends the new state to clients. Because the block
                // itself stays the same, the removal hook below skips this change.
                level.m_7731_(pos, newState, 3);
                
                // The value is read back from newState, so it is the value after the toggle: an
                // inactive block yields true here.
                boolean activated = newState.m_61143_(ACTIVATED);
                ecfBlockEntity.onActivationChanged(activated);
                
                // Уведомляем клиентов об изменении состояния
                if (level instanceof ServerLevel serverLevel) {
                    ECFServerTracker.broadcast(serverLevel);
                }
                
                // Звук включения/выключения
                if (level instanceof ServerLevel serverLevel) {
                    // Only the pitch tells the two cases apart, with 1.0 when switching on and 0.8
                    // when switching off. A null player makes the sound reach every nearby player,
                    // including the one who clicked.
                    level.m_5594_(null, pos, activated ? SoundEvents.f_12088_ : SoundEvents.f_12088_,
                            SoundSource.BLOCKS, 0.5f, activated ? 1.0f : 0.8f);
                }

                // Отправляем сообщение если включено в конфиге
                if (ECFConfig.ENABLE_CHAT_MESSAGES.get()) {
                    // The templates come from config, and sendChatMessage fills {player} with the
                    // clicking player's name and {ecf_id} with the entity's id.
                    String message = activated ? 
                        ECFConfig.MESSAGE_ACTIVATED.get() : 
                        ECFConfig.MESSAGE_DEACTIVATED.get();
                    sendChatMessage(level, ecfBlockEntity.getEcfId(), player.m_7755_().getString(), message);
                }
                
                return InteractionResult.SUCCESS;
            }
        }

        // Reached when there is no ECFBlockEntity at pos, or when a sneaking player is not a
        // ServerPlayer.
        return InteractionResult.PASS;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        
        // Only placement by a player initializes and registers the entity; any other placer, or a
        // null one, gets neither.
        if (placer instanceof Player player) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ECFBlockEntity ecfBlockEntity) {
                // Инициализируем РЭБ блок
                ecfBlockEntity.initialize(player);
                
                // Регистрируем в данных
                ECFDataManager dataManager = ECFDataManager.getInstance();
                // getEcfId is read only after initialize(player) has run, and the id is recorded
                // together with the position and the placer's name.
                dataManager.registerECFBlock(ecfBlockEntity.getEcfId(), pos, player.m_7755_().getString());
                
                ECFMod.LOGGER.info("=== РЭБ Блок размещен и зарегистрирован ===");
                ECFMod.LOGGER.info("РЭБ ID: {}", ecfBlockEntity.getEcfId());
                ECFMod.LOGGER.info("Позиция: {}", pos);
                ECFMod.LOGGER.info("Владелец: {}", player.m_7755_().getString());
                ECFMod.LOGGER.info("Всего РЭБ блоков в мире: {}", dataManager.getAllECFBlocks().size());
                ECFMod.LOGGER.info("============================================");
                
                // Отправляем сообщение о размещении
                if (ECFConfig.ENABLE_CHAT_MESSAGES.get()) {
                    sendChatMessage(level, ecfBlockEntity.getEcfId(), player.m_7755_().getString(), 
                        ECFConfig.MESSAGE_PLACED.get());
                }
                
                // Если блок уже активирован при размещении, добавляем в зону (только сервер)
                if (!level.f_46443_ && state.m_61143_(ACTIVATED)) {
                    ECFZoneManager.add(level, pos);
                }
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This is true only when a different block replaces this one. Toggling ACTIVATED through
        // setBlock keeps the same block, so the message, data save and zone removal are skipped
        // for toggles.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ECFBlockEntity ecfBlockEntity) {
                // Отправляем сообщение о разрушении
                if (ECFConfig.ENABLE_CHAT_MESSAGES.get() && !level.f_46443_) {
                    // Пытаемся найти игрока, который уничтожил блок
                    String playerName = "Неизвестно";
                    // For example, a block destroyed with no player within 10 blocks is reported
                    // with the name "Неизвестно".
                    if (level.m_7654_() != null && level.m_7654_().m_6846_() != null) {
                        // Игрок, сломавший блок, здесь недоступен,
                        // поэтому берём ближайшего игрока в радиусе 10 блоков
                        Player nearestPlayer = 
                            level.m_45924_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 10.0, false);
                        if (nearestPlayer != null) {
                            playerName = nearestPlayer.m_7755_().getString();
                        }
                    }
                    
                    sendChatMessage(level, ecfBlockEntity.getEcfId(), playerName, 
                        ECFConfig.MESSAGE_BROKEN.get());
                }
                
                // Сохраняем данные перед удалением
                ECFDataManager dataManager = ECFDataManager.getInstance();
                // The data is saved here, before super runs at the end, because this code still
                // needs the block entity that the base removal handling then discards.
                dataManager.saveECFBlockData(ecfBlockEntity);
                
                // Удаляем из зоны (только сервер)
                if (!level.f_46443_) {
                    ECFZoneManager.remove(level, pos);
                }
            }
        }
        // super runs on every state change, including the toggles that the check above skips.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ECFBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means the entity ticks only on the server.
        if (level.f_46443_) {
            return null;
        }
        // The ticker is typed for any T, so the entity is checked with instanceof before the
        // static tick is called; any other entity is ignored.
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof ECFBlockEntity ecfBlockEntity) {
                ECFBlockEntity.tick(tickLevel, pos, tickState, ecfBlockEntity);
            }
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the regular block model and leaves drawing to a block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Отправляет сообщение в чат о действиях с РЭБ блоком
     */
    private void sendChatMessage(Level level, int ecfId, String playerName, String template) {
        // The method does nothing on the client or without a server, so callers such as the
        // placement hook, which runs on both sides, can call it freely.
        if (level.f_46443_ || level.m_7654_() == null) {
            return;
        }

        // Форматируем сообщение
        String message = template
            .replace("{player}", playerName)
            .replace("{ecf_id}", String.valueOf(ecfId));

        // Получаем цвет из конфигурации
        String colorHex = ECFConfig.MESSAGE_COLOR.get();
        int color = 0xFFAA00; // Значение по умолчанию (золотой)
        
        try {
            // Only "#" followed by exactly six characters is parsed. For example, "#FF0000" gives
            // 0xFF0000, while "FF0000" or "#F00" keep the default 0xFFAA00.
            if (colorHex.startsWith("#") && colorHex.length() == 7) {
                // A bad hex digit, as in "#GG0000", throws here, and the catch leaves the default
                // colour.
                color = Integer.parseInt(colorHex.substring(1), 16);
            }
        } catch (NumberFormatException e) {
            // Используем значение по умолчанию
        }

        // Создаем компонент с цветом
        Component component = Component.m_237113_(message)
            .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(color)));

        // Отправляем всем игрокам
        level.m_7654_().m_6846_().m_240416_(component, false);
    }
}
