/*
 * Keeps a per-process registry of ECF block records keyed by ecfId and mirrors it to a
 * hand-written TOML-like file, ECFINFO.toml, in an ecf folder under the path the server resolves
 * for LevelResource.f_78182_. Callers reach one shared instance through getInstance. loadData
 * clears the map and rebuilds it by reading the file and passing the text to parseTOML, which
 * turns each [ecf_N] section into an ECFBlockData. saveECFBlockData snapshots a block entity into
 * a record, stores it and rewrites the whole file through saveAll, while registerECFBlock only
 * updates the map. saveAll resolves the file path itself when loadData has not set it.
 */
package com.altalor.common.data;

import com.altalor.common.block.entity.ECFBlockEntity;
import com.altalor.core.ECFMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Менеджер данных для хранения информации о РЭБ блоках
 */
public class ECFDataManager {
    /**
     * Created on the first getInstance call and then shared by all callers for the rest of the
     * process.
     */
    private static ECFDataManager instance;
    /**
     * Records keyed by ecfId; a later put with the same id replaces the earlier record, so each id
     * appears once in the saved file.
     */
    private Map<Integer, ECFBlockData> ecfBlocks = new HashMap<>();
    /**
     * Null until loadData or saveAll resolves it; once set, saveAll reuses it without resolving
     * the server path again.
     */
    private Path dataFile;
    private Gson gson = new GsonBuilder().setPrettyPrinting().create();
    
    private ECFDataManager() {
    }
    
    /**
     * Returns the one shared manager, building it on first use; the private constructor leaves no
     * other way to obtain one.
     */
    public static ECFDataManager getInstance() {
        if (instance == null) {
            instance = new ECFDataManager();
        }
        return instance;
    }
    
