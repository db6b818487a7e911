/*
 * Turns a block state into a signed heat or cold value plus a radiant share, and sums the radiant
 * heat that reaches a player. sample finds a base value in a fixed order: PneumaticCraft compat,
 * configured exact values, the built-in table, heat and cold tags, then optional keyword matching.
 * It then zeroes the value when an activity gate finds the block off, scales it by an intensity
 * read from the state, and picks a radiant factor from the id path. samplePlayerRadiantExposure
 * scans blocks around the player, calls sample for each one and keeps only those in line of sight.
 * Beyond config lookups, the only shared data is the immutable built-in table.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.compat.PneumaticCraftCompat;
import com.belnerio.roomclimate.config.RoomClimateConfig;
import com.belnerio.roomclimate.registry.RoomClimateTags;

import static java.util.Map.entry;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClimateSourceResolver {
    /**
     * Base values keyed by full block id, positive for heat and negative for cold. Configured
     * exact values are checked first, so config can override any entry. Map.ofEntries throws at
     * class load on a duplicate key, so each id may appear only once.
     */
    private static final Map<ResourceLocation, Double> BUILTIN_VALUES = Map.ofEntries(
        entry(id("minecraft:lava"), 2.6),
        entry(id("minecraft:lava_cauldron"), 2.2),
        entry(id("minecraft:fire"), 2.0),
        entry(id("minecraft:campfire"), 1.5),
        entry(id("minecraft:magma_block"), 0.9),
        entry(id("minecraft:furnace"), 1.1),
        entry(id("minecraft:smoker"), 1.2),
        entry(id("minecraft:blast_furnace"), 1.3),
        entry(id("minecraft:ice"), -0.5),
        entry(id("minecraft:packed_ice"), -0.85),
        entry(id("minecraft:blue_ice"), -1.2),
        entry(id("minecraft:snow_block"), -0.35),
        entry(id("minecraft:powder_snow"), -0.75),
        entry(id("minecraft:soul_fire"), -0.7),
        entry(id("minecraft:soul_campfire"), -0.9),
        entry(id("cold_sweat:boiler"), 1.8),
        entry(id("cold_sweat:icebox"), -1.8),
        entry(id("create:blaze_burner"), 1.8),
        entry(id("create:lit_blaze_burner"), 1.9),
        entry(id("mekanism:resistive_heater"), 1.6),
        entry(id("mekanism:fuelwood_heater"), 1.4),
        entry(id("mekanism:superheating_element"), 1.9),
        entry(id("mekanism:thermal_evaporation_controller"), 1.4),
        entry(id("thermal:machine_furnace"), 1.1),
        entry(id("thermal:machine_smelter"), 1.2),
        entry(id("thermal:machine_crucible"), 1.5),
        entry(id("thermal:machine_pyrolyzer"), 1.4),
        entry(id("thermal:dynamo_compression"), 1.3),
        entry(id("thermal:machine_chiller"), -1.2)
    );

    /**
     * Shared result for every rejected block: zero value, zero radiant and no combustion, so the
     * radiant scan skips it.
     */
    private static final SourceSample ZERO = new SourceSample(0.0, 0.0, false);

    private ClimateSourceResolver() {
    }

    /**
     * Returns ZERO for an unregistered block, for a base value that is null or below 0.001 in
     * magnitude, or when the gate zeroes it. Otherwise the signed output is value times intensity,
     * and radiant is its magnitude times a factor. Example: a campfire whose f_61443_ property is
     * true has base 1.5 and intensity 1.15, giving 1.725; its path contains fire, so combustion is
     * set and radiant is 1.725 × 0.44 ≈ 0.759.
     */
    public static SourceSample sample(LevelAccessor level, BlockPos pos, BlockState state, Direction face) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null) {
            return ZERO;
        }

        Double baseValue = resolveBaseValue(level, pos, state, face, blockId);
        // The 0.001 threshold treats near-zero compat or config values as no source at all.
        if (baseValue == null || Math.abs(baseValue) < 0.001) {
            return ZERO;
        }

        String path = blockId.m_135815_().toLowerCase(Locale.ROOT);
        double value = applyStateGate(path, state, baseValue);
        if (Math.abs(value) < 0.001) {
            return ZERO;
        }

        // Intensity can be 0.0 for an unrecognised blaze value, so the result here may still carry
        // a zero value and zero radiant.
        double intensity = stateIntensity(state, path);
        double gatedValue = value * intensity;
        double luminous = Mth.m_14008_(state.m_60791_() / 15.0, 0.0, 1.0);
        // Only heat counts as combustion, so a cold block such as soul_fire at -0.7 is not flagged
        // even though its path contains fire.
        boolean combustion = gatedValue > 0.0 && isCombustionSource(path);
        boolean machineThermal = isMachineThermal(path);
        // The checks run in order: combustion gives 0.44, then a positive luminous reading 0.30,
        // then a machine path 0.18, otherwise 0.10. Example: blue_ice at -1.2 with no luminous
        // reading gets radiant 0.12.
        double radiantFactor = combustion ? 0.44 : luminous > 0.0 ? 0.30 : machineThermal ? 0.18 : 0.10;
        return new SourceSample(gatedValue, Math.abs(gatedValue) * radiantFactor, combustion);
    }

    /**
     * For callers that need only the signed value; it still runs the full sample pipeline,
     * including the compat and config lookups.
     */
    public static double resolve(LevelAccessor level, BlockPos pos, BlockState state, Direction face) {
        return sample(level, pos, state, face).value();
    }

    /**
     * Scans a 13×13×13 cube centred on the player's block position. Distance is measured from the
     * eye to each block centre, and anything beyond 6.5 is skipped, so the blocks counted lie
     * within a sphere around the eye. Each visible block adds its signed radiant divided by max(1,
     * 0.65 × distance). The sum is multiplied by 2.4 and clamped to ±8.
     */
    public static double samplePlayerRadiantExposure(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        BlockPos center = player.m_20183_();
        double total = 0.0;
        int radius = 6;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = player.m_284548_().m_8055_(pos);
                    // States for which m_60795_ is true are skipped before any sampling or ray
                    // cast.
                    if (state.m_60795_()) {
                        continue;
                    }

                    Vec3 target = Vec3.m_82512_(pos);
                    double distance = eye.m_82554_(target);
                    if (distance > radius + 0.5) {
                        continue;
                    }

                    // The face passed to sample is the direction nearest to the vector from the
                    // block centre to the eye, which is the side facing the player. This matters
                    // for compat sources whose value depends on the face.
                    Direction face = Direction.m_122366_(eye.f_82479_ - target.f_82479_, eye.f_82480_ - target.f_82480_, eye.f_82481_ - target.f_82481_);
                    SourceSample sample = sample(player.m_284548_(), pos, state, face);
                    // Radiant is never negative, so this drops only zero samples; cold sources
                    // still pass and are subtracted below.
                    if (sample.radiant() <= 0.0) {
                        continue;
                    }
                    // A ray from the eye to the block centre that uses collider shapes and ignores
                    // fluids. A miss, or a hit on the source block itself, counts as visible; a
                    // hit on any other block means the source is occluded.
                    BlockHitResult hit = player.m_284548_().m_45547_(new ClipContext(
                        eye,
                        target,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        player
                    ));
                    if (hit.m_6662_() != HitResult.Type.MISS && !hit.m_82425_().equals(pos)) {
                        continue;
                    }

                    double sign = sample.value() > 0.0 ? 1.0 : -1.0;
                    // Example: radiant 0.759 at distance 3 adds 0.759 / 1.95 ≈ 0.389. At distance
                    // 1.2 the divisor floors at 1.0, so the full 0.759 is added.
                    total += sign * sample.radiant() / Math.max(1.0, distance * 0.65);
                }
            }
        }
        // Example: a total of 0.389 becomes 0.934. Totals beyond about 3.33 in magnitude reach the
        // ±8 clamp.
        return Mth.m_14008_(total * 2.4, -8.0, 8.0);
    }

    /**
     * Builds a string key for a source. Dynamic thermal blocks get a face-aware key from the
     * compat layer; every other block uses the packed long of its position, so all faces of an
     * ordinary block share one key.
     */
    public static String sourceIdentity(BlockPos pos, BlockState state, Direction face) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId != null && PneumaticCraftCompat.isDynamicThermalBlock(blockId)) {
            return PneumaticCraftCompat.sourceIdentity(pos, blockId, face);
        }
        return Long.toString(pos.m_121878_());
    }

    /**
     * Returns the first non-null value in this order. After the tag checks it returns 0.0 rather
     * than null, which sample treats the same way. Keyword lists are scanned only when heuristics
     * are enabled, heat before cold, so a path matching both lists counts as heat 0.85.
     */
    private static Double resolveBaseValue(LevelAccessor level, BlockPos pos, BlockState state, Direction face, ResourceLocation blockId) {
        Double dynamicPneumaticValue = PneumaticCraftCompat.resolve(level, pos, blockId, face);
        if (dynamicPneumaticValue != null) {
            return dynamicPneumaticValue;
        }

        RoomClimateConfig.SourceRules rules = RoomClimateConfig.sourceRules();
        Double exact = rules.exactValue(blockId);
        if (exact != null) {
            return exact;
        }

        Double builtin = BUILTIN_VALUES.get(blockId);
        if (builtin != null) {
            return builtin;
        }

        // A block carrying both tags counts as heat.
        if (state.m_204336_(RoomClimateTags.HEAT_SOURCES)) {
            return 1.0;
        }
        if (state.m_204336_(RoomClimateTags.COLD_SOURCES)) {
            return -1.0;
        }

        if (!RoomClimateConfig.allowKeywordHeuristics()) {
            return 0.0;
        }

        String path = blockId.m_135815_().toLowerCase(Locale.ROOT);
        if (containsKeyword(path, rules.heatKeywords())) {
            return 0.85;
        }
        if (containsKeyword(path, rules.coldKeywords())) {
            return -0.85;
        }
        return 0.0;
    }

    /**
     * Only the gate matching the value's sign runs. A block with no gating marker passes through
     * unchanged.
     */
    private static double applyStateGate(String path, BlockState state, double value) {
        if (value > 0.0 && requiresActiveHeat(path, state) && !isActive(state, false)) {
            return 0.0;
        }
        if (value < 0.0 && requiresActiveCold(path, state) && !isActive(state, true)) {
            return 0.0;
        }
        return value;
    }

    /**
     * The first match wins: numeric heat_level, then numeric power on machine paths, then a true
     * f_61443_, then a blaze value. Example: heat_level 3 gives 0.8 + 0.45 = 1.25; power 15 on a
     * heater gives 0.8 + 1.2 = 2.0, which is clamped to 1.8.
     */
    private static double stateIntensity(BlockState state, String path) {
        Double boost = readNumericProperty(state, "heat_level");
        if (boost != null) {
            return Mth.m_14008_(0.8 + boost * 0.15, 0.5, 1.8);
        }

        boost = readNumericProperty(state, "power");
        if (boost != null && isMachineThermal(path)) {
            return Mth.m_14008_(0.8 + boost * 0.08, 0.55, 1.8);
        }

        // A false f_61443_ falls through to the later checks rather than returning here. Both
        // requires-active checks include this property, so applyStateGate has already zeroed such
        // a block for either sign.
        if (state.m_61138_(BlockStateProperties.f_61443_) && state.m_61143_(BlockStateProperties.f_61443_)) {
            return path.contains("campfire") || path.contains("lava") ? 1.15 : 1.0;
        }

        String blaze = readNamedValue(state, "blaze");
        if (blaze != null) {
            // Any other blaze value, including none, gives intensity 0 and so a zero value, even
            // when the gate let the block through.
            return blaze.equals("seething") ? 1.35 : blaze.equals("kindled") || blaze.equals("fading") ? 1.0 : 0.0;
        }
        return 1.0;
    }

    /**
     * Any of these markers makes a positive value depend on isActive. A path match alone can
     * trigger the check, and isActive then returns true if the block has no readable property.
     */
    private static boolean requiresActiveHeat(String path, BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61443_)
            || hasNamedProperty(state, "active")
            || hasNamedProperty(state, "running")
            || path.contains("furnace")
            || path.contains("smoker")
            || path.contains("boiler")
            || path.contains("heater")
            || path.contains("burner")
            || path.contains("campfire")
            || path.contains("reactor")
            || path.contains("crucible")
            || path.contains("pyrolyzer");
    }

    /**
     * The cold counterpart; it also counts a frosted property, which isActive reads only in the
     * cold case.
     */
    private static boolean requiresActiveCold(String path, BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61443_)
            || hasNamedProperty(state, "frosted")
            || hasNamedProperty(state, "active")
            || hasNamedProperty(state, "running")
            || path.contains("icebox")
            || path.contains("freezer")
            || path.contains("cooler")
            || path.contains("fridge")
            || path.contains("cryo")
            || path.contains("chiller");
    }

    /**
     * Reads properties in this order: f_61443_, boolean active, boolean running, frosted (cold
     * only), then blaze, where none and empty mean off. With none of these present the block
     * counts as active, so a block matched only by its path is never gated off.
     */
    private static boolean isActive(BlockState state, boolean cold) {
        if (state.m_61138_(BlockStateProperties.f_61443_)) {
            return state.m_61143_(BlockStateProperties.f_61443_);
        }
        Boolean active = readBooleanProperty(state, "active");
        if (active != null) {
            return active;
        }
        Boolean running = readBooleanProperty(state, "running");
        if (running != null) {
            return running;
        }
        if (cold) {
            Boolean frosted = readBooleanProperty(state, "frosted");
            if (frosted != null) {
                return frosted;
            }
        }

        String blaze = readNamedValue(state, "blaze");
        if (blaze != null) {
            return !blaze.equals("none") && !blaze.equals("empty");
        }
        return true;
    }

    /**
     * These are plain substring matches on the id path, so fire also matches campfire and
     * soul_fire. sample applies this check only to positive values.
     */
    private static boolean isCombustionSource(String path) {
        return path.contains("fire")
            || path.contains("lava")
            || path.contains("burner")
            || path.contains("boiler")
            || path.contains("smoker")
            || path.contains("furnace")
            || path.contains("campfire")
            || path.contains("blaze")
            || path.contains("pyrolyzer");
    }

    /**
     * Used by both the radiant factor choice and the power-based intensity, so adding a word here
     * changes both.
     */
    private static boolean isMachineThermal(String path) {
        return path.contains("heater")
            || path.contains("burner")
            || path.contains("boiler")
            || path.contains("furnace")
            || path.contains("smelter")
            || path.contains("crucible")
            || path.contains("pyrolyzer")
            || path.contains("chiller")
            || path.contains("cooler")
            || path.contains("reactor")
            || path.contains("evaporation");
    }

    private static boolean containsKeyword(String path, List<String> keywords) {
        for (String keyword : keywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNamedProperty(BlockState state, String name) {
        for (Property<?> property : state.m_61147_()) {
            if (property.m_61708_().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by name and by an exact Boolean value type. A same-named property of another type is
     * skipped and the search continues; null means no property fits.
     */
    private static Boolean readBooleanProperty(BlockState state, String name) {
        for (Property<?> property : state.m_61147_()) {
            if (!property.m_61708_().equals(name) || property.m_61709_() != Boolean.class) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Property<Boolean> booleanProperty = (Property<Boolean>) property;
            return state.m_61143_(booleanProperty);
        }
        return null;
    }

    /**
     * Accepts any Number value type, such as an integer property, and widens it to double.
     */
    private static Double readNumericProperty(BlockState state, String name) {
        for (Property<?> property : state.m_61147_()) {
            if (!property.m_61708_().equals(name) || !Number.class.isAssignableFrom(property.m_61709_())) {
                continue;
            }
            Object value = state.m_61143_(property);
            if (value instanceof Number number) {
                return number.doubleValue();
            }
        }
        return null;
    }

    /**
     * Takes the first property with that name regardless of type. It returns the serialised name
     * for StringRepresentable values and toString otherwise, both lower-cased.
     */
    private static String readNamedValue(BlockState state, String name) {
        for (Property<?> property : state.m_61147_()) {
            if (!property.m_61708_().equals(name)) {
                continue;
            }
            Object value = state.m_61143_(property);
            if (value instanceof StringRepresentable representable) {
                return representable.m_7912_().toLowerCase(Locale.ROOT);
            }
            return value.toString().toLowerCase(Locale.ROOT);
        }
        return null;
    }

    private static ResourceLocation id(String value) {
        return ResourceLocation.parse(value);
    }

    /**
     * value is signed (positive heat, negative cold); radiant is its non-negative radiant share;
     * combustion marks a heat source whose path names a burning block.
     */
    public record SourceSample(double value, double radiant, boolean combustion) {
    }
}
