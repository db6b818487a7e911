/*
 * Checks how the compatibility lists in the server config are parsed into SourceRules after a
 * config reload.
 */
package com.belnerio.roomclimate.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerio.roomclimate.ServerTest;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RoomClimateConfigTest extends ServerTest {
    private static final ResourceLocation FURNACE = ResourceLocation.parse("minecraft:furnace");
    private static final ResourceLocation LAVA = ResourceLocation.parse("minecraft:lava");
    private static final ResourceLocation SMOKER = ResourceLocation.parse("minecraft:smoker");

    @Test
    void overridesTakeTheirSignFromTheListAndSkipBadEntries() {
        run("config " + config("""
                [compatibility]
                heatOverrides = ["minecraft:furnace=-2", "", "  ", "nothing", "Bad Id=1", "a:b=1=2", "minecraft:lava=1", "minecraft:smoker = 0.5", "minecraft:lava=3"]
                coldOverrides = ["minecraft:ice=0.5", "minecraft:furnace=1"]
                """) + "\ntick 0");
        // Entries that are blank, lack '=', have a bad id or contain two '=' are dropped, and
        // spaces around '=' are allowed. A repeated id keeps its first place but takes the last
        // value (lava 1, then 3).
        RoomClimateConfig.SourceRules rules = RoomClimateConfig.sourceRules();
        assertEquals(List.of(FURNACE, LAVA, SMOKER), List.copyOf(rules.heatOverrides().keySet()));
        assertEquals(List.of(2.0D, 3.0D, 0.5D), List.copyOf(rules.heatOverrides().values()));
        // Heat overrides are stored positive (-2 becomes 2) and cold ones negative. Furnace is in
        // both lists, and exactValue returns its heat value.
        assertEquals(Map.of(ResourceLocation.parse("minecraft:ice"), -0.5D, FURNACE, -1.0D), rules.coldOverrides());
        assertEquals(2.0D, rules.exactValue(FURNACE));
    }

    @Test
    void keywordsAreTrimmedLowercasedAndKeptOnce() {
        run("config " + config("[compatibility]\ncoldKeywords = [\"Ice\", \" ice\", \"ICE\", \"Frost \", \"\"]\n") + "\ntick 0");
        // Entries are trimmed and lowercased, blanks are dropped, and duplicates are kept only at
        // their first place.
        assertEquals(List.of("ice", "frost"), RoomClimateConfig.sourceRules().coldKeywords());
    }
}
