/*
 * Checks how PneumaticCraft heat blocks become room sources. A block's kelvin temperature, read
 * from a heat property or a heat capability, becomes a signed value. Against a 300 K ambient,
 * deltas within 15 K give 0, larger ones are divided by 120, and results are clamped to ±1.75.
 * resolve calls PneumaticCraftCompat.resolve for the block at x on row 64, z 0, seen from above.
 * The inner classes give a block entity whose only heat link is getHeatCap.
 */
package com.belnerio.roomclimate.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerio.roomclimate.ServerTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;

import org.junit.jupiter.api.Test;

public class PneumaticCraftCompatTest extends ServerTest {
    private Double resolve(int x, String id) {
        return PneumaticCraftCompat.resolve(level(), new BlockPos(x, 64, 0), ResourceLocation.parse(id), Direction.UP);
    }

    @Test
    void aHotHeatSinkInTheWallHeatsTheRoomByItsTemperature() {
        // Two heat sinks in the south wall: 420 K gives 120 / 120 = 1.0, and 310 K is within 15 K
        // so it adds 0, for a heat score of 1.0.
        run("mods pneumaticcraft\n" + ROOM + "set 3 64 6 pneumaticcraft:heat_sink heat=420\nset 3 65 6 pneumaticcraft:heat_sink heat=310\ntick 0");
        assertEquals(1.0D, scan(INSIDE).heatScore(), 1e-9);
    }

    @Test
    void withoutPneumaticCraftAHeatSinkFollowsTheOrdinaryRules() {
        // Without the mod loaded, neither the block id nor a heat capability on its block entity
        // gives any heat.
        run(ROOM + "set 3 64 6 pneumaticcraft:heat_sink\ntick 0");
        level().setBlockEntity(new BlockPos(3, 64, 6), new CapabilityBlockEntity());
        assertEquals(0.0D, scan(INSIDE).heatScore());
    }

    @Test
    void deltasWithinFifteenKelvinAreZeroAndLargeOnesAreClamped() {
        run("""
                mods pneumaticcraft
                set 0 64 0 pneumaticcraft:heat_sink heat=314
                set 1 64 0 pneumaticcraft:heat_sink heat=316
                set 2 64 0 pneumaticcraft:vortex_tube heat=600
                set 3 64 0 pneumaticcraft:heat_sink heat=0
                tick 0
                """);
        // 314 K is 14 K off, so 0; 316 K gives 16 / 120; 600 K would give 2.5 and 0 K would give
        // -2.5, both clamped to ±1.75.
        assertEquals(0.0D, resolve(0, "pneumaticcraft:heat_sink"));
        assertEquals(16.0D / 120.0D, resolve(1, "pneumaticcraft:heat_sink"), 1e-9);
        assertEquals(1.75D, resolve(2, "pneumaticcraft:vortex_tube"));
        assertEquals(-1.75D, resolve(3, "pneumaticcraft:heat_sink"));
        // A block id outside PneumaticCraft gives null, leaving it to the other rules.
        assertEquals(null, resolve(1, "minecraft:furnace"));
    }

    @Test
    void aBlockEntityWithOnlyAHeatCapabilityIsReadThroughIt() {
        run("mods pneumaticcraft\nset 0 64 0 pneumaticcraft:thermopneumatic_processing_plant\ntick 0");
        level().setBlockEntity(new BlockPos(0, 64, 0), new CapabilityBlockEntity());
        // The capability reports 450 K against its 300 K ambient: 150 / 120 = 1.25.
        assertEquals(1.25D, resolve(0, "pneumaticcraft:thermopneumatic_processing_plant"), 1e-9);
    }

    /**
     * Has no heat property; its heat comes only through getHeatCap, which hands out a new
     * Exchanger on each call.
     */
    public static class CapabilityBlockEntity extends BlockEntity {
        public LazyOptional<Exchanger> getHeatCap(Direction side) {
            return LazyOptional.of(Exchanger::new);
        }
    }

    public static class Exchanger {
        public double getTemperature() {
            return 450.0D;
        }

        public double getAmbientTemperature() {
            return 300.0D;
        }
    }
}
