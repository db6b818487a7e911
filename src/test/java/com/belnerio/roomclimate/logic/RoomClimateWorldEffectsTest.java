/*
 * Checks how RoomClimateWorldEffects melts or freezes blocks in a room's walls. It covers the air
 * temperatures that trigger a change, the 80-tick turn each room gets, and that one call changes
 * one block by one step.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerio.roomclimate.ServerTest;

import org.junit.jupiter.api.Test;

class RoomClimateWorldEffectsTest extends ServerTest {
    @Test
    void aWarmRoomMeltsIceInItsWallAndAColdOneFreezesWater() {
        // Alex's stone room has a lit furnace and ice in its south wall; Bob's room is walled with
        // thermal:machine_chiller and has water in its south wall. After 200 ticks the ice is
        // water and the water is ice.
        run(ROOM + "set 6 64 3 minecraft:furnace[lit=true]\nset 3 65 6 minecraft:ice\nplayer Alex 3.5 64 3.5\n"
                + "fill 20 63 0 26 67 6 thermal:machine_chiller\nfill 21 64 1 25 66 5 minecraft:air\nset 23 65 6 minecraft:water\nplayer Bob 23.5 64 3.5\n"
                + "tick 200");
        assertEquals("minecraft:water", block(3, 65, 6).toString());
        assertEquals("minecraft:ice", block(23, 65, 6).toString());
    }

    @Test
    void aRoomActsOnceInEightyTicksPastItsThresholdsOnOneSourceOrBlockACall() {
        run(ROOM + "set 3 65 6 minecraft:snow_block\nset 4 65 6 minecraft:ice\nset 3 65 0 minecraft:water[level=1]\nset 4 65 0 minecraft:water\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        // This moves to 20 ticks past the point where the tick plus the room key's hash is a
        // multiple of 80. The room's turn is then 60 ticks away, so even 3.6 degrees changes
        // nothing.
        run("tick " + (Math.floorMod(-scan.roomKey().hashCode(), 80) + 20));
        apply(scan, 3.6D);
        assertEquals("minecraft:snow_block minecraft:ice", walls(6));

        // On its turn, 3.5 and -2.0 change nothing, so melting needs more than 3.5 and freezing
        // less than -2.0.
        run("tick 60");
        apply(scan, 3.5D);
        apply(scan, -2.0D);
        assertEquals("minecraft:snow_block minecraft:ice", walls(6));
        assertEquals("minecraft:water[level=1] minecraft:water", walls(0));
        // Each warm call takes one step on one block: first snow becomes air, then ice becomes
        // water.
        apply(scan, 3.6D);
        assertEquals("minecraft:air minecraft:ice", walls(6));
        apply(scan, 3.6D);
        assertEquals("minecraft:air minecraft:water", walls(6));
        apply(scan, -2.1D);
        // Flowing water is no source, so the source beside it freezes.
        assertEquals("minecraft:water[level=1] minecraft:ice", walls(0));
    }

    private void apply(RoomScanResult scan, double airTemperature) {
        RoomClimateWorldEffects.apply(level(), scan, new RoomClimateSnapshot(airTemperature, 0.0D, 0.0D, 0.5D, 0.0D, 0.0D, 0.0D));
    }

    private String walls(int z) {
        return block(3, 65, z) + " " + block(4, 65, z);
    }
}
