/*
 * Base class for the server tests: each test gets a fresh Server whose printed output goes to an
 * in-memory buffer, and that server is stopped after the test. run feeds it one directive per
 * script line and returns what was printed. The helpers read back the world, players, block
 * states, room scans and active effects, and config writes TOML into the JUnit temporary directory
 * so a config directive can load it by path.
 */
package com.belnerio.roomclimate;

import com.belnerio.roomclimate.logic.RoomAnalyzer;
import com.belnerio.roomclimate.logic.RoomScanResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/**
 * A stand-in server for each test, driven by script directives; it stops after the test.
 */
public abstract class ServerTest {
    /**
     * A closed stone room: air from 1,64,1 to 5,66,5 (75 cells) under open sky.
     */
    protected static final String ROOM = """
            fill 0 63 0 6 67 6 minecraft:stone
            fill 1 64 1 5 66 5 minecraft:air
            """;
    /**
     * The centre cell of ROOM's 5 by 3 by 5 air box, on its middle layer.
     */
    protected static final BlockPos INSIDE = new BlockPos(3, 65, 3);

    /**
     * Output is collected here instead of on the console, and run clears it first, so each run
     * returns only its own script's output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    protected final Server server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));

    @TempDir
    protected Path dir;

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Runs the directives and returns what they printed.
     */
    protected String run(String script) {
        output.reset();
        // Directives run one per line, in order.
        script.lines().forEach(server::execute);
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * A server config file with these TOML lines.
     */
    protected Path config(String toml) {
        try {
            // createTempFile picks a new name on every call, so a test can hold several configs at
            // once; writeString returns that same path.
            return Files.writeString(Files.createTempFile(dir, "roomclimate-server", ".toml"), toml);
        } catch (IOException exception) {
            // Rethrowing unchecked lets tests call config inside string concatenation without
            // declaring IOException.
            throw new IllegalStateException(exception);
        }
    }

    protected ServerLevel level() {
        return server.world();
    }

    protected ServerPlayer player(String name) {
        return server.player(name);
    }

    protected BlockState block(int x, int y, int z) {
        return level().m_8055_(new BlockPos(x, y, z));
    }

    protected RoomScanResult scan(BlockPos origin) {
        return RoomAnalyzer.analyze(level(), origin);
    }

    /**
     * The player's effects as "id/amplifier", sorted.
     */
    protected String effects(String name) {
        // Sorting makes the string independent of the order the effects were added, so tests can
        // compare it exactly; no effects gives an empty string.
        return player(name).effects().stream().map(instance -> instance.effect() + "/" + instance.amplifier()).sorted().collect(Collectors.joining(" "));
    }
}
