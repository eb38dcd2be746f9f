/*
 * Recognises drone entities from the SuperbWarfare mod and uses reflection to read their owner and
 * controller and to break control. A static set of entity-type ids, filled once from the config
 * whitelist by initialize, is checked and grown by isDrone as new drone types are found. isDrone
 * tries, in order, an instanceof check against SuperbWarfare's DroneEntity class, membership in
 * the set, and name checks on the entity's class, package and registry id. getDroneController
 * calls isDrone first, while getDroneOwnerName and disconnectPlayerFromDrone only require the mod
 * to be loaded, then search the entity's methods and fields by name.
 */
package com.altalor.common.drone;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Интеграция с модом SuperbWarfare для работы с дронами
 */
public class SuperbWarfareIntegration {
    /**
     * Null until initialize runs; after that it holds the config ids plus any types that isDrone
     * adds at runtime, for the rest of the process.
     */
    private static Set<ResourceLocation> droneEntityTypes = null;
    /**
     * Set even when the mod is missing, so the body of initialize runs at most once per process.
     */
    private static boolean initialized = false;
    
    /**
     * Инициализирует список дронов из конфигурации
     */
    public static void initialize() {
        if (initialized) return;
        
        droneEntityTypes = new HashSet<>();
        
        // Without SuperbWarfare, the set stays empty and initialize still marks itself done.
        if (!ECFMod.isSuperbWarfareLoaded()) {
            ECFMod.LOGGER.warn("SuperbWarfare не загружен, определение дронов не будет работать");
            initialized = true;
            return;
        }
        
        // Загружаем типы сущностей дронов из конфигурации
        List<? extends String> whitelist = ECFConfig.DRONE_ENTITY_WHITELIST.get();
        ECFMod.LOGGER.info("Загружаю whitelist дронов из конфига: {}", whitelist);
        
        for (String entityName : whitelist) {
            // Each config string goes through ResourceLocation.m_135820_; an entry for which it
            // returns null is logged and skipped.
            ResourceLocation location = ResourceLocation.m_135820_(entityName);
            if (location != null) {
                droneEntityTypes.add(location);
                ECFMod.LOGGER.info("Добавлен тип дрона в whitelist: {}", location);
            } else {
                ECFMod.LOGGER.warn("Не удалось распарсить имя сущности: {}", entityName);
            }
        }
        
        ECFMod.LOGGER.info("Инициализация завершена. Всего типов дронов в whitelist: {}", droneEntityTypes.size());
        initialized = true;
    }
    
    /**
     * Проверяет, является ли сущность дроном
     */
    public static boolean isDrone(Entity entity) {
        // Initializes on first use, so callers need no separate startup call.
        if (!initialized) {
            initialize();
        }
        
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return false;
        }
        
        // A null entity, or one for which m_213877_ returns true, is never treated as a drone.
        if (entity == null || entity.m_213877_()) {
            return false;
        }
        
        try {
            // Пытаемся найти класс DroneEntity из SuperbWarfare
            Class<?> droneEntityClass = Class.forName("com.atsuishio.superbwarfare.entity.vehicle.DroneEntity");
            if (droneEntityClass.isInstance(entity)) {
                // Если тип не найден в списке, добавляем его автоматически
                EntityType<?> entityType = entity.m_6095_();
                ResourceLocation typeLocation = BuiltInRegistries.f_256780_.m_7981_(entityType);
                if (typeLocation != null && !droneEntityTypes.contains(typeLocation)) {
                    droneEntityTypes.add(typeLocation);
                    ECFMod.LOGGER.info("Автоматически добавлен тип дрона в whitelist через instanceof: {}", typeLocation);
                }
                return true;
            }
        } catch (ClassNotFoundException e) {
            // SuperbWarfare не загружен
        } catch (Exception e) {
            // Другая ошибка
        }
        
        // Fallback: проверяем по типу сущности и добавляем в whitelist если не найден
        EntityType<?> entityType = entity.m_6095_();
        // Reached when DroneEntity is missing, the lookup throws, or the entity is not a
        // DroneEntity; from here the type id and names decide.
        ResourceLocation typeLocation = BuiltInRegistries.f_256780_.m_7981_(entityType);
        
        if (typeLocation == null) {
            return false;
        }
        
        // Если тип уже в whitelist - возвращаем true
        if (droneEntityTypes.contains(typeLocation)) {
            return true;
        }
        
