/*
 * Keeps a simulated climate for each trackable room and advances it with elapsed game ticks.
 * resolve samples the outdoor climate and returns a stateless estimate for untracked scans. For
 * tracked scans it prunes stale rooms in the dimension, finds or creates the room's state by key,
 * integrates it in steps of at most 20 ticks and returns a snapshot. preview reads stored state
 * without changing it. All calls share one static map keyed by dimension id and room key, which
 * clear empties.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.config.RoomClimateConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;

public final class RoomClimateStateManager {

    /**
     * Room states per dimension id, then per room key. The map is shared by every call and loses
     * entries only through clear or through cleanup of rooms not seen recently.
     */
    private static final Map<ResourceLocation, Map<String, RoomState>> STATES = new HashMap<>();
    private static final double COMFORT_TEMPERATURE_C = 20.0D;

    private RoomClimateStateManager() {
    }

    public static RoomClimateSnapshot resolve(ServerLevel level, RoomScanResult scan) {
        OutdoorClimateModel.OutdoorClimate outdoor = OutdoorClimateModel.sample(level, scan.origin());
        if (!scan.tracked() || scan.roomKey().isEmpty()) {
            return transientSnapshot(scan, outdoor);
        }

        // The tick counter from m_46467_, used both for time stepping and for expiry.
        long now = level.m_46467_();
        Map<String, RoomState> dimensionStates = STATES.computeIfAbsent(level.m_46472_().m_135782_(), key -> new HashMap<>());
        // Runs before the lookup, so a room unseen for longer than roomMemoryTicks is dropped and
        // recreated from outdoor values.
        cleanup(dimensionStates, now);

        // A new room starts at outdoor temperature and humidity with no smoke. Its lastTick is set
        // to now, so its first update covers one tick.
        RoomState state = dimensionStates.computeIfAbsent(scan.roomKey(), key -> {
            RoomState created = new RoomState(outdoor.temperatureC(), outdoor.humidity());
            created.lastTick = now;
            return created;
        });
        // At least one tick, so repeat calls in the same tick still advance by one tick. A longer
        // gap advances in steps of at most 20 ticks, so each step stays small enough to settle.
        long deltaTicks = Math.max(1L, now - state.lastTick);
        for (long step; deltaTicks > 0L; deltaTicks -= step) {
            step = Math.min(20L, deltaTicks);
            updateState(state, scan, outdoor, step);
        }
        state.lastTick = now;
        state.lastSeen = now;
        return snapshot(state, scan, outdoor);
    }

    /**
     * Read-only counterpart of resolve: it never creates, advances or prunes state. It falls back
     * to the transient estimate while the room has no stored state.
     */
    public static RoomClimateSnapshot preview(ServerLevel level, RoomScanResult scan) {
        OutdoorClimateModel.OutdoorClimate outdoor = OutdoorClimateModel.sample(level, scan.origin());
        if (!scan.tracked() || scan.roomKey().isEmpty()) {
            return transientSnapshot(scan, outdoor);
        }
        Map<String, RoomState> dimensionStates = STATES.get(level.m_46472_().m_135782_());
        if (dimensionStates == null) {
            return transientSnapshot(scan, outdoor);
        }
        RoomState state = dimensionStates.get(scan.roomKey());
        if (state == null) {
            return transientSnapshot(scan, outdoor);
        }
        return snapshot(state, scan, outdoor);
    }

    public static double comfortTemperatureC() {
        return COMFORT_TEMPERATURE_C;
    }

    public static void clear() {
        STATES.clear();
    }

    /**
     * Removes entries whose lastSeen is more than roomMemoryTicks behind now.
     */
    private static void cleanup(Map<String, RoomState> dimensionStates, long now) {
        long maxAge = RoomClimateConfig.roomMemoryTicks();
        Iterator<Map.Entry<String, RoomState>> iterator = dimensionStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RoomState> entry = iterator.next();
            if (now - entry.getValue().lastSeen > maxAge) {
                iterator.remove();
            }
        }
    }

    /**
     * Integrates one step; dt is deltaTicks / 20, so a 20-tick step gives dt 1.0. Every air delta
     * uses the air temperature from before the step, while the mass update reads the new air
     * temperature.
     */
    private static void updateState(RoomState state, RoomScanResult scan, OutdoorClimateModel.OutdoorClimate outdoor, long deltaTicks) {
        double dt = deltaTicks / 20.0D;
        double airCapacity = Math.max(18.0D, scan.volume() * 0.92D);
        // Capacity floors damp tiny rooms: volume 60 gives an airCapacity of 55.2, but volume 10
        // still uses 18.
        double massCapacity = Math.max(32.0D, scan.thermalMass() * 14.0D);

        // Example: 40 boundary samples, volume 60 and insulation 0.5 give a surfaceRatio of 0.667
        // and a conductionRate of 0.667*0.58*0.028 ≈ 0.0108 per second.
        double surfaceRatio = scan.boundarySamples() / Math.max(12.0D, scan.volume());
        double conductionRate = surfaceRatio * (1.08D - scan.averageInsulation()) * 0.028D;
        double ventilationRate = scan.ventilationRate() * (1.0D + outdoor.wind() * 0.75D);
        // The stack effect acts only while the air is warmer than outdoors.
        double stackRate = scan.chimneyFactor() * Math.max(0.0D, state.airTemperatureC - outdoor.temperatureC()) * 0.0035D;
        double solarGain = outdoor.solar() * scan.solarAperture() * 0.95D;

        // snapshot uses the same weights, so the reported source power matches what drives this
        // update.
        double sourcePower = scan.heatScore() * 2.4D
                - scan.coldScore() * 2.6D
                + scan.radiantHeat() * 1.2D
                + scan.occupantHeat() * 2.3D
                + solarGain;

        double sourceDelta = sourcePower * dt / airCapacity;
        double conductionDelta = (outdoor.temperatureC() - state.airTemperatureC) * conductionRate * dt;
        double ventilationDelta = (outdoor.temperatureC() - state.airTemperatureC) * (ventilationRate * 0.08D + stackRate) * dt;
        double wallExchangeDelta = (state.massTemperatureC - state.airTemperatureC) * (0.055D + scan.averageInsulation() * 0.020D) * dt;
        // Extra cooling applies only when humidity exceeds 0.72 and the air is above the comfort
        // temperature.
        double humidityCooling = Math.max(0.0D, state.relativeHumidity - 0.72D) * Math.max(0.0D, state.airTemperatureC - COMFORT_TEMPERATURE_C) * 0.018D * dt;

        state.airTemperatureC = Mth.m_14008_(
                state.airTemperatureC + sourceDelta + conductionDelta + ventilationDelta + wallExchangeDelta - humidityCooling,
                -60.0D,
                90.0D
        );

        double massDelta = (state.airTemperatureC - state.massTemperatureC) * 0.035D
                + (outdoor.temperatureC() - state.massTemperatureC) * conductionRate * 0.22D
                + sourcePower / massCapacity * 0.35D;
        state.massTemperatureC = Mth.m_14008_(state.massTemperatureC + massDelta * dt, -60.0D, 90.0D);

        // The target follows outdoor humidity scaled by ventilation, plus moisture from boundary
        // sources and occupants, kept within 0.05 to 0.98. The stored value moves toward it at a
        // rate kept within 0.04 to 0.35 per second, so a 20-tick step closes at most 35 percent of
        // the gap.
        double humidityTarget = Mth.m_14008_(
                outdoor.humidity() * (0.35D + scan.ventilationRate())
                        + scan.humiditySources() * 0.08D
                        + scan.occupantCount() * 0.012D,
                0.05D,
                0.98D
        );
        state.relativeHumidity = Mth.m_14008_(
                state.relativeHumidity + (humidityTarget - state.relativeHumidity) * Mth.m_14008_(0.08D + ventilationRate * 0.20D, 0.04D, 0.35D) * dt,
                0.02D,
                0.99D
        );

        // Smoke builds from combustion sources, less under a strong chimney and more in a
        // well-sealed room. It decays in proportion to the current smoke and stays between 0 and
        // 1.5.
        double smokeGain = scan.combustionSources() * Math.max(0.0D, 1.15D - scan.chimneyFactor() * 0.90D) * Math.max(0.15D, scan.sealFactor()) * 0.018D;
        double smokeLoss = state.smoke * (0.06D + ventilationRate * 0.75D + scan.chimneyFactor() * 0.22D);
        state.smoke = Mth.m_14008_(state.smoke + (smokeGain - smokeLoss) * dt, 0.0D, 1.5D);
    }

    /**
     * Stateless estimate. Example: sourcePower 10 and sealFactor 0.5 put the air 10*(0.09+0.09) =
     * 1.8 degrees above outdoors. Mass is blended 0.475 of the way from the outdoor temperature
     * toward that air temperature.
     */
    private static RoomClimateSnapshot transientSnapshot(RoomScanResult scan, OutdoorClimateModel.OutdoorClimate outdoor) {
        double solarGain = outdoor.solar() * scan.solarAperture() * 1.10D;
        double sourcePower = scan.heatScore() * 1.9D
                - scan.coldScore() * 2.0D
                + scan.radiantHeat() * 1.5D
                + scan.occupantHeat() * 2.0D
                + solarGain;
        double airTemperature = outdoor.temperatureC() + sourcePower * (0.09D + scan.sealFactor() * 0.18D);
        double massTemperature = Mth.m_14139_(0.25D + scan.sealFactor() * 0.45D, outdoor.temperatureC(), airTemperature);
        double humidity = Mth.m_14008_(outdoor.humidity() + scan.humiditySources() * 0.05D, 0.05D, 0.99D);
        double smoke = Mth.m_14008_(scan.combustionSources() * 0.04D * Math.max(0.0D, 1.0D - scan.chimneyFactor()) * Math.max(0.10D, scan.sealFactor()), 0.0D, 1.2D);
        return new RoomClimateSnapshot(airTemperature, massTemperature, outdoor.temperatureC(), humidity, smoke, scan.ventilationRate(), sourcePower);
    }

    /**
     * Reports the stored temperatures, humidity and smoke, with sourcePower recomputed from the
     * current scan and outdoor sample.
     */
    private static RoomClimateSnapshot snapshot(RoomState state, RoomScanResult scan, OutdoorClimateModel.OutdoorClimate outdoor) {
        double solarGain = outdoor.solar() * scan.solarAperture() * 0.95D;
        double sourcePower = scan.heatScore() * 2.4D
                - scan.coldScore() * 2.6D
                + scan.radiantHeat() * 1.2D
                + scan.occupantHeat() * 2.3D
                + solarGain;
        return new RoomClimateSnapshot(
                state.airTemperatureC,
                state.massTemperatureC,
                outdoor.temperatureC(),
                state.relativeHumidity,
                state.smoke,
                scan.ventilationRate(),
                sourcePower
        );
    }

    /**
     * Mutable climate of one room. lastTick marks the last integration and lastSeen drives expiry
     * in cleanup; resolve sets both to the same tick at its end.
     */
    private static final class RoomState {
        private double airTemperatureC;
        private double massTemperatureC;
        private double relativeHumidity;
        private double smoke;
        private long lastTick;
        private long lastSeen;

        private RoomState(double outdoorTemperature, double outdoorHumidity) {
            this.airTemperatureC = outdoorTemperature;
            this.massTemperatureC = outdoorTemperature;
            this.relativeHumidity = outdoorHumidity;
        }
    }
}
