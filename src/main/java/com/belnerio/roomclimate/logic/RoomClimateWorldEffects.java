/*
 * Changes at most one block in a scanned room per call, depending on the room's air temperature.
 * apply skips rooms that are neither tracked nor enclosed, rooms with no volume, and calls outside
 * the room's time window. It then passes the melt targets to meltOne when air is above 3.5 °C, or
 * the freeze targets to freezeOne when air is below -2.0 °C.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.config.RoomClimateConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class RoomClimateWorldEffects {
    private RoomClimateWorldEffects() {
    }

    public static void apply(ServerLevel level, RoomScanResult scan, RoomClimateSnapshot snapshot) {
        // A scan passes if either flag is set; a zero or negative volume still stops it before any
        // block is read.
        if (!scan.tracked() && !scan.enclosed()) return;
        if (scan.volume() <= 0) return;

        // Each room acts once every 80 ticks, offset by its key so rooms don't all fire together.
        String key = scan.roomKey().isEmpty() ? Long.toString(scan.origin().m_121878_()) : scan.roomKey();
        // Scans come only every scanIntervalTicks, so the room acts on the scan that falls in its
        // window of that many ticks; floorMod keeps negative sums in 0..79.
        if (Math.floorMod(level.m_46467_() + key.hashCode(), 80L) >= RoomClimateConfig.scanIntervalTicks()) return;

        // From -2.0 to 3.5 inclusive neither branch runs, and the two ranges never overlap, so one
        // call never both melts and freezes.
        if (snapshot.airTemperatureC() > 3.5) {
            meltOne(level, scan.meltTargets());
        }
        if (snapshot.airTemperatureC() < -2.0) {
            freezeOne(level, scan.freezeTargets());
        }
    }

    private static void meltOne(ServerLevel level, List<BlockPos> positions) {
        for (BlockPos pos : positions) {
            BlockState state = level.m_8055_(pos);
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            // A block with no registry key gets an empty path, which can never match the name test
            // below; Locale.ROOT keeps lowercasing the same on every server locale.
            String path = id == null ? "" : id.m_135815_().toLowerCase(Locale.ROOT);

            // Targets are tried in list order and the method returns after the first change, so
            // one call alters at most one block.
            if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_152499_)) {
                level.m_46597_(pos, Blocks.f_50016_.m_49966_());
                return;
            }

            // This is a substring test, so any block whose path contains these letters anywhere is
            // replaced.
            if (path.contains("ice")) {
                level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                return;
            }
        }
    }

    private static void freezeOne(ServerLevel level, List<BlockPos> positions) {
        for (BlockPos pos : positions) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60819_().m_76178_()) continue;
            // The first position in list order whose fluid passes both checks and carries the tag
            // is replaced, then the method returns.
            if (state.m_60819_().m_76170_() && state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                level.m_46597_(pos, Blocks.f_50126_.m_49966_());
                return;
            }
        }
    }
}
