/*
 * Estimates outdoor temperature in °C, humidity, wind, solar strength and sky exposure at a
 * position. The inputs are biome temperature, time of day, weather, height above the level's
 * m_5736_ value and depth below the motion-blocking surface. Two fixed dimensions return constant
 * climates. Elsewhere the exposed temperature is blended toward a fixed 14 °C as depth grows.
 */
package com.belnerio.roomclimate.logic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public final class OutdoorClimateModel {
    private static final double SUBSURFACE_TEMPERATURE_C = 14.0;

    private OutdoorClimateModel() {
    }

    public static OutdoorClimate sample(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() == Level.f_46429_) {
            return new OutdoorClimate(46.0, 0.08, 0.06, 0.0, 1.0, false, false);
        }
        if (level.m_46472_() == Level.f_46430_) {
            return new OutdoorClimate(-4.0, 0.12, 0.18, 0.15, 1.0, false, false);
        }

        Biome biome = level.m_204166_(pos).m_203334_();
        double biomeBase = biome.m_47554_();
        // A biome value of 0.8 maps to 13.5 °C, and each further 0.1 adds 2 °C, so a value of 2.0
        // gives 37.5 °C.
        double baseTemperature = 13.5 + ((biomeBase - 0.8) * 20.0);

        // Celestial angle is 0 at noon, so the sun elevation peaks there
        double timeOfDay = level.m_46942_(1.0F);
        double sun = Math.max(0.0, Math.sin((timeOfDay + 0.25) * Math.PI * 2.0));
        boolean raining = level.m_46758_(pos.m_7494_()) || level.m_46471_();
        boolean thundering = level.m_46470_();
        double solar = sun * (thundering ? 0.12 : raining ? 0.32 : 1.0);
        // Clear noon (solar 1) adds 8 °C; with no sun (solar 0) this subtracts 3 °C.
        double daySwing = (solar * 8.0) - ((1.0 - solar) * 3.0);

        double altitudePenalty = Math.max(0, pos.m_123342_() - level.m_5736_()) * 0.12;
        double weatherPenalty = (raining ? 3.5 : 0.0) + (thundering ? 2.5 : 0.0);

        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        int depth = Math.max(0, surface - pos.m_123342_());
        double subterraneanFactor = Mth.m_14008_(depth / 26.0, 0.0, 1.0);

        double exposedTemperature = baseTemperature + daySwing - altitudePenalty - weatherPenalty;
        // At depth 26 or more the blend weight reaches 0.78. Example: an exposed 30 °C then gives
        // 30 × 0.22 + 14 × 0.78 = 17.52 °C.
        double outdoorTemperature = Mth.m_14139_(
            subterraneanFactor * 0.78,
            exposedTemperature,
            SUBSURFACE_TEMPERATURE_C
        );

        // Humidity starts at 0.35 plus a biome term limited to -0.18..0.20. Rain and depths over 6
        // add fixed amounts before the final clamp to 0.05..0.98.
        double humidity = 0.35 + Mth.m_14008_((biomeBase - 0.6) * 0.25, -0.18, 0.20);
        if (raining) {
            humidity += 0.35;
        }
        if (depth > 6) {
            humidity += 0.12;
        }

        double wind = (raining ? 0.28 : 0.10) + (thundering ? 0.24 : 0.0) + (depth == 0 ? 0.08 : 0.0);
        return new OutdoorClimate(
            outdoorTemperature,
            Mth.m_14008_(humidity, 0.05, 0.98),
            Mth.m_14008_(wind, 0.02, 0.90),
            solar,
            1.0 - subterraneanFactor,
            raining,
            thundering
        );
    }

    public record OutdoorClimate(
        double temperatureC,
        double humidity,
        double wind,
        double solar,
        double skyExposure,
        boolean raining,
        boolean thundering
    ) {
    }
}
