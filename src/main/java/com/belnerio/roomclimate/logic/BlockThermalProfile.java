/*
 * Builds a fixed set of thermal values for a block state from a tag and substrings of its registry
 * path, starting from 0.52 insulation and 1.0 thermal mass. Resolution runs in three stages: first
 * one material category by first match, then a floor for doors, trapdoors and fence gates, then a
 * water, ice or snow override. The four flags record the substring and fluid tests whichever
 * category won.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.registry.RoomClimateTags;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockThermalProfile {
    /**
     * Across all branches, insulation ends between 0.18 and 0.88 and thermal mass between 0.40 and
     * 1.85. Solar transmittance is always 0, 0.18 or 0.82, and humidity contribution is 0 or 0.30.
     */
    private final double insulation;
    private final double thermalMass;
    private final double solarTransmittance;
    private final double humidityContribution;
    private final boolean waterLike;
    private final boolean iceLike;
    private final boolean snowLike;
    private final boolean glassLike;

    private BlockThermalProfile(
            double insulation,
            double thermalMass,
            double solarTransmittance,
            double humidityContribution,
            boolean waterLike,
            boolean iceLike,
            boolean snowLike,
            boolean glassLike) {
        this.insulation = insulation;
        this.thermalMass = thermalMass;
        this.solarTransmittance = solarTransmittance;
        this.humidityContribution = humidityContribution;
        this.waterLike = waterLike;
        this.iceLike = iceLike;
        this.snowLike = snowLike;
        this.glassLike = glassLike;
    }

    public double insulation() {
        return this.insulation;
    }

    public double thermalMass() {
        return this.thermalMass;
    }

    public double solarTransmittance() {
        return this.solarTransmittance;
    }

    public double humidityContribution() {
        return this.humidityContribution;
    }

    public boolean waterLike() {
        return this.waterLike;
    }

    public boolean iceLike() {
        return this.iceLike;
    }

    public boolean snowLike() {
        return this.snowLike;
    }

    public boolean glassLike() {
        return this.glassLike;
    }

    public static BlockThermalProfile resolve(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // A state with no registry key gets an empty path, so only the tag, the fluid test and the
        // door checks can change its defaults.
        String path = blockId == null ? "" : blockId.m_135815_().toLowerCase(Locale.ROOT);

        boolean glass = path.contains("glass") || path.contains("window") || path.contains("pane");
        // Also true whenever the state holds water, whatever the path says.
        boolean water = state.m_60819_().m_205070_(FluidTags.f_13131_) || path.contains("water") || path.contains("bubble");
        boolean ice = path.contains("ice") || path.contains("frost");
        boolean snow = path.contains("snow");

        double insulation = 0.52D;
        double thermalMass = 1.0D;
        double solarTransmittance = 0.0D;
        double humidityContribution = 0.0D;

        // The chain stops at the first match, so order decides overlaps. A tagged glass block
        // takes the tag values, and tinted_glass is treated as glass with 0.18 transmittance even
        // though its path also contains tin.
        if (state.m_204336_(RoomClimateTags.INSULATING_BLOCKS)) {
            insulation = 0.84D;
            thermalMass = 0.85D;
        } else if (glass) {
            insulation = 0.34D;
            thermalMass = 0.58D;
            solarTransmittance = path.contains("tinted") ? 0.18D : 0.82D;
        } else if (contains(path, "wool", "carpet", "felt", "fabric", "canvas")) {
            insulation = 0.88D;
            thermalMass = 0.42D;
        } else if (contains(path, "plank", "wood", "log", "bark", "bamboo", "hay", "straw", "thatch")) {
            insulation = 0.78D;
            thermalMass = 0.72D;
        } else if (contains(path, "brick", "stone", "deepslate", "granite", "andesite", "diorite", "basalt", "concrete", "terracotta", "slate", "marble", "limestone")) {
            insulation = 0.54D;
            thermalMass = 1.38D;
        } else if (contains(path, "iron", "steel", "copper", "gold", "aluminum", "tin", "lead", "bronze", "osmium", "uranium", "metal")) {
            insulation = 0.24D;
            thermalMass = 1.56D;
        } else if (contains(path, "dirt", "mud", "clay", "sand", "gravel", "soil")) {
            insulation = 0.66D;
            thermalMass = 1.08D;
        }

        // Max only raises values. For iron_door the metal branch gives 0.24 and 1.56, which become
        // 0.32 and 1.56. For oak_door, which matches no category, the defaults become 0.62 and
        // 1.0.
        if (state.m_60734_() instanceof DoorBlock || state.m_60734_() instanceof TrapDoorBlock || state.m_60734_() instanceof FenceGateBlock) {
            insulation = Math.max(insulation, contains(path, "iron", "steel", "metal") ? 0.32D : 0.62D);
            thermalMass = Math.max(thermalMass, contains(path, "iron", "steel", "metal") ? 1.15D : 0.72D);
        }

        // This override replaces the category values but leaves solar transmittance and the glass
        // flag alone. A glass pane holding water therefore gets 0.18 insulation, 1.85 mass and
        // 0.30 humidity, yet still transmits 0.82. Water wins over ice, and ice over snow.
        if (water) {
            insulation = 0.18D;
            thermalMass = 1.85D;
            humidityContribution = 0.30D;
        } else if (ice) {
            insulation = 0.48D;
            thermalMass = 0.92D;
        } else if (snow) {
            insulation = 0.72D;
            thermalMass = 0.40D;
        }

        return new BlockThermalProfile(insulation, thermalMass, solarTransmittance, humidityContribution, water, ice, snow, glass);
    }

    private static boolean contains(String path, String... terms) {
        for (String term : terms) {
            if (path.contains(term)) {
                return true;
            }
        }

        return false;
    }
}
