/*
 * Serves as the mod's entry point: the constructor registers config, the content registries,
 * menus, sounds and the network channel, then attaches lifecycle and command listeners. Two pieces
 * of static state are shared. One is a flag recording whether the superbwarfare mod is present.
 * The other is an atomic counter that hands out sequential ids starting at 1 and can be reset.
 */
package com.altalor.core;

import com.altalor.common.command.ECFCommands;
import com.altalor.common.config.ECFConfig;
import com.altalor.common.entity.ECFEntities;
import com.altalor.common.integration.CuriosIntegration;
import com.altalor.common.item.ECFCreativeTabs;
import com.altalor.common.item.ECFItems;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RebBackpackMenu;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.registry.ECFSounds;
import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * 模组主类
 */
@Mod(ECFMod.MODID)
public class ECFMod {
    public static final String MODID = "ecf";
    public static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Builds a resource location under this mod's namespace, e.g. id("x") gives "ecf:x".
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
    
    /**
     * Computed once when the class loads, so later checks never query the mod list again.
     */
    private static final boolean superbWarfareLoaded;
    
    // 全局 ECF ID 计数器
    private static final AtomicInteger nextECFId = new AtomicInteger(1);
    
    static {
        superbWarfareLoaded = ModList.get().isLoaded("superbwarfare");
        LOGGER.info("SuperbWarfare mod loaded: {}", superbWarfareLoaded);
    }

    public ECFMod() {
        // Each register call below attaches its entries to this mod bus during construction.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 注册配置
        ECFConfig.register();

        // 注册物品
        ECFItems.register(modEventBus);

        // 注册实体
        ECFEntities.register(modEventBus);

        // 注册创造模式标签
        ECFCreativeTabs.register(modEventBus);
        
        // 注册实体菜单
        ECFEntityMenu.register(modEventBus);
        
        // 注册背负菜单
        RebBackpackMenu.register(modEventBus);
        
        // 注册 RepeinikReb 菜单
        RepeinikRebMenu.register(modEventBus);
        
        // 注册声音
        ECFSounds.register(modEventBus);
        
        // 注册网络通道
        ECFNetwork.register();

        // 注册通用事件
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::enqueueIMC);
        
        // RegisterCommandsEvent fires on the Forge game bus, not the mod bus, so it is registered
        // separately.
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
    }

    /**
     * enqueueWork defers the Curios initialisation to run on the main thread after parallel setup
     * finishes.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // 通过 enqueueWork 延迟执行 Curios 初始化
        event.enqueueWork(() -> {
            // Curios 功能在 CuriosIntegration 中处理
            CuriosIntegration.init();
        });
    }

    /**
     * Slot registration runs in the inter-mod enqueue phase, when messages to other mods are sent.
     */
    private void enqueueIMC(InterModEnqueueEvent event) {
        CuriosIntegration.registerSlot();
    }
    
    private void registerCommands(RegisterCommandsEvent event) {
        ECFCommands.register(event.getDispatcher());
    }

    /**
     * 检查是否安装了 SuperbWarfare 模组
     */
    public static boolean isSuperbWarfareLoaded() {
        return superbWarfareLoaded;
    }
    
    /**
     * 获取下一个唯一的 ECF ID（全局计数）
     */
    public static int getNextECFId() {
        // getAndIncrement returns the current value, then adds one atomically, so the first call
        // returns 1 and the next returns 2.
        return nextECFId.getAndIncrement();
    }
    
    /**
     * 设置计数器的值
     */
    public static void setECFIdCounter(int value) {
        // After set(42), the next getNextECFId returns 42, then 43.
        nextECFId.set(value);
    }
}
