/*
 * Checks the event side of the mod. It covers how ticking players in heated, cold or smoky rooms
 * get stored room state and effects, how the inspect command reports a room and checks permission,
 * and when effects and stored rooms are cleared. HEATED puts a magma floor under ROOM; COLD builds
 * the same shape from packed ice, at night and with the biome directive set to -0.5.
 */
package com.belnerio.roomclimate.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.ServerTest;
import com.belnerio.roomclimate.logic.RoomClimateSnapshot;
import com.belnerio.roomclimate.logic.RoomClimateStateManager;
import com.belnerio.roomclimate.logic.RoomScanResult;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RoomClimateEventsTest extends ServerTest {
    private static final String HEATED = ROOM + "fill 1 63 1 5 63 5 minecraft:magma_block\n";
    private static final String COLD = "biome -0.5\ntime 18000\nfill 0 63 0 6 67 6 minecraft:packed_ice\nfill 1 64 1 5 66 5 minecraft:air\n";

    @Test
    void aHeatedRoomIsTrackedWarmsUpAndWeakensThePlayer() {
        run(HEATED + "player Alex 3.5 64 3.5\ntick 100");
        // Preview stores nothing, so reading it after 100 and then 400 ticks shows the room kept
        // warming.
        double early = RoomClimateStateManager.preview(level(), scan(INSIDE)).airTemperatureC();
        run("tick 300");
        RoomScanResult scan = scan(INSIDE);
        assertTrue(scan.tracked());
        assertTrue(RoomClimateStateManager.preview(level(), scan).airTemperatureC() > early + 1.0);
        // Heat shows as weakness, never as the cold effect slowness.
        assertTrue(effects("Alex").contains("minecraft:weakness/"), effects("Alex"));
        assertFalse(effects("Alex").contains("minecraft:slowness/"));
    }

    @Test
    void aColdRoomSlowsThePlayer() {
        run(COLD + "player Alex 3.5 64 3.5\ntick 100");
        // Cold gives slowness and mining fatigue, both at amplifier 2 after 100 ticks.
        assertEquals("minecraft:mining_fatigue/2 minecraft:slowness/2", effects("Alex"));
    }

    @Test
    void smokeFromCampfiresBlindsThePlayer() {
        // Five lit campfires form the west wall; after 600 ticks the smoke reaches blindness,
        // which ClimateApplierTest gives from smoke 1.0.
        run("time 18000\n" + ROOM + "fill 0 64 1 0 64 5 minecraft:campfire[lit=true]\nplayer Alex 3.5 64 3.5\ntick 600");
        assertTrue(effects("Alex").contains("minecraft:blindness/0"), effects("Alex"));
    }

    @Test
    void inspectReportsTheRoomAndOnlyOperatorsNameAnotherPlayer() {
        run(HEATED + "player Alex 3.5 64 3.5 op\nplayer Bob 2.5 64 2.5\ntick 40");
        // Alex is an operator, so he may name Bob; the report has seven lines.
        String[] report = run("as Alex /roomclimate inspect Bob").split("\n");
        assertEquals(7, report.length);
        assertEquals("Room Climate - Bob", report[0]);
        assertEquals("Fechado: sim | rastreado: sim | vedacao: 100% | volume: 75", report[1]);
        // Twenty-five magma blocks at 0.9 each, the value ClimateSourceResolverTest shows, give
        // heat 22.50.
        assertTrue(report[3].startsWith("Calor: 22.50 | frio: 0.00 | "), report[3]);
        assertEquals("Aberturas: 0 | altas: 0 | baixas: 0 | portas: 0 | vidro: 0 | sol: 0", report[5]);
        // The key joins the dimension, the min corner, the max corner and the volume.
        assertEquals("Chave da sala: minecraft:overworld|1,64,1|5,66,5|75", report[6]);

        // Bob is not an operator, so naming another player fails; with no name he inspects
        // himself.
        assertEquals("Command failed: Not permitted: roomclimate inspect Alex\n", run("as Bob /roomclimate inspect Alex"));
        assertTrue(run("as Bob /roomclimate inspect").startsWith("Room Climate - Bob\n"));
        // Run without an as prefix, an unknown name fails with the not-found message.
        assertEquals("Command failed: No player was found\n", run("/roomclimate inspect Nobody"));
    }

    @Test
    void effectsAreClearedOnLogoutOnDimensionChangeAndWhenDisabled() {
        run(COLD + "player Alex 3.5 64 3.5\nplayer Bob 2.5 64 2.5\nplayer Carl 4.5 64 4.5\ntick 100");
        ServerPlayer alex = player("Alex");
        assertNotEquals("", effects("Alex"));

        // Each exit clears effects: logout for Alex, moving to the nether for Bob, and disabling
        // the mod for Carl, who stays in the cold room.
        run("logout Alex");
        assertTrue(alex.effects().isEmpty());
        run("travel Bob minecraft:the_nether");
        assertEquals("", effects("Bob"));
        run("config " + config("[general]\nenabled = false\n") + "\ntick 1");
        assertEquals("", effects("Carl"));
    }

    @Test
    void stoppingTheServerForgetsStoredRooms() {
        run("time 18000\n" + HEATED + "player Alex 3.5 64 3.5\ntick 0");
        RoomScanResult scan = scan(INSIDE);
        RoomClimateSnapshot unseen = RoomClimateStateManager.preview(level(), scan);
        run("tick 100");
        // After 100 ticks the stored state differs from the unseen preview; after stop, preview
        // matches it again, so stored rooms were dropped.
        assertNotEquals(unseen, RoomClimateStateManager.preview(level(), scan));
        run("stop");
        assertEquals(unseen, RoomClimateStateManager.preview(level(), scan));
    }
}
