/*
 * Checks how BlockThermalProfile gives a block state its insulation, thermal mass and solar
 * transmittance, and which kind of block wins when more than one applies.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.ServerTest;

import org.junit.jupiter.api.Test;

class BlockThermalProfileTest extends ServerTest {
    @Test
    void theTagComesFirstThenGlassAndOnlyWaterOverridesBoth() {
        run("""
                tag roomclimate:insulating_blocks minecraft:glass
                set 0 64 0 minecraft:glass
                set 1 64 0 minecraft:tinted_glass
                set 2 64 0 minecraft:glass_pane[waterlogged=true]
                set 3 64 0 minecraft:lava
                tick 0
                """);
        // Glass listed in roomclimate:insulating_blocks takes the tag's values (insulation 0.84,
        // no sunlight through) yet is still glass-like.
        BlockThermalProfile tagged = BlockThermalProfile.resolve(block(0, 64, 0));
        assertEquals(0.84D, tagged.insulation());
        assertEquals(0.0D, tagged.solarTransmittance());
        assertTrue(tagged.glassLike());

        // Untagged tinted glass keeps glass values: insulation 0.34 and 0.18 of the sunlight.
        BlockThermalProfile tinted = BlockThermalProfile.resolve(block(1, 64, 0));
        assertEquals(0.34D, tinted.insulation());
        assertEquals(0.18D, tinted.solarTransmittance());

        // A waterlogged pane counts as water, and water's values replace the glass ones.
        BlockThermalProfile wet = BlockThermalProfile.resolve(block(2, 64, 0));
        assertEquals(0.18D, wet.insulation());
        assertEquals(1.85D, wet.thermalMass());
        assertEquals(0.82D, wet.solarTransmittance());
        assertTrue(wet.waterLike());
        // Lava is a fluid but not water-like.
        assertFalse(BlockThermalProfile.resolve(block(3, 64, 0)).waterLike());
    }
}