        // Проверяем, является ли сущность дроном из SuperbWarfare по полному имени класса
        try {
            // Name checks run on lowercased names: the package must contain superbwarfare or
            // atsuishio, and the full or simple class name must contain drone or uav. For example,
            // a class named FpvDrone in a superbwarfare package qualifies, and its type id is
            // added to the set.
            String className = entity.getClass().getName().toLowerCase();
            String simpleClassName = entity.getClass().getSimpleName().toLowerCase();
            String packageName = entity.getClass().getPackage() != null ? 
                entity.getClass().getPackage().getName().toLowerCase() : "";
            
            // Проверяем пакет SuperbWarfare
            boolean isSuperbwarfareEntity = packageName.contains("superbwarfare") || 
                                           packageName.contains("atsuishio");
            
            // Проверяем класс на наличие "drone" или "uav"
            boolean looksLikeDrone = className.contains("drone") || 
                                    simpleClassName.contains("drone") ||
                                    className.contains("uav") ||
                                    simpleClassName.contains("uav");
            
            // Если это из SuperbWarfare и выглядит как дрон - добавляем в whitelist
            if (isSuperbwarfareEntity && looksLikeDrone) {
                droneEntityTypes.add(typeLocation);
                ECFMod.LOGGER.info("Автоматически добавлен тип дрона в whitelist: {} (класс: {})", 
                    typeLocation, entity.getClass().getName());
                return true;
            }
            
            // Дополнительная проверка по типу сущности
            String typeNameLower = typeLocation.m_135815_().toLowerCase();
            // Matches on the registry path in SuperbWarfare's namespace only, so a type from
            // another mod whose name contains "drone" or "uav" is not treated as a drone.
            if (typeLocation.m_135827_().equals("superbwarfare") && (typeNameLower.contains("drone") || typeNameLower.contains("uav"))) {
                droneEntityTypes.add(typeLocation);
                ECFMod.LOGGER.info("Автоматически добавлен тип дрона в whitelist по имени: {}", typeLocation);
                return true;
            }
        } catch (Exception e) {
            // Игнорируем ошибки при проверке класса
        }
        
