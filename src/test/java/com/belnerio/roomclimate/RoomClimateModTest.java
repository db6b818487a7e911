/*
 * Checks the mod end to end through scripted server runs: its server config is registered, player
 * ticks advance a room's stored climate, and reloading an edited config file changes how blocks
 * are scored. Each test feeds directives through ServerTest.run, then reads results back through
 * RoomAnalyzer scans and RoomClimateStateManager previews.
 */
package com.belnerio.roomclimate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.config.RoomClimateConfig;
import com.belnerio.roomclimate.logic.RoomClimateSnapshot;
import com.belnerio.roomclimate.logic.RoomClimateStateManager;
import com.belnerio.roomclimate.logic.RoomScanResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class RoomClimateModTest extends ServerTest {
    @Test
    void loadingRegistersTheServerConfigAndPlayerTicksReachTheRoom() {
        run("time 18000\n" + ROOM + "set 6 64 3 minecraft:furnace[lit=true]\nplayer Alex 3.5 64 3.5\ntick 0");
        assertTrue(ModLoadingContext.get().configs().stream()
                .anyMatch(config -> config.getType() == ModConfig.Type.SERVER && config.getSpec() == RoomClimateConfig.SPEC));

        // The snapshot is taken before any ticking. Preview reads stored state without creating
        // it, so a different preview after 20 ticks with Alex inside shows that his ticks reached
        // the room and stored its state.
        RoomScanResult scan = scan(INSIDE);
        RoomClimateSnapshot unseen = RoomClimateStateManager.preview(level(), scan);
        run("tick 20");
        assertNotEquals(unseen, RoomClimateStateManager.preview(level(), scan));
    }

    @Test
    void reloadingTheConfigAppliesItsEditedLists() throws IOException {
        // The only heat source is the lit furnace in the east wall, and the override sets it to
        // 1.1, so the room's heat score must equal 1.1 exactly.
        Path config = config("[general]\nshowActionBar = true\n[compatibility]\nheatOverrides = [\"minecraft:furnace=1.1\"]\n");
        String output = run(ROOM + "set 6 64 3 minecraft:furnace[lit=true]\nplayer Alex 3.5 64 3.5\nconfig " + config + "\ntick 20");
        // With showActionBar set, the first 20 ticks print an action bar line to Alex.
        assertTrue(output.startsWith("[actionbar Alex] Microclima estavel | ar "), output);
        assertEquals(1.1, scan(INSIDE).heatScore(), 1e-9);

        // The rewritten file drops the [general] section. After reload the heat score follows the
        // new 3.0 override, and with showActionBar no longer set the next 20 ticks print nothing.
        Files.writeString(config, "[compatibility]\nheatOverrides = [\"minecraft:furnace=3.0\"]\n");
        run("config " + config);
        assertEquals(3.0, scan(INSIDE).heatScore(), 1e-9);
        assertEquals("", run("tick 20"));
    }
}
