/*
 * Defines the mod's server config and exposes each value through a static getter. The static
 * initializer builds the spec from ServerValues and parses the list options into a SourceRules
 * snapshot held in a volatile field. onConfigEvent repeats that parse whenever this spec loads or
 * reloads. The scalar getters read the live config value on every call, whereas the override and
 * keyword lists are only seen through the latest snapshot.
 */
package com.belnerio.roomclimate.config;

import com.belnerio.roomclimate.RoomClimateMod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public final class RoomClimateConfig {
    public static final ForgeConfigSpec SPEC;

    private static final ServerValues VALUES;
    /**
     * Volatile so that a snapshot rebuilt on a config event is visible to readers on other
     * threads. The field is assigned empty() first, because it is initialised before the static
     * block runs, and is then replaced as a whole on each rebuild.
     */
    private static volatile SourceRules SOURCE_RULES = SourceRules.empty();

    static {
        // configure builds ServerValues against the builder and returns it together with the
        // finished spec, so the handles and the spec describe the same keys.
        Pair<ServerValues, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ServerValues::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
        // Fills SOURCE_RULES during class initialisation, so it is populated before the first
        // config event arrives.
        rebuildCaches();
    }

    private RoomClimateConfig() {
    }

    /**
     * Called for both Loading and Reloading; configs with any other spec are ignored.
     */
    public static void onConfigEvent(ModConfig config) {
        if (config.getSpec() == SPEC) {
            rebuildCaches();
        }
    }

    public static boolean enabled() {
        return VALUES.enabled.get();
    }

    /**
     * Bounds are enforced by the spec: 5 to 400 ticks, with a default of 20, which is one second
     * at 20 ticks per second.
     */
    public static int scanIntervalTicks() {
        return VALUES.scanIntervalTicks.get();
    }

    public static int maxRoomVolume() {
        return VALUES.maxRoomVolume.get();
    }

    public static int maxRoomRadius() {
        return VALUES.maxRoomRadius.get();
    }

    public static double minSealFactor() {
        return VALUES.minSealFactor.get();
    }

    public static double closedDoorLeakPenalty() {
        return VALUES.closedDoorLeakPenalty.get();
    }

    public static double openDoorLeakPenalty() {
        return VALUES.openDoorLeakPenalty.get();
    }

    public static double partialBlockLeakPenalty() {
        return VALUES.partialBlockLeakPenalty.get();
    }

    public static double heatGainPerTick() {
        return VALUES.heatGainPerTick.get();
    }

    public static double coldGainPerTick() {
        return VALUES.coldGainPerTick.get();
    }

    public static double neutralDriftPerTick() {
        return VALUES.neutralDriftPerTick.get();
    }

    public static double heatChargePerTick() {
        return VALUES.heatChargePerTick.get();
    }

    public static double coldChargePerTick() {
        return VALUES.coldChargePerTick.get();
    }

    public static double ambientDissipationPerTick() {
        return VALUES.ambientDissipationPerTick.get();
    }

    public static double openingDissipationPerTick() {
        return VALUES.openingDissipationPerTick.get();
    }

    public static double maxWorldTemperatureOffset() {
        return VALUES.maxWorldTemperatureOffset.get();
    }

    public static double coldSweatScale() {
        return VALUES.coldSweatScale.get();
    }

    public static int roomMemoryTicks() {
        return VALUES.roomMemoryTicks.get();
    }

    public static boolean showActionBar() {
        return VALUES.showActionBar.get();
    }

    public static boolean allowKeywordHeuristics() {
        return VALUES.allowKeywordHeuristics.get();
    }

    /**
     * Returns the last built snapshot without re-reading the config, so edits to the lists take
     * effect only after onConfigEvent.
     */
    public static SourceRules sourceRules() {
        return SOURCE_RULES;
    }

    /**
     * The sign argument forces heat values positive and cold values negative. Keywords are
     * normalised separately by parseKeywords.
     */
    private static void rebuildCaches() {
        SOURCE_RULES = new SourceRules(
                parseOverrides(VALUES.heatOverrides.get(), 1.0D),
                parseOverrides(VALUES.coldOverrides.get(), -1.0D),
                parseKeywords(VALUES.heatKeywords.get()),
                parseKeywords(VALUES.coldKeywords.get())
        );
        // The counts reflect entries that survived parsing, so a number lower than the list length
        // points to skipped or duplicate lines.
        RoomClimateMod.LOGGER.info("Room Climate config reloaded: {} heat overrides, {} cold overrides",
                SOURCE_RULES.heatOverrides().size(), SOURCE_RULES.coldOverrides().size());
    }

    /**
     * Each entry splits on the first '=' only, so "minecraft:lava=2.6" gives the id minecraft:lava
     * and the value 2.6. The sign written in the text is discarded: with sign -1.0, both
     * "minecraft:ice=0.5" and "minecraft:ice=-0.5" give -0.5. Null and blank entries are skipped
     * silently, while malformed ones are logged and skipped. A later duplicate id overwrites the
     * value but keeps the first entry's position in the map.
     */
    private static Map<ResourceLocation, Double> parseOverrides(List<? extends String> entries, double sign) {
        Map<ResourceLocation, Double> result = new LinkedHashMap<>();
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }

            // The limit of 2 leaves any further '=' inside the value part, which then fails number
            // parsing and is logged.
            String[] split = entry.split("=", 2);
            if (split.length != 2) {
                RoomClimateMod.LOGGER.warn("Ignoring malformed Room Climate override '{}'. Expected namespace:block=value", entry);
                continue;
            }

            // A null result for the trimmed id text is logged, and the entry is skipped.
            ResourceLocation id = ResourceLocation.m_135820_(split[0].trim());
            if (id == null) {
                RoomClimateMod.LOGGER.warn("Ignoring malformed Room Climate block id '{}'", split[0]);
                continue;
            }

            try {
                double value = Math.abs(Double.parseDouble(split[1].trim())) * sign;
                result.put(id, value);
            } catch (NumberFormatException exception) {
                RoomClimateMod.LOGGER.warn("Ignoring malformed Room Climate override value '{}'", split[1]);
            }
        }
        return result;
    }

    /**
     * Trims and lower-cases with Locale.ROOT, so matching does not depend on the server's locale.
     * Duplicates collapse after normalising, keeping first-seen order; for example, " Fire " and
     * "fire" yield ["fire"].
     */
    private static List<String> parseKeywords(List<? extends String> entries) {
        Set<String> unique = new LinkedHashSet<>();
        for (String entry : entries) {
            // Null and blank entries are dropped before trimming, so a whitespace-only entry never
            // becomes an empty keyword.
            if (entry == null || entry.isBlank()) {
                continue;
            }
            unique.add(entry.trim().toLowerCase(Locale.ROOT));
        }
        return new ArrayList<>(unique);
    }

    /**
     * Snapshot of the parsed rules: exact per-block strengths (heat positive, cold negative) and
     * lower-case keyword fragments.
     */
    public record SourceRules(
            Map<ResourceLocation, Double> heatOverrides,
            Map<ResourceLocation, Double> coldOverrides,
            List<String> heatKeywords,
            List<String> coldKeywords
    ) {
        public static SourceRules empty() {
            return new SourceRules(Map.of(), Map.of(), List.of(), List.of());
        }

        /**
         * Heat overrides win when a block id appears in both maps, and null means no exact rule
         * exists. For example, an id listed as heat 1.0 and cold 0.5 returns 1.0.
         */
        public Double exactValue(ResourceLocation id) {
            Double heat = heatOverrides.get(id);
            return heat != null ? heat : coldOverrides.get(id);
        }
    }

    /**
     * Holds the ForgeConfigSpec handles. The builder opens four sections (general, enclosure,
     * thermal_response, compatibility), and each push is matched by a pop so that later keys do
     * not nest.
     */
    private static final class ServerValues {
        private final ForgeConfigSpec.BooleanValue enabled;
        private final ForgeConfigSpec.IntValue scanIntervalTicks;
        private final ForgeConfigSpec.IntValue maxRoomVolume;
        private final ForgeConfigSpec.IntValue maxRoomRadius;
        private final ForgeConfigSpec.DoubleValue minSealFactor;
        private final ForgeConfigSpec.DoubleValue closedDoorLeakPenalty;
        private final ForgeConfigSpec.DoubleValue openDoorLeakPenalty;
        private final ForgeConfigSpec.DoubleValue partialBlockLeakPenalty;
        private final ForgeConfigSpec.DoubleValue heatGainPerTick;
        private final ForgeConfigSpec.DoubleValue coldGainPerTick;
        private final ForgeConfigSpec.DoubleValue neutralDriftPerTick;
        private final ForgeConfigSpec.DoubleValue heatChargePerTick;
        private final ForgeConfigSpec.DoubleValue coldChargePerTick;
        private final ForgeConfigSpec.DoubleValue ambientDissipationPerTick;
        private final ForgeConfigSpec.DoubleValue openingDissipationPerTick;
        private final ForgeConfigSpec.DoubleValue maxWorldTemperatureOffset;
        private final ForgeConfigSpec.DoubleValue coldSweatScale;
        private final ForgeConfigSpec.IntValue roomMemoryTicks;
        private final ForgeConfigSpec.BooleanValue showActionBar;
        private final ForgeConfigSpec.BooleanValue allowKeywordHeuristics;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> heatOverrides;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> coldOverrides;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> heatKeywords;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> coldKeywords;

        private ServerValues(ForgeConfigSpec.Builder builder) {
            builder.push("general");
            enabled = builder.comment("Master switch for the room climate simulation.").define("enabled", true);
            // For defineInRange, the arguments after the key are the default, the minimum and the
            // maximum.
            scanIntervalTicks = builder.comment("How often each player re-scans their current room.").defineInRange("scanIntervalTicks", 20, 5, 400);
            maxRoomVolume = builder.comment("Maximum number of breathable blocks scanned per room.").defineInRange("maxRoomVolume", 384, 32, 2048);
            maxRoomRadius = builder.comment("Maximum room radius around the player, in blocks.").defineInRange("maxRoomRadius", 12, 4, 32);
            // The default of 12000 ticks is ten minutes at 20 ticks per second; the range is 200
            // to 240000 ticks, or 10 seconds to 200 minutes.
            roomMemoryTicks = builder.comment("How long an unseen room keeps its thermal charge in memory.").defineInRange("roomMemoryTicks", 12000, 200, 240000);
            showActionBar = builder.comment("Show a compact thermal readout in the action bar.").define("showActionBar", false);
            builder.pop();

            builder.push("enclosure");
            minSealFactor = builder.comment("Minimum seal factor required before a room counts as enclosed.").defineInRange("minSealFactor", 0.72D, 0.10D, 1.0D);
            // Leak penalties range from 0 to 5; by default an open door at 1.10 counts five times
            // as much as a closed one at 0.22.
            closedDoorLeakPenalty = builder.comment("Leak penalty applied to closed doors, trapdoors and fence gates.").defineInRange("closedDoorLeakPenalty", 0.22D, 0.0D, 5.0D);
            openDoorLeakPenalty = builder.comment("Leak penalty applied to open doors, trapdoors and fence gates.").defineInRange("openDoorLeakPenalty", 1.10D, 0.0D, 5.0D);
            partialBlockLeakPenalty = builder.comment("Leak penalty applied to partial walls such as bars and open frames.").defineInRange("partialBlockLeakPenalty", 0.35D, 0.0D, 5.0D);
            builder.pop();

            builder.push("thermal_response");
            heatGainPerTick = builder.comment("How quickly a room approaches a positive thermal charge.").defineInRange("heatGainPerTick", 0.012D, 0.0001D, 0.2D);
            coldGainPerTick = builder.comment("How quickly a room approaches a negative thermal charge.").defineInRange("coldGainPerTick", 0.012D, 0.0001D, 0.2D);
            neutralDriftPerTick = builder.comment("How quickly an unused room drifts back toward neutral.").defineInRange("neutralDriftPerTick", 0.0025D, 0.0001D, 0.2D);
            heatChargePerTick = builder.comment("How much a fully sealed room gains per tick from each point of heat source strength.").defineInRange("heatChargePerTick", 0.00125D, 0.00001D, 0.02D);
            coldChargePerTick = builder.comment("How much a fully sealed room loses per tick from each point of cold source strength.").defineInRange("coldChargePerTick", 0.00125D, 0.00001D, 0.02D);
            ambientDissipationPerTick = builder.comment("Base dissipation applied to any charged room, even when perfectly sealed.").defineInRange("ambientDissipationPerTick", 0.00018D, 0.00001D, 0.02D);
            openingDissipationPerTick = builder.comment("Extra dissipation multiplier applied by real openings to the outside.").defineInRange("openingDissipationPerTick", 0.0075D, 0.00001D, 0.05D);
            maxWorldTemperatureOffset = builder.comment("Maximum world temperature offset applied to the player in Minecraft units.").defineInRange("maxWorldTemperatureOffset", 0.65D, 0.05D, 3.0D);
            // This multiplier is applied on top of the offset inside ColdSweatCompat.apply. A
            // scale of 0.0 makes every scaled offset zero, so apply only ever takes its zero
            // branch.
            coldSweatScale = builder.comment("Extra multiplier applied when bridging into Cold Sweat attributes.").defineInRange("coldSweatScale", 1.0D, 0.0D, 5.0D);
            builder.pop();

            builder.push("compatibility");
            allowKeywordHeuristics = builder.comment("Use keyword heuristics so unknown blocks from other mods can still emit heat or cold.").define("allowKeywordHeuristics", true);
            // Defaults use the namespace:block=value form that parseOverrides expects, with values
            // read as magnitudes. The list validator only checks that each item is a String, so
            // malformed text is caught later by parseOverrides.
            heatOverrides = builder.comment("Exact block heat overrides in the format namespace:block=value")
                    .defineListAllowEmpty(
                            List.of("heatOverrides"),
                            List.of(
                                    "minecraft:lava=2.6",
                                    "minecraft:lava_cauldron=2.2",
                                    "minecraft:fire=2.0",
                                    "minecraft:campfire=1.5",
                                    "minecraft:magma_block=0.9",
                                    "minecraft:furnace=1.1",
                                    "minecraft:smoker=1.2",
                                    "minecraft:blast_furnace=1.3",
                                    "cold_sweat:boiler=1.8",
                                    "create:blaze_burner=1.8",
                                    "create:lit_blaze_burner=1.9",
                                    "mekanism:resistive_heater=1.6",
                                    "mekanism:fuelwood_heater=1.4",
                                    "mekanism:superheating_element=1.9",
                                    "mekanism:thermal_evaporation_controller=1.4",
                                    "thermal:machine_furnace=1.1",
                                    "thermal:machine_smelter=1.2",
                                    "thermal:machine_crucible=1.5",
                                    "thermal:machine_pyrolyzer=1.4",
                                    "thermal:dynamo_compression=1.3"
                            ),
                            item -> item instanceof String
                    );
            // Cold defaults are written as positive numbers, and parseOverrides turns them
            // negative; for example, minecraft:blue_ice becomes -1.2.
            coldOverrides = builder.comment("Exact block cold overrides in the format namespace:block=value")
                    .defineListAllowEmpty(
                            List.of("coldOverrides"),
                            List.of(
                                    "minecraft:ice=0.5",
                                    "minecraft:packed_ice=0.85",
                                    "minecraft:blue_ice=1.2",
                                    "minecraft:snow_block=0.35",
                                    "minecraft:powder_snow=0.75",
                                    "minecraft:soul_fire=0.7",
                                    "minecraft:soul_campfire=0.9",
                                    "cold_sweat:icebox=1.8",
                                    "thermal:machine_chiller=1.2"
                            ),
                            item -> item instanceof String
                    );
            // parseKeywords lower-cases and de-duplicates these fragments, so mixed-case or
            // repeated entries collapse into one.
            heatKeywords = builder.comment("Path fragments that count as heat sources when no exact rule exists.")
                    .defineListAllowEmpty(
                            List.of("heatKeywords"),
                            List.of("heater", "boiler", "burner", "furnace", "smoker", "smelter", "kiln", "magma", "reactor", "crucible", "pyrolyzer", "superheating", "evaporation", "dynamo", "lava", "fire", "campfire", "blaze"),
                            item -> item instanceof String
                    );
            coldKeywords = builder.comment("Path fragments that count as cold sources when no exact rule exists.")
                    .defineListAllowEmpty(
                            List.of("coldKeywords"),
                            List.of("ice", "packed_ice", "blue_ice", "snow", "icebox", "chiller", "freezer", "cooler", "fridge", "cryo", "frost", "cold"),
                            item -> item instanceof String
                    );
            builder.pop();
        }
    }
}
