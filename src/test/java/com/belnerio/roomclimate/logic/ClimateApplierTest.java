/*
 * Checks which potion effects ClimateApplier gives for a temperature offset and for smoke. apply
 * builds a snapshot whose air temperature yields the wanted offset, applies it to Alex with an
 * open scan at his block, and returns his effects, which replace those from the previous call.
 */
package com.belnerio.roomclimate.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnerio.roomclimate.ServerTest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A player alone in an empty world feels the air as it is, so the offset is (air - 20) / 18 * 0.65.
 */
class ClimateApplierTest extends ServerTest {
    @BeforeEach
    void addPlayer() {
        run("player Alex 0.5 64 0.5\ntick 0");
    }

    private String apply(double offset, double smoke) {
        // Inverts the offset formula; for example, offset 0.2 gives 20 + 0.2 / 0.65 * 18, about
        // 25.54 degrees.
        double air = 20.0D + offset / 0.65D * 18.0D;
        ServerPlayer alex = player("Alex");
        // The air temperature fills the first three snapshot slots and smoke fills the fifth.
        ClimateApplier.apply(alex, RoomScanResult.open(alex.m_20183_()), new RoomClimateSnapshot(air, air, air, 0.5D, smoke, 0.0D, 0.0D));
        return effects("Alex");
    }

    @Test
    void temperatureEffectsFollowTheOffsetBands() {
        // Bands: ±0.07 gives nothing, 0.2 gives weakness 1, 0.3 adds nausea, and 0.65 raises
        // weakness to 2; -0.2 gives slowness and mining fatigue at 1.
        assertEquals("", apply(0.07D, 0.0D));
        assertEquals("minecraft:weakness/1", apply(0.2D, 0.0D));
        assertEquals("minecraft:nausea/0 minecraft:weakness/1", apply(0.3D, 0.0D));
        assertEquals("minecraft:nausea/0 minecraft:weakness/2", apply(0.65D, 0.0D));
        assertEquals("minecraft:mining_fatigue/1 minecraft:slowness/1", apply(-0.2D, 0.0D));
        assertEquals("", apply(-0.07D, 0.0D));
    }

    @Test
    void smokeEffectsStackAtTheirThresholds() {
        // Smoke of 0.2 or less gives nothing. At 0.3 mining fatigue is added, then nausea at 0.6,
        // blindness at 1.0 and weakness 1 at 1.3, each on top of the last. Dropping to 0.1 clears
        // them all.
        assertEquals("", apply(0.0D, 0.2D));
        assertEquals("minecraft:mining_fatigue/0", apply(0.0D, 0.3D));
        assertEquals("minecraft:mining_fatigue/0 minecraft:nausea/0", apply(0.0D, 0.6D));
        assertEquals("minecraft:blindness/0 minecraft:mining_fatigue/0 minecraft:nausea/0", apply(0.0D, 1.0D));
        assertEquals("minecraft:blindness/0 minecraft:mining_fatigue/0 minecraft:nausea/0 minecraft:weakness/1", apply(0.0D, 1.3D));
        assertEquals("", apply(0.0D, 0.1D));
    }

    @Test
    void aPotionsEffectOfTheSameKindStays() {
        // This potion effect shows below as weakness/0 and stays through both a neutral call and a
        // cold one.
        player("Alex").m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 0, false, true, true));
        assertEquals("minecraft:weakness/0", apply(0.0D, 0.0D));
        assertEquals("minecraft:mining_fatigue/1 minecraft:slowness/1 minecraft:weakness/0", apply(-0.2D, 0.0D));
    }
}