        // An entity that is not recognised is not remembered, so the name checks run again on each
        // call for its type.
        return false;
    }
    
    /**
     * Получает владельца дрона через рефлексию
     */
    public static String getDroneOwnerName(Entity drone) {
        // Unlike getDroneController, this does not call isDrone, so any entity passed in is
        // inspected; a null drone is caught by the outer catch and yields null.
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return null;
        }
        
        try {
            // Пытаемся получить владельца через различные методы
            Class<?> droneClass = drone.getClass();
            
            // Пробуем методы без параметров, в имени которых есть "owner"
            Method[] methods = droneClass.getMethods();
            // Public no-argument methods whose lowercased name contains owner are invoked in
            // getMethods order. The first result that is a LivingEntity (returned as its m_7755_
            // string) or a String wins, and any other result, including null, moves on to the next
            // method. A method that throws ends the whole lookup with null through the outer
            // catch.
            for (Method method : methods) {
                String methodName = method.getName().toLowerCase();
                if ((methodName.contains("owner") || methodName.contains("getowner")) && method.getParameterCount() == 0) {
                    Object result = method.invoke(drone);
                    if (result instanceof LivingEntity owner) {
                        return owner.m_7755_().getString();
                    } else if (result instanceof String) {
                        return (String) result;
                    }
                }
            }
            
            // Пробуем получить через поле
            try {
                Field ownerField = null;
                // Only fields declared on the drone's own class are searched, not inherited ones,
                // and only the first whose name contains owner is read.
                for (Field field : droneClass.getDeclaredFields()) {
                    String fieldName = field.getName().toLowerCase();
                    if (fieldName.contains("owner")) {
                        ownerField = field;
                        break;
                    }
                }
                
                if (ownerField != null) {
                    ownerField.setAccessible(true);
                    Object owner = ownerField.get(drone);
                    if (owner instanceof LivingEntity livingOwner) {
                        return livingOwner.m_7755_().getString();
                    } else if (owner instanceof String) {
                        return (String) owner;
                    }
                }
            } catch (Exception e) {
                // Игнорируем
            }
            
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Получает игрока-оператора дрона через CONTROLLER entity data или другие методы
     */
    public static ServerPlayer getDroneController(Entity drone) {
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return null;
        }
        
        // isDrone gates the lookup, so a non-drone yields null before any reflection.
        if (!isDrone(drone)) {
            return null;
        }
        
        // Проверяем, что мир серверный
        if (!(drone.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        
        try {
            Class<?> droneClass = drone.getClass();
            
            // Пытаемся получить через CONTROLLER entity data accessor
            try {
                // Ищем CONTROLLER accessor в DroneEntity
                Field controllerDataField = droneClass.getDeclaredField("CONTROLLER");
                controllerDataField.setAccessible(true);
                EntityDataAccessor<String> controllerAccessor = 
                    (EntityDataAccessor<String>) controllerDataField.get(null);
                
                // Получаем entity data
                Method getEntityData = droneClass.getMethod("getEntityData");
                SynchedEntityData entityData = (SynchedEntityData) getEntityData.invoke(drone);
                
                String controllerUUID = entityData.m_135370_(controllerAccessor);
                // Empty, undefined and none mean no controller, and the call falls through to the
                // method search.
                if (controllerUUID != null && !controllerUUID.isEmpty() && !controllerUUID.equals("undefined") && !controllerUUID.equals("none")) {
                    // Пытаемся найти игрока через EntityFindUtil (если доступен)
                    try {
                        // SuperbWarfare's own findPlayer is tried first. Only when its class or
                        // method is absent is the string parsed as a UUID and, if that fails,
                        // compared with each player name from the server's player list. Any other
                        // exception from invoke ends the call with null through the outer catch.
                        Class<?> entityFindUtilClass = Class.forName("com.atsuishio.superbwarfare.tools.EntityFindUtil");
                        Method findPlayer = entityFindUtilClass.getMethod("findPlayer", Level.class, String.class);
                        Object player = findPlayer.invoke(null, serverLevel, controllerUUID);
                        if (player instanceof ServerPlayer serverPlayer) {
                            return serverPlayer;
                        }
                    } catch (ClassNotFoundException | NoSuchMethodException e) {
                        // Пытаемся найти по UUID напрямую
                        try {
                            UUID uuid = UUID.fromString(controllerUUID);
                            // A valid UUID with no matching player in this level falls through to
                            // the method search below.
                            Player player = serverLevel.m_46003_(uuid);
                            if (player instanceof ServerPlayer serverPlayer) {
                                return serverPlayer;
                            }
                        } catch (IllegalArgumentException e2) {
                            // Не UUID, пытаемся найти по имени
                            try {
                                for (ServerPlayer serverPlayer : serverLevel.m_7654_().m_6846_().m_11314_()) {
                                    if (serverPlayer.m_7755_().getString().equals(controllerUUID)) {
                                        return serverPlayer;
                                    }
                                }
                                // The name search ends the method here, skipping the method search
                                // even when no name matched.
                                return null;
                            } catch (Exception e1) {
                                return null;
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // CONTROLLER не найден, пробуем другие методы
            }
            
            // Пытаемся получить через метод getController() или подобные
            Method[] methods = droneClass.getMethods();
            // Public no-argument methods with controller in their name are tried in getMethods
            // order. A Player that is not a ServerPlayer, or whose level has f_46443_ set, is
            // passed over, and a method that throws ends the call with null through the outer
            // catch.
            for (Method method : methods) {
                String methodName = method.getName().toLowerCase();
                if ((methodName.contains("controller") || methodName.contains("getcontroller")) && method.getParameterCount() == 0) {
                    Object result = method.invoke(drone);
                    if (result instanceof ServerPlayer serverPlayer) {
                        return serverPlayer;
                    } else if (result instanceof Player player) {
                        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
                            return serverPlayer;
                        }
                    }
                }
            }
            
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Пытается отключить игрока от дрона
     */
    public static void disconnectPlayerFromDrone(Entity drone) {
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return;
        }
        
        try {
            Class<?> droneClass = drone.getClass();
            
            // Пытаемся найти метод отключения
            Method[] methods = droneClass.getMethods();
            // Attempts run in order and stop at the first call that completes without throwing: a
            // public no-argument drone method named with disconnect, release, stopcontrol or
            // unbind; then a method on an object held in a matching field; then clearing that
            // field; then removePilot. Success is judged only by the call not throwing.
            for (Method method : methods) {
                String methodName = method.getName().toLowerCase();
                if ((methodName.contains("disconnect") || methodName.contains("release") || 
                     methodName.contains("stopcontrol") || methodName.contains("unbind")) && method.getParameterCount() == 0) {
                    try {
                        method.invoke(drone);
                        return;
                    } catch (Exception e) {
                        // Пробуем следующий метод
                    }
                }
            }
            
            // Пытаемся через поле controller или remote
            try {
                // Only fields declared on the drone's own class are scanned, and null fields are
                // skipped. For each non-null match, the held object's no-argument disconnect,
                // release or stop methods are tried before the field is set to null. A failure in
                // setAccessible or get abandons the whole scan through the catch below.
                for (Field field : droneClass.getDeclaredFields()) {
                    String fieldName = field.getName().toLowerCase();
                    if (fieldName.contains("controller") || fieldName.contains("remote") || fieldName.contains("pilot") || fieldName.contains("player")) {
                        field.setAccessible(true);
                        Object controller = field.get(drone);
                        if (controller != null) {
                            // Пытаемся отключить через контроллер
                            Class<?> controllerClass = controller.getClass();
                            for (Method controllerMethod : controllerClass.getMethods()) {
                                String controllerMethodName = controllerMethod.getName().toLowerCase();
                                if ((controllerMethodName.contains("disconnect") || controllerMethodName.contains("release") || controllerMethodName.contains("stop")) && controllerMethod.getParameterCount() == 0) {
                                    try {
                                        controllerMethod.invoke(controller);
                                        return;
                                    } catch (Exception e) {
                                        // Пробуем следующий метод
                                    }
                                }
                            }
                            
                            // Пытаемся обнулить поле
                            try {
                                // Setting a primitive field, such as a boolean whose name contains
                                // player, to null throws; the exception is caught, so the scan
                                // moves on to the next matching field.
                                field.set(drone, null);
                                return;
                            } catch (Exception e) {
                                // Не получилось
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Игнорируем
            }
            
            // Пытаемся через метод removePilot
            try {
                // The last attempt, reached only when every earlier one failed or found nothing;
                // getMethod finds only a public removePilot that takes no parameters.
                Method removePilot = droneClass.getMethod("removePilot");
                removePilot.invoke(drone);
            } catch (Exception e) {
                // Не получилось
            }
        } catch (Exception e) {
            // Не получилось
        }
    }
}
