package com.belnerio.roomclimate.logic;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * One flood-fill scan of a room, as RoomAnalyzer folds it. min and max bound the processed air
 * cells; the target lists hold the blocks that a warm room may melt and a cold one may freeze.
 */
public record RoomScanResult(
        boolean enclosed,
        boolean tracked,
        boolean overflowed,
        BlockPos origin,
        BlockPos min,
        BlockPos max,
        int volume,
        int solidWalls,
        int boundarySamples,
        int doorCount,
        int openingCount,
        int highOpeningCount,
        int lowOpeningCount,
        int glassFaces,
        int solarFaces,
        int waterSurfaces,
        int iceSurfaces,
        int combustionSources,
        int occupantCount,
        double occupantHeat,
        double sealFactor,
        double averageInsulation,
        double thermalMass,
        double ventilationRate,
        double chimneyFactor,
        double humiditySources,
        double solarAperture,
        double heatScore,
        double coldScore,
        double radiantHeat,
        double netPower,
        List<BlockPos> meltTargets,
        List<BlockPos> freezeTargets,
        String roomKey
) {
    /**
     * What analyze returns when no air cell is found around the origin: not enclosed, not
     * tracked, empty key and lists, everything else zero.
     */
    public static RoomScanResult open(BlockPos origin) {
        return new RoomScanResult(false, false, false, origin, origin, origin,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                List.of(), List.of(), "");
    }
}
