/*
 * Checks the order of the rules ClimateSourceResolver uses to give a block a heat value (positive)
 * or a cold value (negative), and how block state properties gate and scale it. value places the
 * block at 0,64,0 and resolves it from above.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerio.roomclimate.ServerTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class ClimateSourceResolverTest extends ServerTest {
    private double value(String block) {
        run("set 0 64 0 " + block);
        return ClimateSourceResolver.resolve(level(), new BlockPos(0, 64, 0), block(0, 64, 0), Direction.UP);
    }

    @Test
    void pneumaticCraftThenExactThenBuiltInThenTagsThenKeywords() {
        run("mods pneumaticcraft\ntag roomclimate:cold_sources minecraft:magma_block example:frost_heater\nconfig " + config("""
                [compatibility]
                heatOverrides = ["pneumaticcraft:heat_sink=0.5", "minecraft:blue_ice=0.3"]
                coldOverrides = []
                """) + "\ntick 0");
        // The PneumaticCraft reading (420 K gives 1.0) beats the 0.5 heat override; the 0.3
        // override then decides blue ice.
        assertEquals(1.0D, value("pneumaticcraft:heat_sink heat=420"), 1e-9);
        assertEquals(0.3D, value("minecraft:blue_ice"));
        // Magma keeps 0.9 even though the cold_sources tag lists it, and an unknown block in that
        // tag takes -1.0.
        assertEquals(0.9D, value("minecraft:magma_block"));
        assertEquals(-1.0D, value("example:frost_heater"));
        // Untagged ids fall to keywords: cryo_vat scores -0.85, and fire_frost scores 0.85.
        assertEquals(-0.85D, value("example:cryo_vat"));
        assertEquals(0.85D, value("example:fire_frost"));

        run("config " + config("[compatibility]\nallowKeywordHeuristics = false\n"));
        // With keyword heuristics off, the same id scores 0.
        assertEquals(0.0D, value("example:cryo_vat"));
    }

    @Test
    void theBlockStateGatesAndScalesTheSource() {
        run("tick 0");
        // Unlit furnaces and soul campfires, a burner with no blaze and an unfrosted icebox all
        // give 0. Lit or powered states give the products shown, and fire stays 2.0 at power 15.
        assertEquals(0.0D, value("minecraft:furnace[lit=false]"));
        assertEquals(1.5D * 1.15D, value("minecraft:campfire[lit=true]"), 1e-9);
        assertEquals(1.9D * 1.4D, value("create:lit_blaze_burner[heat_level=4]"), 1e-9);
        assertEquals(1.6D * 1.8D, value("mekanism:resistive_heater[power=15]"), 1e-9);
        assertEquals(2.0D, value("minecraft:fire[power=15]"));
        assertEquals(0.0D, value("create:blaze_burner[blaze=none]"));
        assertEquals(1.8D * 1.35D, value("create:blaze_burner[blaze=seething]"), 1e-9);
        assertEquals(0.0D, value("cold_sweat:icebox[frosted=false]"));
        assertEquals(0.0D, value("minecraft:soul_campfire[lit=false]"));
    }
}
