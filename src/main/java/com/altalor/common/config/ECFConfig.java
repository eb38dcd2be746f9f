/*
 * Builds one Forge COMMON config spec for the jammer mod. A static initializer defines every
 * option on a shared builder and groups them into TOML tables with push/pop pairs, then freezes
 * them into SPEC. Each public static field is a typed handle whose get() returns the loaded or
 * default value, so other code reads settings through these handles rather than the file. Options
 * cover drone detection and explosion, chat message templates, three jammer levels, intensity
 * falloff and sync, effect toggles, jammer mode multipliers, and backpack and battery settings.
 * register() hands SPEC to Forge.
 */
package com.altalor.common.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class ECFConfig {
    /**
     * Java runs static initializers in textual order, so this must stay above the static block;
     * moving it below would break the defines that use it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, so any new option must be defined on BUILDER
     * before that build() call to become part of the spec.
     */
    public static final ForgeConfigSpec SPEC;

    // Effect Settings
    public static final ForgeConfigSpec.IntValue CHECK_INTERVAL_TICKS;
    /**
     * The 1..100 block bounds are the same as those for level3_radius and r_max.
     */
    public static final ForgeConfigSpec.DoubleValue EFFECT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue DISRUPTION_FORCE;

    // Destruction
    public static final ForgeConfigSpec.IntValue EXPLOSION_DELAY_TICKS;
    public static final ForgeConfigSpec.DoubleValue EXPLOSION_POWER;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DRONE_ENTITY_WHITELIST;

    // Chat Messages
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHAT_MESSAGES;
    public static final ForgeConfigSpec.ConfigValue<String> MESSAGE_PLACED;
    public static final ForgeConfigSpec.ConfigValue<String> MESSAGE_ACTIVATED;
    public static final ForgeConfigSpec.ConfigValue<String> MESSAGE_DEACTIVATED;
    public static final ForgeConfigSpec.ConfigValue<String> MESSAGE_BROKEN;
    public static final ForgeConfigSpec.ConfigValue<String> MESSAGE_COLOR;

    // Jammer Levels
    public static final ForgeConfigSpec.DoubleValue LEVEL1_RADIUS;
    public static final ForgeConfigSpec.DoubleValue LEVEL1_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue LEVEL1_PARTICLE_COUNT;
    public static final ForgeConfigSpec.IntValue LEVEL1_COMMAND_DELAY_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue LEVEL1_COMMAND_DELAY_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue LEVEL1_DETECTION_RANGE_REDUCTION;
    public static final ForgeConfigSpec.IntValue LEVEL1_EFFECT_DURATION_TICKS;

    public static final ForgeConfigSpec.DoubleValue LEVEL2_RADIUS;
    public static final ForgeConfigSpec.DoubleValue LEVEL2_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue LEVEL2_PARTICLE_COUNT;
    public static final ForgeConfigSpec.IntValue LEVEL2_COMMAND_DELAY_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue LEVEL2_COMMAND_DELAY_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue LEVEL2_COMMAND_SKIP_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LEVEL2_DETECTION_RANGE_REDUCTION;
    public static final ForgeConfigSpec.IntValue LEVEL2_EFFECT_DURATION_TICKS;

    // Jammer Intensity
    public static final ForgeConfigSpec.DoubleValue R_MAX;
    public static final ForgeConfigSpec.DoubleValue R_MIN;
    public static final ForgeConfigSpec.DoubleValue EXPO;
    public static final ForgeConfigSpec.DoubleValue SMOOTH_TIME;
    public static final ForgeConfigSpec.IntValue TICK_INTERVAL;

    // Jammer Effects
    public static final ForgeConfigSpec.BooleanValue ENABLE_SOUND;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SHADER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CONTROL_DELAY;

    public static final ForgeConfigSpec.DoubleValue LEVEL3_RADIUS;
    public static final ForgeConfigSpec.DoubleValue LEVEL3_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue LEVEL3_PARTICLE_COUNT;
    public static final ForgeConfigSpec.IntValue LEVEL3_EFFECT_DURATION_TICKS;

    // Jammer Modes
    public static final ForgeConfigSpec.DoubleValue CONTINUOUS_RADIUS_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONTINUOUS_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONTINUOUS_INTENSITY_BOOST;
    public static final ForgeConfigSpec.IntValue BURST_DURATION_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue BURST_DURATION_MAX_TICKS;
    public static final ForgeConfigSpec.IntValue BURST_RECHARGE_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue BURST_RECHARGE_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue BURST_RADIUS_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BURST_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BURST_INTENSITY_BOOST;
    public static final ForgeConfigSpec.DoubleValue STEALTH_EFFICIENCY_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue STEALTH_PARTICLE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue STEALTH_RADIUS_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STEALTH_FORCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STEALTH_INTENSITY_REDUCTION;

    // Backpack Settings
    public static final ForgeConfigSpec.IntValue BACKPACK_SLOWNESS_LEVEL;

    // Battery Settings
    public static final ForgeConfigSpec.IntValue BATTERY_RUNTIME_REPEINIK;
    public static final ForgeConfigSpec.IntValue BATTERY_RUNTIME_CHAMOMILE;
    public static final ForgeConfigSpec.IntValue BATTERY_RUNTIME_BACKPACK;

    static {
        // Opens a TOML table that holds every key defined until the matching pop. The table name
        // is part of each key's path, so renaming it moves the stored values, and existing files
        // then fall back to defaults for those keys.
        BUILDER.push("ECF Configuration");

        // At 20 ticks per second, the allowed 1..200 span runs from 0.05 seconds to 10 seconds
        // between checks.
        CHECK_INTERVAL_TICKS = BUILDER
                .comment("Interval in ticks between drone checks (20 ticks = 1 second)")
                .defineInRange("check_interval_ticks", 20, 1, 200);

        EFFECT_RADIUS = BUILDER
                .comment("Radius of effect in blocks")
                .defineInRange("effect_radius", 24.0, 1.0, 100.0);

        DISRUPTION_FORCE = BUILDER
                .comment("Force applied to disrupt drone trajectory")
                .defineInRange("disruption_force", 0.5, 0.1, 2.0);

        // The allowed span of 20..600 ticks is 1 to 30 seconds.
        EXPLOSION_DELAY_TICKS = BUILDER
                .comment("Delay in ticks before drone explosion (100 ticks = 5 seconds)")
                .defineInRange("explosion_delay_ticks", 100, 20, 600);

        EXPLOSION_POWER = BUILDER
                .comment("Explosion power")
                .defineInRange("explosion_power", 3.0, 0.5, 10.0);

        List<String> defaultWhitelist = new ArrayList<>();
        defaultWhitelist.add("superbwarfare:drone");
        
        // The validator runs on each list element, so a non-string entry in the file makes the
        // list invalid. The entry text itself is not checked against any registry here.
        DRONE_ENTITY_WHITELIST = BUILDER
                .comment("List of entity registry names to detect as drones")
                .defineList("drone_entity_whitelist", defaultWhitelist,
                           obj -> obj instanceof String);

        // Every push needs a matching pop before the next section's push, or the later keys nest
        // inside this table.
        BUILDER.pop();

        // Chat Messages Section
        BUILDER.push("Chat Messages");
        
        ENABLE_CHAT_MESSAGES = BUILDER
                .comment("Enable chat messages for ECF block events")
                .define("enable_chat_messages", true);

        // Only the String type is validated for the message templates, so any text loads,
        // including text without the placeholders.
        MESSAGE_PLACED = BUILDER
                .comment("Message when ECF block is placed. Use {player} for player name, {ecf_id} for block ID. Colors: #RRGGBB format")
                .define("message_placed", "[ECF] ECF #{ecf_id} placed by {player}");

        MESSAGE_ACTIVATED = BUILDER
                .comment("Message when ECF block is activated. Use {player} for player name, {ecf_id} for block ID")
                .define("message_activated", "[ECF] ECF #{ecf_id} activated by {player}");

        MESSAGE_DEACTIVATED = BUILDER
                .comment("Message when ECF block is deactivated. Use {player} for player name, {ecf_id} for block ID")
                .define("message_deactivated", "[ECF] ECF #{ecf_id} deactivated by {player}");

        MESSAGE_BROKEN = BUILDER
                .comment("Message when ECF block is broken. Use {player} for player name, {ecf_id} for block ID")
                .define("message_broken", "[ECF] ECF #{ecf_id} broken by {player}");

        // Any string passes this define; whether the value really has the #RRGGBB shape is left to
        // the code that reads it.
        MESSAGE_COLOR = BUILDER
                .comment("Hex color for chat messages (format: #RRGGBB)")
                .define("message_color", "#FFAA00");

        BUILDER.pop();

        // Jammer Levels Configuration
        BUILDER.push("Jammer Levels Configuration");

        // Level 1
        LEVEL1_RADIUS = BUILDER
                .comment("Radius for Level 1 (Light) jamming in blocks")
                .defineInRange("level1_radius", 8.0, 1.0, 50.0);

        // The force multipliers for the three levels share a 0.1 floor; levels 1 and 2 cap at 2.0,
        // while level 3 caps at 3.0.
        LEVEL1_FORCE_MULTIPLIER = BUILDER
                .comment("Mechanical disruption force multiplier for Level 1")
                .defineInRange("level1_force_multiplier", 0.5, 0.1, 2.0);

        // Zero is allowed for every level's particle count, which gives a level with no particles.
        LEVEL1_PARTICLE_COUNT = BUILDER
                .comment("Number of particles per tick for Level 1")
                .defineInRange("level1_particle_count", 2, 0, 20);

        // Min and max are independent keys with their own ranges, 0..100 and 0..200; the defaults
        // of 10 and 20 give a window of half a second to one second.
        LEVEL1_COMMAND_DELAY_MIN_TICKS = BUILDER
                .comment("Minimum command delay in ticks for Level 1 (0.5 sec = 10 ticks)")
                .defineInRange("level1_command_delay_min_ticks", 10, 0, 100);

        LEVEL1_COMMAND_DELAY_MAX_TICKS = BUILDER
                .comment("Maximum command delay in ticks for Level 1 (1 sec = 20 ticks)")
                .defineInRange("level1_command_delay_max_ticks", 20, 0, 200);

        // A fraction from 0 to 1: the default 0.25 leaves 75% of the normal range, and 1.0 takes
        // away all of it.
        LEVEL1_DETECTION_RANGE_REDUCTION = BUILDER
                .comment("Detection range reduction for Level 1 (0.25 = -25%)")
                .defineInRange("level1_detection_range_reduction", 0.25, 0.0, 1.0);

        // Level 1 allows 1..20 ticks, at most one second; the caps rise to 40 ticks for level 2
        // and 60 ticks for level 3.
        LEVEL1_EFFECT_DURATION_TICKS = BUILDER
                .comment("Duration of status effects in ticks for Level 1")
                .defineInRange("level1_effect_duration_ticks", 3, 1, 20);

        // Level 2
        LEVEL2_RADIUS = BUILDER
                .comment("Radius for Level 2 (Medium) jamming in blocks")
                .defineInRange("level2_radius", 12.0, 1.0, 50.0);

        LEVEL2_FORCE_MULTIPLIER = BUILDER
                .comment("Mechanical disruption force multiplier for Level 2")
                .defineInRange("level2_force_multiplier", 0.75, 0.1, 2.0);

        LEVEL2_PARTICLE_COUNT = BUILDER
                .comment("Number of particles per tick for Level 2")
                .defineInRange("level2_particle_count", 5, 0, 20);

        LEVEL2_COMMAND_DELAY_MIN_TICKS = BUILDER
                .comment("Minimum command delay in ticks for Level 2 (1 sec = 20 ticks)")
                .defineInRange("level2_command_delay_min_ticks", 20, 0, 100);

        LEVEL2_COMMAND_DELAY_MAX_TICKS = BUILDER
                .comment("Maximum command delay in ticks for Level 2 (2 sec = 40 ticks)")
                .defineInRange("level2_command_delay_max_ticks", 40, 0, 200);

        // Stored as a probability in 0..1 rather than a percent; only level 2 defines a skip
        // chance.
        LEVEL2_COMMAND_SKIP_CHANCE = BUILDER
                .comment("Chance to skip commands for Level 2 (0.15 = 15%)")
                .defineInRange("level2_command_skip_chance", 0.15, 0.0, 1.0);

        LEVEL2_DETECTION_RANGE_REDUCTION = BUILDER
                .comment("Detection range reduction for Level 2 (0.50 = -50%)")
                .defineInRange("level2_detection_range_reduction", 0.50, 0.0, 1.0);

        LEVEL2_EFFECT_DURATION_TICKS = BUILDER
                .comment("Duration of status effects in ticks for Level 2")
                .defineInRange("level2_effect_duration_ticks", 15, 1, 40);

        // Defined before this section's pop, so the level 3 keys land in the Jammer Levels table
        // even though their fields are declared beside the effect toggles.
        LEVEL3_RADIUS = BUILDER
                .comment("Radius for Level 3 (Heavy) jamming in blocks")
                .defineInRange("level3_radius", 24.0, 1.0, 100.0);

        LEVEL3_FORCE_MULTIPLIER = BUILDER
                .comment("Mechanical disruption force multiplier for Level 3")
                .defineInRange("level3_force_multiplier", 1.0, 0.1, 3.0);

        LEVEL3_PARTICLE_COUNT = BUILDER
                .comment("Number of particles per tick for Level 3")
                .defineInRange("level3_particle_count", 10, 0, 30);

        LEVEL3_EFFECT_DURATION_TICKS = BUILDER
                .comment("Duration of status effects in ticks for Level 3")
                .defineInRange("level3_effect_duration_ticks", 30, 1, 60);

        BUILDER.pop();

        // Jammer Intensity Configuration
        BUILDER.push("Jammer Intensity Configuration");

        // With the defaults, intensity stays at 1.0 out to 2 blocks and interference reaches 18
        // blocks; the two radius ranges are defined independently of each other.
        R_MAX = BUILDER
                .comment("Maximum interference radius in blocks")
                .defineInRange("r_max", 18.0, 1.0, 100.0);

        R_MIN = BUILDER
                .comment("Minimum radius where intensity remains at 1.0")
                .defineInRange("r_min", 2.0, 0.5, 50.0);

        EXPO = BUILDER
                .comment("Exponent used for intensity falloff")
                .defineInRange("expo", 2.2, 1.0, 5.0);

        // Despite the key name, the value is a coefficient in 0..1, not a time in ticks or
        // seconds.
        SMOOTH_TIME = BUILDER
                .comment("Interference intensity smoothing coefficient (0.0-1.0)")
                .defineInRange("smooth_time", 0.4, 0.0, 1.0);

        // At 20 ticks per second, the default of 5 means four sync packets per second; the 1..20
        // range runs from every tick to once a second.
        TICK_INTERVAL = BUILDER
                .comment("Packet send interval for client interference sync in ticks")
                .defineInRange("tick_interval", 5, 1, 20);

        BUILDER.pop();

        // Jammer Effects Configuration
        BUILDER.push("Jammer Effects Configuration");

        // Plain on/off flags with no range; sound and shader default to on, and control delay
        // defaults to off.
        ENABLE_SOUND = BUILDER
                .comment("Enable jammer sound effects")
                .define("enable_sound", true);

        ENABLE_SHADER = BUILDER
                .comment("Enable jammer screen glitch shader")
                .define("enable_shader", true);

        ENABLE_CONTROL_DELAY = BUILDER
                .comment("Enable delayed drone control under interference")
                .define("enable_control_delay", false);

        BUILDER.pop();

        BUILDER.push("Jammer Modes Configuration");

        // The Continuous defaults are identity values, 1.0 for both multipliers and 0.0 for the
        // boost, so they neither scale nor shift anything.
        CONTINUOUS_RADIUS_MULTIPLIER = BUILDER
                .comment("Radius multiplier for Continuous mode")
                .defineInRange("continuous_radius_multiplier", 1.0, 0.1, 2.0);

        CONTINUOUS_FORCE_MULTIPLIER = BUILDER
                .comment("Force multiplier for Continuous mode")
                .defineInRange("continuous_force_multiplier", 1.0, 0.1, 3.0);

        // The boosts are signed offsets and may be negative; this one runs from -0.5 to 0.5, and
        // Burst allows up to 0.8.
        CONTINUOUS_INTENSITY_BOOST = BUILDER
                .comment("Intensity boost for Continuous mode")
                .defineInRange("continuous_intensity_boost", 0.0, -0.5, 0.5);

        // Burst timing comes as min/max tick pairs. The defaults give 100..200 ticks (5..10 s) of
        // burst and 600..1200 ticks (30..60 s) of recharge.
        BURST_DURATION_MIN_TICKS = BUILDER
                .comment("Minimum burst duration in ticks")
                .defineInRange("burst_duration_min_ticks", 100, 20, 400);

        BURST_DURATION_MAX_TICKS = BUILDER
                .comment("Maximum burst duration in ticks")
                .defineInRange("burst_duration_max_ticks", 200, 20, 400);

        BURST_RECHARGE_MIN_TICKS = BUILDER
                .comment("Minimum burst recharge in ticks")
                .defineInRange("burst_recharge_min_ticks", 600, 100, 2400);

        BURST_RECHARGE_MAX_TICKS = BUILDER
                .comment("Maximum burst recharge in ticks")
                .defineInRange("burst_recharge_max_ticks", 1200, 100, 2400);

        // The Burst defaults scale radius by 1.5 and force by 1.8; for example, the level 2 radius
        // default of 12 blocks gives 12 × 1.5 = 18 blocks.
        BURST_RADIUS_MULTIPLIER = BUILDER
                .comment("Radius multiplier for Burst mode")
                .defineInRange("burst_radius_multiplier", 1.5, 0.1, 3.0);

        BURST_FORCE_MULTIPLIER = BUILDER
                .comment("Force multiplier for Burst mode")
                .defineInRange("burst_force_multiplier", 1.8, 0.1, 4.0);

        BURST_INTENSITY_BOOST = BUILDER
                .comment("Intensity boost for Burst mode")
                .defineInRange("burst_intensity_boost", 0.3, -0.5, 0.8);

        // Fractions in 0..1. A particle reduction of 0.5 halves the count, so the level 3 default
        // of 10 particles becomes 5.
        STEALTH_EFFICIENCY_REDUCTION = BUILDER
                .comment("Efficiency reduction for Stealth mode")
                .defineInRange("stealth_efficiency_reduction", 0.30, 0.0, 1.0);

        STEALTH_PARTICLE_REDUCTION = BUILDER
                .comment("Particle count reduction for Stealth mode")
                .defineInRange("stealth_particle_reduction", 0.5, 0.0, 1.0);

        STEALTH_RADIUS_MULTIPLIER = BUILDER
                .comment("Radius multiplier for Stealth mode")
                .defineInRange("stealth_radius_multiplier", 0.7, 0.1, 2.0);

        STEALTH_FORCE_MULTIPLIER = BUILDER
                .comment("Force multiplier for Stealth mode")
                .defineInRange("stealth_force_multiplier", 0.6, 0.1, 2.0);

        // The range is -0.8..0, so this value is already stored as a signed decrease, unlike the
        // positive stealth reductions above.
        STEALTH_INTENSITY_REDUCTION = BUILDER
                .comment("Intensity reduction for Stealth mode")
                .defineInRange("stealth_intensity_reduction", -0.2, -0.8, 0.0);

        BUILDER.pop();

        // Backpack Configuration
        BUILDER.push("Backpack Configuration");

        // This value and the three battery runtimes below all fall under this one Backpack table
        // push.
        BACKPACK_SLOWNESS_LEVEL = BUILDER
                .comment("Slowness level while REB Backpack is worn (0 = disabled, 1-4)")
                .defineInRange("backpack_slowness_level", 1, 0, 4);

        // Battery runtimes are in seconds, not ticks like most other keys. The default of 60 is
        // 1200 ticks, and the 10..600 range is 200 to 12000 ticks.
        BATTERY_RUNTIME_REPEINIK = BUILDER
                .comment("Runtime in seconds for Repeinik with full battery")
                .defineInRange("battery_runtime_repeinik",60, 10, 600);

        BATTERY_RUNTIME_CHAMOMILE = BUILDER
                .comment("Runtime in seconds for Chamomile with full battery")
                .defineInRange("battery_runtime_chamomile",90, 10, 600);

        BATTERY_RUNTIME_BACKPACK = BUILDER
                .comment("Runtime in seconds for REB Backpack with full battery")
                .defineInRange("battery_runtime_backpack",120, 10, 600);

        // Closes the last table, so the builder's path is back at the root when build() runs.
        BUILDER.pop();

        // Freezes everything defined on BUILDER into the spec; this must stay after the last pop.
        SPEC = BUILDER.build();
    }

    /**
     * Reading SPEC forces ECFConfig's static initialization, so the whole spec is built when this
     * is first called. COMMON configs are loaded on both client and server, and the value handles
     * return file data only after Forge has loaded this config.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