    /**
     * Загружает данные из файла
     */
    public void loadData() {
        // With no running server, nothing is loaded and the current map and dataFile are left as
        // they were.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        
        Path worldPath = server.m_129843_(LevelResource.f_78182_);
        Path ecfDir = worldPath.resolve("ecf");
        
        try {
            // Creates the ecf folder if missing; on failure the method returns before dataFile is
            // set or the map is cleared.
            Files.createDirectories(ecfDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        
        dataFile = ecfDir.resolve("ECFINFO.toml");
        
        // Blocks of a world loaded earlier in the same process are dropped, so a new world
        // starts empty when it has no file.
        ecfBlocks.clear();
        if (!Files.exists(dataFile)) {
            return; // Файл не существует, начинаем с пустыми данными
        }
        
        // Lines are re-joined with \n so parseTOML can split on it; an IOException partway through
        // leaves the map empty, since it was cleared above.
        try (BufferedReader reader = Files.newBufferedReader(dataFile)) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            
            parseTOML(content.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Простой парсер TOML для данных РЭБ
     */
    private void parseTOML(String content) {
        // Reads sections in order: a [name] line closes the open section and starts a fresh
        // record, and key = value lines fill the open record. A record is stored only when its
        // section name yields an id above zero from extractIdFromSection, so a section such as
        // [misc] or [ecf_0] is filled and then dropped. Lines before the first section are skipped
        // because currentData is still null.
        String[] lines = content.split("\n");
        String currentSection = null;
        ECFBlockData currentData = null;
        
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            
            if (line.startsWith("[") && line.endsWith("]")) {
                // Новая секция
                if (currentData != null && currentSection != null) {
                    int ecfId = extractIdFromSection(currentSection);
                    if (ecfId > 0) {
                        currentData.ecfId = ecfId;
                        ecfBlocks.put(ecfId, currentData);
                    }
                }
                // The brackets are stripped, so [ecf_12] gives the section name ecf_12.
                currentSection = line.substring(1, line.length() - 1);
                currentData = new ECFBlockData();
            } else if (currentData != null && line.contains("=")) {
                // Splits at the first = only, so a value that itself holds = stays whole; every
                // double quote is then removed from the value, so owner = "abc" yields abc.
                String[] parts = line.split("=", 2);
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim().replace("\"", "");
                    
                    // Keys written by saveAll but not listed here (placed_time_days,
                    // total_active_time_days) are ignored on load.
                    switch (key) {
                        case "owner" -> currentData.owner = value;
                        case "owner_uuid" -> {
                            // A value that UUID.fromString rejects leaves ownerUUID null; the
                            // numeric keys below likewise keep their default 0 when the number
                            // does not parse.
                            try {
                                currentData.ownerUUID = UUID.fromString(value);
                            } catch (Exception e) {
                                // Игнорируем некорректный UUID
                            }
                        }
                        case "placed_time" -> {
                            try {
                                currentData.placedTime = Long.parseLong(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "total_active_time" -> {
                            try {
                                currentData.totalActiveTime = Long.parseLong(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "last_update" -> {
                            try {
                                currentData.lastUpdate = Long.parseLong(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "drones_destroyed" -> {
                            try {
                                currentData.dronesDestroyed = Integer.parseInt(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "drones_entered" -> {
                            try {
                                currentData.dronesEntered = Integer.parseInt(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "drones_exited" -> {
                            try {
                                currentData.dronesExited = Integer.parseInt(value);
                            } catch (Exception e) {
                                // Игнорируем
                            }
                        }
                        case "location" -> {
                            // Парсим формат {x = -70, y = 94, z = 90, dimension = "minecraft:overworld"}
                            try {
                                // Quotes were already stripped, so {x = -70, y = 94, z = 90,
                                // dimension = minecraft:overworld} splits on commas into parts; x
                                // = -70 gives substring(3) = -70, and dimension =
                                // minecraft:overworld gives substring(11) = minecraft:overworld. A
                                // coordinate that is absent stays 0, while a bad number logs a
                                // warning and leaves location unset.
                                String locationStr = value.replace("{", "").replace("}", "").trim();
                                String[] locationParts = locationStr.split(",");
                                int x = 0, y = 0, z = 0;
                                
                                for (String part : locationParts) {
                                    part = part.trim();
                                    if (part.startsWith("x =")) {
                                        x = Integer.parseInt(part.substring(3).trim());
                                    } else if (part.startsWith("y =")) {
                                        y = Integer.parseInt(part.substring(3).trim());
                                    } else if (part.startsWith("z =")) {
                                        z = Integer.parseInt(part.substring(3).trim());
                                    } else if (part.startsWith("dimension =")) {
                                        currentData.dimension = part.substring(11).trim().replace("\"", "");
                                    }
                                }
                                
                                currentData.location = new BlockPos(x, y, z);
                            } catch (Exception e) {
                                ECFMod.LOGGER.warn("Ошибка парсинга location: {}", e.getMessage());
                            }
                        }
                        case "dimension" -> {
                            // dimension обычно находится внутри location, но можем также прочитать отдельно
                            if (currentData.dimension == null || currentData.dimension.isEmpty()) {
                                currentData.dimension = value.replace("\"", "");
                            }
                        }
                    }
                }
            }
        }
        
        // Сохраняем последнюю секцию
        if (currentData != null && currentSection != null) {
            // The last section has no following [ header to close it, so it is stored here with
            // the same id check.
            int ecfId = extractIdFromSection(currentSection);
            if (ecfId > 0) {
                currentData.ecfId = ecfId;
                ecfBlocks.put(ecfId, currentData);
            }
        }
    }
    
    /**
     * Returns N for a name of the form ecf_N and -1 when the prefix is missing or the rest is not
     * an integer: ecf_7 gives 7, ecf_x gives -1, and ecf_-3 gives -3, which the callers'
     * above-zero check rejects.
     */
    private int extractIdFromSection(String section) {
        if (section.startsWith("ecf_")) {
            try {
                return Integer.parseInt(section.substring(4));
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
    
    /**
     * Сохраняет данные РЭБ блока
     */
    public void saveECFBlockData(ECFBlockEntity blockEntity) {
        // Builds a fresh record from the block entity instead of updating the stored one, so every
        // field comes from the entity and the previous record for the same ecfId is replaced
        // whole.
        ECFBlockData data = new ECFBlockData();
        data.ecfId = blockEntity.getEcfId();
        data.owner = blockEntity.getOwnerName();
        data.ownerUUID = blockEntity.getOwnerUUID();
        data.placedTime = blockEntity.getPlacedTime();
        data.totalActiveTime = blockEntity.getTotalActiveTime();
        data.dronesDestroyed = blockEntity.getDronesDestroyed();
        data.dronesEntered = blockEntity.getDronesEntered();
        data.dronesExited = blockEntity.getDronesExited();
        data.location = blockEntity.m_58899_();
        data.dimension = blockEntity.getDimension();
        
        // Получаем текущее игровое время в тиках
        data.lastUpdate = blockEntity.m_58904_() != null ? 
                blockEntity.m_58904_().m_46467_() : 0;
        
        // lastUpdate is 0 when the entity's m_58904_ returned null. After the record is stored,
        // the whole map is rewritten to disk, not just this record.
        ecfBlocks.put(data.ecfId, data);
        
        // Сохраняем в файл
        saveAll();
    }
    
    /**
     * Сохраняет все данные в файл
     */
    private void saveAll() {
        // Lets a save work before loadData has run by resolving the same ecf/ECFINFO.toml path;
        // with no server, nothing is written.
        if (dataFile == null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            
            Path worldPath = server.m_129843_(LevelResource.f_78182_);
            Path ecfDir = worldPath.resolve("ecf");
            
            try {
                Files.createDirectories(ecfDir);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            
            dataFile = ecfDir.resolve("ECFINFO.toml");
        }
        
        // newBufferedWriter truncates the file, so each call writes every record in the map, in
        // HashMap iteration order rather than sorted by id.
        try (BufferedWriter writer = Files.newBufferedWriter(dataFile)) {
            for (Map.Entry<Integer, ECFBlockData> entry : ecfBlocks.entrySet()) {
                ECFBlockData data = entry.getValue();
                
                writer.write("[ecf_" + data.ecfId + "]\n");
                writer.write("owner = \"" + data.owner + "\"\n");
                
                if (data.ownerUUID != null) {
                    writer.write("owner_uuid = \"" + data.ownerUUID.toString() + "\"\n");
                }
                
                writer.write("placed_time = " + data.placedTime + "\n");
                
                // Вычисляем время в днях для placed_time
                long currentTime = ServerLifecycleHooks.getCurrentServer() != null ?
                        ServerLifecycleHooks.getCurrentServer().m_129783_().m_46467_() : 0;
                // Days since placement are the current time minus placedTime, integer-divided by
                // 24000: for example 60000 - 12000 = 48000 gives 2. The result is 0 when that time
                // is 0 or there is no server. Only placed_time is read back, not this derived
                // value.
                long placedTimeDays = currentTime > 0 ? (currentTime - data.placedTime) / 24000L : 0;
                writer.write("placed_time_days = " + placedTimeDays + "\n");
                
                writer.write("total_active_time = " + data.totalActiveTime + "\n");
                
                // Вычисляем время активности в днях
                double activeTimeDays = data.totalActiveTime / 24000.0;
                // Active days keep two decimals, so 36000 / 24000.0 prints 1.50, using the default
                // locale's decimal separator.
                writer.write("total_active_time_days = " + String.format("%.2f", activeTimeDays) + "\n");
                
                writer.write("drones_destroyed = " + data.dronesDestroyed + "\n");
                writer.write("drones_entered = " + data.dronesEntered + "\n");
                writer.write("drones_exited = " + data.dronesExited + "\n");
                
                // The location line is left out when location is null, so such a record reads back
                // with location null and dimension empty.
                if (data.location != null) {
                    writer.write("location = {x = " + data.location.m_123341_() + ", y = " + data.location.m_123342_() + 
                               ", z = " + data.location.m_123343_() + ", dimension = \"" + data.dimension + "\"}\n");
                }
                
                writer.write("last_update = " + data.lastUpdate + "\n");
                writer.write("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Регистрирует РЭБ блок
     */
    public void registerECFBlock(int ecfId, BlockPos location, String owner) {
        // Adds or replaces a map record with only id, owner, location and placedTime set. Nothing
        // is written here, so the record reaches the file on the next saveAll, run by
        // saveECFBlockData.
        ECFMod.LOGGER.info("=== Регистрация РЭБ блока в ECFDataManager ===");
        ECFMod.LOGGER.info("РЭБ ID: {}", ecfId);
        ECFMod.LOGGER.info("Позиция: {}", location);
        ECFMod.LOGGER.info("Владелец: {}", owner);
        
        ECFBlockData data = new ECFBlockData();
        data.ecfId = ecfId;
        data.owner = owner;
        data.location = location;
        // Without a running server, placedTime is 0, so placed_time_days later counts from time 0.
        data.placedTime = ServerLifecycleHooks.getCurrentServer() != null ?
                ServerLifecycleHooks.getCurrentServer().m_129783_().m_46467_() : 0;
        
        ecfBlocks.put(ecfId, data);
        ECFMod.LOGGER.info("Всего РЭБ блоков зарегистрировано: {}", ecfBlocks.size());
        ECFMod.LOGGER.info("===========================================");
    }
    
    /**
     * Получает данные РЭБ блока по ID
     */
    public ECFBlockData getECFBlockData(int ecfId) {
        return ecfBlocks.get(ecfId);
    }
    
    /**
     * Получает все РЭБ блоки
     */
    public Map<Integer, ECFBlockData> getAllECFBlocks() {
        // Returns a copy of the map so that callers cannot add or remove entries in the manager's
        // own map; the ECFBlockData values in the copy are the same objects the manager holds.
        return new HashMap<>(ecfBlocks);
    }
    
    /**
     * Данные РЭБ блока
     */
    public static class ECFBlockData {
        /**
         * A plain mutable record shared by the parser, the saver and callers; owner and dimension
         * default to empty strings, while ownerUUID and location default to null.
         */
        public int ecfId;
        public String owner = "";
        public UUID ownerUUID;
        public long placedTime;
        public long totalActiveTime;
        public int dronesDestroyed;
        public int dronesEntered;
        public int dronesExited;
        public BlockPos location;
        public String dimension = "";
        public long lastUpdate;
    }
}
