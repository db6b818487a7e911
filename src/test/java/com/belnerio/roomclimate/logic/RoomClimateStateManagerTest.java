/*
 * Checks RoomClimateStateManager's stored room state: preview reads without storing, resolve
 * creates and advances state, a room unseen for too long restarts from the outdoor temperature,
 * and one long gap ends where many one-second steps would.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.ServerTest;

import org.junit.jupiter.api.Test;

class RoomClimateStateManagerTest extends ServerTest {
    @Test
    void previewNeverCreatesState() {
        run("time 18000\n" + ROOM + "set 6 64 3 minecraft:furnace[lit=true]\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        // Two previews agree and store nothing; resolve then stores a different snapshot, which
        // preview returns afterwards.
        RoomClimateSnapshot unseen = RoomClimateStateManager.preview(level(), scan);
        assertEquals(unseen, RoomClimateStateManager.preview(level(), scan));
        RoomClimateSnapshot resolved = RoomClimateStateManager.resolve(level(), scan);
        assertNotEquals(unseen, resolved);
        assertEquals(resolved, RoomClimateStateManager.preview(level(), scan));
    }

    @Test
    void aRoomUnseenLongerThanRoomMemoryTicksStartsOver() {
        run("time 18000\nconfig " + config("[general]\nroomMemoryTicks = 200\n") + "\n" + ROOM + "fill 1 63 1 5 63 5 minecraft:magma_block\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        double outdoor = RoomClimateStateManager.resolve(level(), scan).outdoorTemperatureC();
        // Ten resolves 20 ticks apart, with a magma floor, warm the air more than one degree above
        // outdoors.
        for (int i = 0; i < 10; i++) {
            run("tick 20");
            RoomClimateStateManager.resolve(level(), scan);
        }
        double warmed = RoomClimateStateManager.preview(level(), scan).airTemperatureC();
        assertTrue(warmed > outdoor + 1.0D);

        // A 200-tick gap is still within roomMemoryTicks, so the warming continues. A further
        // 201-tick gap exceeds it, and the air restarts at the outdoor temperature, within 0.1.
        run("tick 200");
        assertTrue(RoomClimateStateManager.resolve(level(), scan).airTemperatureC() > warmed);
        run("tick 201");
        assertEquals(outdoor, RoomClimateStateManager.resolve(level(), scan).airTemperatureC(), 0.1D);
    }

    @Test
    void aLongGapAdvancesAsScansEverySecondWould() {
        run("time 18000\n" + ROOM + "set 6 64 3 minecraft:campfire[lit=true]\nset 0 65 3 minecraft:water\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        RoomClimateStateManager.resolve(level(), scan);
        // Twenty resolves 20 ticks apart, at night with a campfire and water in the walls, give
        // the reference snapshot.
        for (int i = 0; i < 20; i++) {
            run("tick 20");
            RoomClimateStateManager.resolve(level(), scan);
        }
        RoomClimateSnapshot everySecond = RoomClimateStateManager.preview(level(), scan);

        // After clear, one resolve followed by a single 400-tick gap must give exactly the
        // reference snapshot.
        RoomClimateStateManager.clear();
        RoomClimateStateManager.resolve(level(), scan);
        run("tick 400");
        assertEquals(everySecond, RoomClimateStateManager.resolve(level(), scan));
    }
}
