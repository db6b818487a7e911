/*
 * Checks RoomAnalyzer's flood fill: when a room counts as enclosed and tracked, how tags change
 * sources and insulation, how openings are split by height, where the volume cap and the search
 * radius stop the fill, and which entities count as occupants.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.ServerTest;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class RoomAnalyzerTest extends ServerTest {
    @Test
    void aClosedRoomIsEnclosedAndTracked() {
        run(ROOM + "tick 0");
        RoomScanResult scan = scan(INSIDE);
        // A fully walled ROOM finds all 75 air cells and a seal of 1.0, and its bounds are the
        // corners of the air box.
        assertTrue(scan.enclosed());
        assertTrue(scan.tracked());
        assertEquals(75, scan.volume());
        assertEquals(1.0D, scan.sealFactor());
        assertEquals(new BlockPos(1, 64, 1), scan.min());
        assertEquals(new BlockPos(5, 66, 5), scan.max());
        assertEquals("minecraft:overworld|1,64,1|5,66,5|75", scan.roomKey());
    }

    @Test
    void dataPackTagsMakeSourcesAndInsulation() {
        // example:panel sits in the south wall and example:slab in the north; untagged, they give
        // no heat and no cold.
        run(ROOM + "set 3 65 6 example:panel\nset 3 65 0 example:slab\ntick 0");
        RoomScanResult plain = scan(INSIDE);
        assertEquals(0.0D, plain.heatScore());
        assertEquals(0.0D, plain.coldScore());

        // Tagged as sources they give 1.0 each, and tagging stone as insulating raises average
        // insulation by more than 0.25.
        run("tag roomclimate:heat_sources example:panel\ntag roomclimate:cold_sources example:slab\ntag roomclimate:insulating_blocks minecraft:stone");
        RoomScanResult tagged = scan(INSIDE);
        assertEquals(1.0D, tagged.heatScore());
        assertEquals(1.0D, tagged.coldScore());
        assertTrue(tagged.averageInsulation() > plain.averageInsulation() + 0.25D);
    }

    @Test
    void anOpenDoorIsALowOpeningAndAHoleHighInTheWallAHighOne() {
        // An open door at the bottom of the north wall, and a hole in the top layer of the west
        // wall.
        run(ROOM + "set 3 64 0 minecraft:oak_door[open=true]\nset 0 66 3 minecraft:air\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        // Openings break enclosure, but the room is still sealed enough to track. The door counts
        // both as a door and as a low opening, and one high plus one low opening gives a chimney
        // factor of 0.4.
        assertFalse(scan.enclosed());
        assertTrue(scan.tracked());
        assertEquals(2, scan.openingCount());
        assertEquals(1, scan.lowOpeningCount());
        assertEquals(1, scan.highOpeningCount());
        assertEquals(1, scan.doorCount());
        assertEquals(0.4D, scan.chimneyFactor(), 1e-9);
        assertTrue(scan.sealFactor() < 0.98D);
    }

    @Test
    void aHallPastTheVolumeCapOverflowsAndIsNotTracked() {
        // The 19 by 3 by 19 hall holds 1083 air cells; the fill stops at 385, is marked
        // overflowed, and is then not tracked and has an empty key.
        run("fill 0 63 0 20 67 20 minecraft:stone\nfill 1 64 1 19 66 19 minecraft:air\ntick 0");
        RoomScanResult scan = scan(new BlockPos(10, 65, 10));
        assertTrue(scan.overflowed());
        assertEquals(385, scan.volume());
        assertFalse(scan.tracked());
        assertEquals("", scan.roomKey());
    }

    @Test
    void airNearTheRadiusEdgeCountsAsAnOpening() {
        // A one-cell tunnel from x 1 to x 29. Scanning from x 3, the fill stops at x 13, ten
        // blocks out, and that edge counts as one opening, not as an overflow.
        run("fill 0 63 0 30 65 2 minecraft:stone\nfill 1 64 1 29 64 1 minecraft:air\ntick 0");
        RoomScanResult scan = scan(new BlockPos(3, 64, 1));
        assertFalse(scan.overflowed());
        assertFalse(scan.enclosed());
        assertEquals(1, scan.openingCount());
        assertEquals(new BlockPos(13, 64, 1), scan.max());
    }

    @Test
    void aRooflessPenIsTooLeakyToTrack() {
        // A 5 by 5 pen one block high with no roof is sampled at its boundary, seals below 0.35
        // and is not tracked.
        run("fill 0 63 0 6 64 6 minecraft:stone\nfill 1 64 1 5 64 5 minecraft:air\ntick 0");
        RoomScanResult scan = scan(new BlockPos(3, 64, 3));
        assertTrue(scan.boundarySamples() > 0);
        assertTrue(scan.sealFactor() < 0.35D);
        assertFalse(scan.tracked());
    }

    @Test
    void occupantsCountOnlyInTheRoomsAirCells() {
        // The stone column at x 5, z 5 fills that corner, so the mob standing there is not
        // counted. Alex and the other mob give 0.30 + 0.10 + 0.6 * 1.8 * 0.05, about 0.454.
        run(ROOM + "fill 5 64 5 5 66 5 minecraft:stone\nplayer Alex 3.5 64 3.5\nmob 0.6 1.8 2.5 64 2.5\nmob 0.6 1.8 5.5 64 5.5\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        assertEquals(2, scan.occupantCount());
        assertEquals(0.30D + 0.10D + 0.6D * 1.8D * 0.05D, scan.occupantHeat(), 1e-6);
    }
}
