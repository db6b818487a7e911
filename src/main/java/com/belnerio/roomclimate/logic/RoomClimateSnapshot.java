/*
 * Immutable room climate reading, with temperatures in Celsius, produced by
 * RoomClimateStateManager.
 */
package com.belnerio.roomclimate.logic;

public record RoomClimateSnapshot(
        double airTemperatureC,
        double massTemperatureC,
        double outdoorTemperatureC,
        double relativeHumidity,
        double smoke,
        double ventilationRate,
        double sourcePower
) {
}
