/*
 * Uses reflection to detect whether a SuperbWarfare drone screen is open or whether the player is
 * controlling a drone. initialize resolves droneScreenClass at most once per successful or failed
 * search. It first tries four fixed class names, then scans loaded packages whose names mention
 * the mod. isDroneScreenOpen and getDroneScreenClass call initialize lazily. When no class was
 * found, isDroneScreenOpen falls back to matching the open screen's class name. isControllingDrone
 * is independent of that state and inspects the held item and its tag flags on every call.
 */
package com.altalor.client.integration;

import com.altalor.core.ECFMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Класс для интеграции с GUI SuperbWarfare дрона
 */
public class SuperbWarfareGuiIntegration {
    
    /**
     * Stays null if no Screen subclass is found, which switches isDroneScreenOpen to its
     * class-name check.
     */
    private static Class<?> droneScreenClass = null;
    /**
     * Set on success and again at the end of initialize whatever the outcome, so a search that
     * found nothing is not repeated.
     */
    private static boolean initialized = false;
    
    // Возможные варианты путей к классу DroneScreen
    private static final String[] POSSIBLE_CLASS_NAMES = {
        "com.sbwarfare.client.DroneScreen",
        "com.atsuishio.superbwarfare.client.DroneScreen",
        "superbwarfare.client.DroneScreen",
        "net.atsuishio.superbwarfare.client.DroneScreen"
    };
    
    /**
     * Инициализирует интеграцию
     */
    public static void initialize() {
        if (initialized) return;
        
        // Returns without setting initialized, so every later call checks again whether
        // SuperbWarfare is loaded.
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return;
        }
        
        // Пытаемся найти класс DroneScreen
        for (String className : POSSIBLE_CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName(className);
                // Requiring a Screen subtype keeps an unrelated class that happens to have this
                // name from being used in isInstance checks.
                if (Screen.class.isAssignableFrom(clazz)) {
                    droneScreenClass = clazz;
                    ECFMod.LOGGER.info("Найден класс DroneScreen: {}", className);
                    initialized = true;
                    return;
                }
            } catch (ClassNotFoundException e) {
                // Пробуем следующий вариант
            } catch (Exception e) {
                // Exceptions other than a missing class are logged, and the loop moves on to the
                // next name.
                ECFMod.LOGGER.warn("Ошибка при проверке класса {}: {}", className, e.getMessage());
            }
        }
        
        // Если не нашли класс по стандартным путям, пытаемся найти через поиск по пакетам
        if (droneScreenClass == null) {
            try {
                // Перебираем загруженные пакеты SuperbWarfare
                Package[] packages = Package.getPackages();
                // For a package named a.b.superbwarfare the candidate tried is
                // a.b.superbwarfare.client.DroneScreen; only packages returned by
                // Package.getPackages are scanned.
                for (Package pkg : packages) {
                    String pkgName = pkg.getName();
                    if (pkgName.contains("superbwarfare") || pkgName.contains("sbwarfare") || pkgName.contains("atsuishio")) {
                        try {
                            // Пытаемся найти DroneScreen в этом пакете
                            String fullName = pkgName + ".client.DroneScreen";
                            Class<?> clazz = Class.forName(fullName);
                            if (Screen.class.isAssignableFrom(clazz)) {
                                droneScreenClass = clazz;
                                ECFMod.LOGGER.info("Найден класс DroneScreen через поиск по пакетам: {}", fullName);
                                initialized = true;
                                return;
                            }
                        } catch (ClassNotFoundException e) {
                            // Продолжаем поиск
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception other than ClassNotFoundException in the loop lands here and ends
                // the whole package scan, not just the current package.
                ECFMod.LOGGER.warn("Ошибка при поиске DroneScreen по пакетам: {}", e.getMessage());
            }
        }
        
        // Reached when nothing matched; marking initialized stops later calls from repeating both
        // searches.
        initialized = true;
    }
    
    /**
     * Проверяет, открыт ли GUI дрона
     */
    public static boolean isDroneScreenOpen() {
        initialize();
        
        Minecraft mc = Minecraft.m_91087_();
        // With no client instance or nothing in f_91080_ there is no screen to test, so the answer
        // is false.
        if (mc == null || mc.f_91080_ == null) {
            return false;
        }
        
        Screen currentScreen = mc.f_91080_;
        if (droneScreenClass != null) {
            return droneScreenClass.isInstance(currentScreen);
        }
        
        // Fallback: проверяем по имени класса
        String screenClassName = currentScreen.getClass().getName().toLowerCase();
        // Example: a class named x.DroneGui lower-cases to contain "drone" and "gui" and matches,
        // while x.DroneController has neither "screen" nor "gui" and does not.
        return screenClassName.contains("drone") && (screenClassName.contains("screen") || screenClassName.contains("gui"));
    }
    
    /**
     * Получает класс DroneScreen (если найден)
     */
    public static Class<?> getDroneScreenClass() {
        initialize();
        return droneScreenClass;
    }
    
    /**
     * Проверяет, управляет ли игрок дроном (по предмету Monitor)
     */
    public static boolean isControllingDrone() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return false;
        }
        
        try {
            ItemStack stack = mc.f_91074_.m_21205_();
            // The class is looked up again on every call; if it is absent the exception is
            // swallowed and the method returns false.
            Class<?> monitorClass = Class.forName("com.atsuishio.superbwarfare.item.Monitor");
            if (monitorClass.isInstance(stack.m_41720_())) {
                // Проверяем, что дрон реально используется (Using == true и Linked == true)
                CompoundTag tag = stack.m_41784_();
                // Both the Using and Linked flags must be true for a result of true; any exception
                // along the way also yields false.
                boolean using = tag.m_128471_("Using");
                boolean linked = tag.m_128471_("Linked");
                
                // Если Using != true, дрон не управляется
                if (!using) {
                    return false;
                }
                
                // Если Linked != true, дрон не связан
                if (!linked) {
                    return false;
                }
                
                return true;
            }
        } catch (Exception e) {
            // Игнорируем ошибки
        }
        
        return false;
    }
}
