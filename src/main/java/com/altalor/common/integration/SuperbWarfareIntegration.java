/*
 * Decides whether an entity from the SuperbWarfare mod counts as a drone, finds the server player
 * controlling one, tries to detach that player, and on the client reports whether a drone screen
 * is open or a monitor item is in use. The server-side methods share one static set of entity type
 * ids. initialize() seeds that set from the config whitelist, and isDrone adds to it whenever it
 * recognises a type by instance, class name or registry id. getDroneController calls isDrone
 * before doing anything else. All access to the mod goes through reflection and class names, and
 * most failures are swallowed so that callers get false, null or no effect. The GUI lookup runs
 * lazily through initializeGui() and caches its result in droneScreenClass, while
 * isControllingDrone reads the held item afresh on every call.
 */
package com.altalor.common.integration;

import com.altalor.common.config.ECFConfig;
import com.altalor.core.ECFMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SuperbWarfareIntegration {
    /**
     * Holds the type ids accepted as drones. It is null until initialize() runs, then grows
     * through isDrone and is never cleared in this class.
     */
    private static Set<ResourceLocation> droneEntityTypes = null;
    /**
     * Set on both normal exits of initialize(), including when the mod is absent, so later calls
     * return at once and the config is not read again.
     */
    private static boolean initialized = false;

    /**
     * Initializes the drone entity whitelist from config.
     */
    public static void initialize() {
        if (initialized) return;

        // Created before the loaded check so the set is non-null whenever initialized is true.
        droneEntityTypes = new HashSet<>();

        if (!ECFMod.isSuperbWarfareLoaded()) {
            ECFMod.LOGGER.warn("SuperbWarfare is not loaded; drone detection will stay disabled.");
            initialized = true;
            return;
        }

        // An empty list leaves the set empty, and isDrone then relies on the instance check and
        // the two name heuristics.
        List<? extends String> whitelist = ECFConfig.DRONE_ENTITY_WHITELIST.get();
        ECFMod.LOGGER.info("Loading drone whitelist from config: {}", whitelist);
        for (String entityName : whitelist) {
            // Each entry passes through m_135820_; a null result is logged as invalid and skipped,
            // and the loop goes on to the next entry.
            ResourceLocation location = ResourceLocation.m_135820_(entityName);
            if (location != null) {
                droneEntityTypes.add(location);
                ECFMod.LOGGER.info("Added whitelist drone entity type: {}", location);
            } else {
                ECFMod.LOGGER.warn("Invalid whitelist entity id: {}", entityName);
            }
        }

        ECFMod.LOGGER.info("SuperbWarfare integration initialized. Whitelist size: {}", droneEntityTypes.size());
        initialized = true;
    }

    /**
     * Checks if an entity is a drone from SuperbWarfare mod.
     * 1. Detect against the DroneEntity class when possible
     * 2. Otherwise check against the whitelist
     * 3. Otherwise detect it by class or registry name and automatically add it to the whitelist
     *
     * @param entity The entity to check
     * @return true if the entity is a drone, false otherwise
     */
    public static boolean isDrone(Entity entity) {
        // Lazy setup lets isDrone work before any explicit initialize() call.
        if (!initialized) {
            initialize();
        }
        if (!ECFMod.isSuperbWarfareLoaded()) return false;
        // Null entities, and entities for which m_213877_() is true, are rejected before any
        // reflection.
        if (entity == null || entity.m_213877_()) return false;
        
        // Checks run in a fixed order: class instance, whitelist, class-name heuristic, then
        // registry-path heuristic. The first match returns true, and later checks run only on a
        // miss.
        try {
            // 首先尝试使用SuperbWarfare的DroneEntity类进行精确检测
            Class<?> droneEntityClass = Class.forName("com.atsuishio.superbwarfare.entity.vehicle.DroneEntity");
            // The class is resolved by name on every call. If it is absent, a
            // ClassNotFoundException just moves on to the whitelist.
            if (droneEntityClass.isInstance(entity)) {
                // 通过instanceof检测到DroneEntity，自动加入白名单
                EntityType<?> entityType = entity.m_6095_();
                ResourceLocation typeLocation = BuiltInRegistries.f_256780_.m_7981_(entityType);
                // A null id is not stored, and the log line fires only the first time a given type
                // is seen.
                if (typeLocation != null && !droneEntityTypes.contains(typeLocation)) {
                    droneEntityTypes.add(typeLocation);
                    ECFMod.LOGGER.info("Detected drone entity from DroneEntity instanceof: {}", typeLocation);
                }
                return true; // 是DroneEntity，直接返回true
            }
        } catch (ClassNotFoundException e) {
            // SuperbWarfare未安装或类不存在，忽略
        } catch (Exception e) {
            // 其他错误（如方法调用失败），继续使用白名单方式
        }
        
        // 白名单方式
        EntityType<?> entityType = entity.m_6095_();
        ResourceLocation typeLocation = BuiltInRegistries.f_256780_.m_7981_(entityType);
        // A whitelist hit returns before the heuristics run, so an id listed in the config matches
        // even if its class has no drone-like name.
        if (droneEntityTypes.contains(typeLocation)) return true;

        // 备用方案：通过类名与包名推断是否为无人机
        try {
            // Both the full and the simple class name are lowercased, so DroneEntity and UAVEntity
            // match regardless of case.
            String className = entity.getClass().getName().toLowerCase();
            String simpleClassName = entity.getClass().getSimpleName().toLowerCase();
            // A class without a Package gets an empty name, which fails the package test below.
            String packageName = entity.getClass().getPackage() != null 
                    ? entity.getClass().getPackage().getName().toLowerCase() : "";

            // Example: com.atsuishio.superbwarfare.entity.vehicle.DroneEntity passes both tests. A
            // drone class in another mod's package fails the first test and falls through to the
            // registry check.
            boolean isSuperbwarfareEntity = packageName.contains("superbwarfare") || packageName.contains("atsuishio");
            boolean looksLikeDrone = className.contains("drone") || simpleClassName.contains("drone")
                    || className.contains("uav") || simpleClassName.contains("uav");

            // Storing the id means later calls for the same type return at the whitelist step.
            if (isSuperbwarfareEntity && looksLikeDrone) {
                // 白名单未命中，但识别为无人机，自动加入白名单
                droneEntityTypes.add(typeLocation);
                ECFMod.LOGGER.info("Detected drone entity by class-name heuristic: {} ({})", typeLocation, entity.getClass().getName());
                return true;
            }
            // 额外：通过注册表命名规则识别（如包含 uav/drone 字样）
            String typeNameLower = typeLocation.m_135815_().toLowerCase();
            // Like the name rule, this registry path rule keeps to SuperbWarfare's namespace, so
            // another mod's entity whose id path contains "drone" or "uav" is not accepted.
            if (typeLocation.m_135827_().equals("superbwarfare") && (typeNameLower.contains("drone") || typeNameLower.contains("uav"))) {
                // 白名单未命中，但识别为无人机，自动加入白名单
                droneEntityTypes.add(typeLocation);
                ECFMod.LOGGER.info("Detected drone entity by registry id heuristic: {}", typeLocation);
                return true;
            }
        } catch (Exception e) {
        }
        
        // Any exception thrown by the heuristics is swallowed, and the entity then counts as not a
        // drone.
        return false;
    }

    /**
     * Gets the player currently controlling a drone entity.
     * This uses reflection to access SuperbWarfare's internal API.
     *
     * @param drone The drone entity
     * @return The server player controlling the drone, or null if not found
     */
    public static ServerPlayer getDroneController(Entity drone) {
        if (!ECFMod.isSuperbWarfareLoaded()) return null;
        // Besides filtering, this triggers lazy initialization; a null or non-drone entity yields
        // null before any reflection.
        if (!isDrone(drone)) return null;
        
        // Only a ServerLevel is accepted, and the pattern binds serverLevel for the player lookups
        // below.
        if (!(drone.m_9236_() instanceof ServerLevel serverLevel)) return null;

        try {
            // 使用反射获取DroneEntity的CONTROLLER EntityDataAccessor
            Class<?> droneClass = drone.getClass();
            
            // 尝试访问CONTROLLER字段来获取控制者UUID
            try {
                // getDeclaredField sees only fields declared on the runtime class itself. A
                // subclass that does not redeclare CONTROLLER therefore throws
                // NoSuchFieldException and falls through to the method scan.
                Field controllerDataField = droneClass.getDeclaredField("CONTROLLER");
                controllerDataField.setAccessible(true);
                
                // CONTROLLER is read as a static field and cast to a String accessor; the string
                // it yields from the entity's data identifies the controller.
                @SuppressWarnings("unchecked")
                EntityDataAccessor<String> controllerAccessor = 
                    (EntityDataAccessor<String>) controllerDataField.get(null);
                
                // 获取entityData
                SynchedEntityData entityData = drone.m_20088_();
                
                // 获取控制者UUID
                String controllerUUID = entityData.m_135370_(controllerAccessor);
                
                // Empty strings and the markers "undefined" and "none" mean no controller. In that
                // case nothing is returned here, and control moves on to the method scan.
                if (controllerUUID != null && !controllerUUID.isEmpty() && 
                    !controllerUUID.equals("undefined") && !controllerUUID.equals("none")) {
                    // 尝试使用EntityFindUtil.findPlayer获取玩家
                    try {
                        // The mod's own helper is preferred. If it returns anything other than a
                        // ServerPlayer, including null, control leaves this block and the method
                        // scan runs.
                        Class<?> entityFindUtilClass = Class.forName("com.atsuishio.superbwarfare.tools.EntityFindUtil");
                        Method findPlayer = entityFindUtilClass.getMethod("findPlayer", 
                            Level.class, String.class);
                        Object player = findPlayer.invoke(null, serverLevel, controllerUUID);
                        if (player instanceof ServerPlayer) {
                            return (ServerPlayer) player;
                        }
                    } catch (ClassNotFoundException | NoSuchMethodException e) {
                        // EntityFindUtil不存在，尝试从服务器获取玩家
                        try {
                            // 尝试根据UUID获取玩家
                            UUID uuid = UUID.fromString(controllerUUID);
                            // Reached only when the helper class or method is missing; a
                            // well-formed UUID string is looked up with m_46003_.
                            Player player = serverLevel.m_46003_(uuid);
                            if (player instanceof ServerPlayer) {
                                return (ServerPlayer) player;
                            }
                        } catch (IllegalArgumentException ex) {
                            // UUID格式错误，尝试根据用户名查找
                            try {
                                // A string that is not a UUID is treated as a name and compared
                                // with each listed player's m_7755_ text. A miss returns null
                                // here, without trying the method scan.
                                for (ServerPlayer player : serverLevel.m_7654_()
                                        .m_6846_().m_11314_()) {
                                    if (player.m_7755_().getString().equals(controllerUUID)) {
                                        return player;
                                    }
                                }
                                return null;
                            } catch (Exception e2) {
                                return null;
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
            
            // 备用方案：尝试调用方法获取控制者
            Method[] methods = droneClass.getMethods();
            // Fallback: every public no-argument method whose lowercased name contains
            // "controller" is invoked, and the first ServerPlayer result is returned.
            for (Method method : methods) {
                String methodName = method.getName().toLowerCase();
                if ((methodName.contains("controller") || methodName.contains("getcontroller")) 
                    && method.getParameterCount() == 0) {
                    Object result = method.invoke(drone);
                    if (result instanceof ServerPlayer) {
                        return (ServerPlayer) result;
                    }
                    if (result instanceof Player) {
                        Player player = (Player) result;
                        if (player.m_9236_().f_46443_) continue; // 跳过客户端
                        if (player instanceof ServerPlayer) {
                            return (ServerPlayer) player;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        
        // Reached when no strategy produced a ServerPlayer; reflection exceptions also end here as
        // null.
        return null;
    }

    /**
     * Disconnects a player from controlling a drone.
     *
     * @param drone The drone entity being controlled by the player
     */
    public static void disconnectPlayerFromDrone(Entity drone) {
        // Unlike getDroneController, this does not call isDrone, so any entity is probed. A null
        // drone throws inside the try below and the exception is swallowed.
        if (!ECFMod.isSuperbWarfareLoaded()) return;
        
        try {
            Class<?> droneClass = drone.getClass();
            
            // 尝试寻找可能的方法或字段来断开连接
            
            // 方法1: 尝试调用可能的disconnect方法
            Method[] methods = droneClass.getMethods();
            // The strategies run in order and the first successful call ends the method. A
            // matching method that throws just moves on to the next candidate.
            for (Method method : methods) {
                String methodName = method.getName().toLowerCase();
                // Names are matched case-insensitively as substrings. For example, no-argument
                // disconnect(), releaseControl() or unbindPilot() would each be tried.
                if ((methodName.contains("disconnect") || methodName.contains("release") 
                     || methodName.contains("stopcontrol") || methodName.contains("unbind"))
                    && method.getParameterCount() == 0) {
                    try {
                        method.invoke(drone);
                        return;
                    } catch (Exception e) {
                        // 继续尝试下一个方法
                    }
                }
            }
            
            // 方法2: 尝试直接清除控制字段
            try {
                // Only fields declared on the runtime class are scanned, not inherited ones. Any
                // name containing controller, remote, pilot or player qualifies.
                for (Field field : droneClass.getDeclaredFields()) {
                    String fieldName = field.getName().toLowerCase();
                    if (fieldName.contains("controller") || fieldName.contains("remote") 
                        || fieldName.contains("pilot") || fieldName.contains("player")) {
                        field.setAccessible(true);
                        // A null value is skipped. A non-null value first gets a chance to
                        // disconnect itself before the field is cleared.
                        Object controller = field.get(drone);
                        if (controller != null) {
                            // 如果可以访问控制者的连接对象，尝试调用断开方法
                            Class<?> controllerClass = controller.getClass();
                            for (Method controllerMethod : controllerClass.getMethods()) {
                                String controllerMethodName = controllerMethod.getName().toLowerCase();
                                // Here "stop" alone is enough, which is broader than the
                                // stopcontrol match used on the drone itself.
                                if ((controllerMethodName.contains("disconnect") 
                                     || controllerMethodName.contains("release")
                                     || controllerMethodName.contains("stop"))
                                    && controllerMethod.getParameterCount() == 0) {
                                    try {
                                        controllerMethod.invoke(controller);
                                        return;
                                    } catch (Exception e) {
                                        // 继续
                                    }
                                }
                            }
                            // 如果无法通过控制者对象断开，尝试清除字段
                            try {
                                // Clearing the field counts as success. If set throws, the scan
                                // continues with the next field.
                                field.set(drone, null);
                                return;
                            } catch (Exception e) {
                                // 可能字段是final或其他原因
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            
            // 方法3: 尝试调用removePilot()方法作为最后的尝试
            try {
                // Looked up by exact name only after both substring scans have found nothing to
                // call.
                Method removePilot = droneClass.getMethod("removePilot");
                removePilot.invoke(drone);
                return;
            } catch (NoSuchMethodException e) {
                // 方法不存在
            } catch (Exception e) {
                // 调用失败
            }
        } catch (Exception e) {
        }
    }

    // ==================== GUI检测相关 ====================
    
    private static Class<?> droneScreenClass = null;
    /**
     * Set on each normal exit of initializeGui whether or not a class was found; droneScreenClass
     * stays null on a miss.
     */
    private static boolean guiInitialized = false;
    
    // 可能的DroneScreen类名列表（按优先级）
    private static final String[] POSSIBLE_CLASS_NAMES = {
        "com.sbwarfare.client.DroneScreen",
        "com.atsuishio.superbwarfare.client.DroneScreen",
        "superbwarfare.client.DroneScreen",
        "net.atsuishio.superbwarfare.client.DroneScreen"
    };

    /**
     * 初始化GUI检测，查找SuperbWarfare的DroneScreen类。
     * 仅客户端调用。
     */
    public static void initializeGui() {
        if (guiInitialized) return;
        
        if (!ECFMod.isSuperbWarfareLoaded()) {
            guiInitialized = true;
            return;
        }
        
        // 检查是否在客户端环境
        try {
            // Besides acting as the client check, the loaded Screen class is the base type each
            // candidate must extend.
            Class<?> screenClass = Class.forName("net.minecraft.client.gui.screens.Screen");
            
            // 尝试可能的类名
            for (String className : POSSIBLE_CLASS_NAMES) {
                try {
                    Class<?> clazz = Class.forName(className);
                    // A candidate counts only if it extends Screen, so a same-named class of
                    // another kind is ignored.
                    if (screenClass.isAssignableFrom(clazz)) {
                        droneScreenClass = clazz;
                        ECFMod.LOGGER.info("Detected SuperbWarfare drone screen class: {}", className);
                        guiInitialized = true;
                        return;
                    }
                } catch (ClassNotFoundException e) {
                    // 继续尝试下一个类名
                } catch (Exception e) {
                    ECFMod.LOGGER.warn("Failed to inspect drone screen class {}: {}", className, e.getMessage());
                }
            }
            
            // 如果所有可能的类名都找不到，尝试在包路径中搜索
            try {
                // Package.getPackages lists only packages already known to the caller's class
                // loader and its ancestors, so a package that has not been loaded yet is not seen
                // here.
                Package[] packages = Package.getPackages();
                for (Package pkg : packages) {
                    String pkgName = pkg.getName();
                    if (pkgName.contains("superbwarfare") || pkgName.contains("sbwarfare") || pkgName.contains("atsuishio")) {
                        try {
                            // Example: a package named com.atsuishio.superbwarfare.entity yields
                            // the candidate com.atsuishio.superbwarfare.entity.client.DroneScreen.
                            String fullName = pkgName + ".client.DroneScreen";
                            Class<?> clazz = Class.forName(fullName);
                            if (screenClass.isAssignableFrom(clazz)) {
                                droneScreenClass = clazz;
                                ECFMod.LOGGER.info("Detected drone screen class via package scan: {}", fullName);
                                guiInitialized = true;
                                return;
                            }
                        } catch (ClassNotFoundException e) {
                            // 继续
                        }
                    }
                }
            } catch (Exception e) {
                ECFMod.LOGGER.warn("Failed while scanning packages for drone screen class: {}", e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            // 不在客户端环境，返回
        }
        
        guiInitialized = true;
    }

    /**
     * 检测当前是否打开了无人机Screen（客户端调用）
     * 
     * @return true 如果当前Screen是无人机Screen
     */
    public static boolean isDroneScreenOpen() {
        // After the first call, this is just a flag check.
        initializeGui();
        
        try {
            // 获取当前Screen
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            // Client classes are reached only by reflection, so nothing here links to them
            // directly; any failure returns false.
            Object mc = minecraftClass.getMethod("m_91087_").invoke(null);
            Object screen = minecraftClass.getField("f_91080_").get(mc);
            
            if (screen == null) return false;
            
            // 如果找到了DroneScreen类，直接检测
            if (droneScreenClass != null) {
                // With a known screen class, the answer is an exact instance test and the name
                // heuristic is skipped.
                return droneScreenClass.isInstance(screen);
            }
            
            // 备用方案：通过类名判断是否包含"Drone"
            String screenClassName = screen.getClass().getName().toLowerCase();
            // Example: a class named ...DroneMonitorScreen lowercases to contain both "drone" and
            // "screen" and matches, while ...DroneRenderer has neither "screen" nor "gui" and does
            // not.
            return screenClassName.contains("drone") && (screenClassName.contains("screen") || screenClassName.contains("gui"));
            
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取DroneScreen类（仅客户端，用于参考）
     * 
     * @return DroneScreen的Class对象，如果未找到则返回null
     */
    public static Class<?> getDroneScreenClass() {
        initializeGui();
        // Null when no screen class was found, including when not on the client.
        return droneScreenClass;
    }

    /**
     * Works independently of initializeGui. It returns true only when the local player's m_21205_
     * stack holds a Monitor item whose tag has both Using and Linked set. A missing player, a
     * missing Monitor class or any reflective failure gives false.
     */
    public static boolean isControllingDrone() {
        try {
            // 检查玩家手持的物品是否是监视器
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = minecraftClass.getMethod("m_91087_").invoke(null);
            Object player = minecraftClass.getField("f_91074_").get(mc);

            if (player == null) return false;

            Object stack = player.getClass().getMethod("m_21205_").invoke(player);
            Class<?> monitorClass = Class.forName("com.atsuishio.superbwarfare.item.Monitor");
            Object item = stack.getClass().getMethod("m_41720_").invoke(stack);

            // Any other held item stops the check before the tag is read.
            if (!monitorClass.isInstance(item)) return false;

            // 检查物品NBT中的状态
            Object tag = stack.getClass().getMethod("m_41784_").invoke(stack);
            boolean using = (boolean) tag.getClass().getMethod("m_128471_", String.class).invoke(tag, "Using");
            boolean linked = (boolean) tag.getClass().getMethod("m_128471_", String.class).invoke(tag, "Linked");

            // Using without Linked, or Linked without Using, still counts as not controlling.
            return using && linked;
        } catch (Exception e) {
            return false;
        }
    }
}
