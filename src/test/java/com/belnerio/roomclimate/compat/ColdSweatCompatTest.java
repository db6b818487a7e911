/*
 * Checks the Cold Sweat bridge. When that mod is present, a room's felt temperature reaches the
 * player as one modifier on the cold_sweat:world_temperature attribute instead of potion effects,
 * scaled by coldSweatScale. The tests read that attribute directly, rebuild the expected offset
 * from ClimateApplier's preview, and check when the modifier is added, kept, replaced or removed.
 */
package com.belnerio.roomclimate.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerio.roomclimate.ServerTest;
import com.belnerio.roomclimate.logic.ClimateApplier;
import com.belnerio.roomclimate.logic.RoomAnalyzer;
import com.belnerio.roomclimate.logic.RoomClimateStateManager;
import com.belnerio.roomclimate.logic.RoomScanResult;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ColdSweatCompatTest extends ServerTest {
    private AttributeInstance worldTemperature(ServerPlayer player) {
        return player.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.parse("cold_sweat:world_temperature")));
    }

    private AttributeModifier modifier(ServerPlayer player) {
        // Copying fixes an order, and the size check fails if the bridge ever leaves a second
        // modifier.
        List<AttributeModifier> modifiers = List.copyOf(worldTemperature(player).modifiers());
        assertEquals(1, modifiers.size());
        return modifiers.get(0);
    }

    @Test
    void aHeatedRoomGoesToColdSweatScaledInsteadOfTheFallbackEffects() {
        run("mods cold_sweat\n" + ROOM + "fill 1 63 1 5 63 5 minecraft:magma_block\nplayer Alex 3.5 64 3.5\nconfig "
                + config("[thermal_response]\ncoldSweatScale = 2.0\n") + "\ntick 400");
        ServerPlayer alex = player("Alex");
        // The scan starts from the block 0.4 below Alex's eye height, and the felt temperature is
        // previewed for that scan.
        RoomScanResult scan = RoomAnalyzer.analyze(level(), BlockPos.m_274446_(alex.m_20182_().m_82520_(0.0D, alex.m_20192_() - 0.4D, 0.0D)));
        double felt = ClimateApplier.previewFeltTemperature(alex, scan, RoomClimateStateManager.preview(level(), scan));
        // Felt temperature becomes an offset: 20 degrees gives 0, each 18 degrees away adds one
        // unit, clamped to -1..1, times 0.65. For example, felt 29 gives 0.5 * 0.65 = 0.325.
        double offset = Math.max(-1.0D, Math.min(1.0D, (felt - 20.0D) / 18.0D)) * 0.65D;
        // Above 0.08 the fallback would add effects (0.2 gives weakness in ClimateApplierTest), so
        // the empty effect list below shows Cold Sweat took over.
        assertTrue(offset > 0.08D, "the fallback would weaken the player");

        AttributeModifier modifier = modifier(alex);
        assertTrue(modifier.toString().startsWith("roomclimate.microclimate "));
        // coldSweatScale = 2.0 doubles the offset in the modifier amount.
        assertEquals(offset * 2.0D, modifier.m_22218_(), 1e-3);
        assertEquals("", effects("Alex"));
        // Logging out strips the modifier from the player.
        run("logout Alex");
        assertTrue(worldTemperature(alex).modifiers().isEmpty());
    }

    @Test
    void nearZeroRemovesTheModifierAndAnUnchangedAmountKeepsIt() {
        run("mods cold_sweat\nplayer Alex 0.5 64 0.5\ntick 0");
        ServerPlayer alex = player("Alex");
        // true means Cold Sweat handled the offset.
        assertTrue(ColdSweatCompat.apply(alex, 0.3D));
        AttributeModifier first = modifier(alex);
        // A change of 0.0004 keeps the very same modifier object, while a change of 0.01 replaces
        // it with the new amount.
        ColdSweatCompat.apply(alex, 0.3004D);
        assertSame(first, modifier(alex));
        ColdSweatCompat.apply(alex, 0.31D);
        assertEquals(0.31D, modifier(alex).m_22218_(), 1e-9);
        // 0.0009 counts as near zero: apply still reports it handled, but no modifier is left.
        assertTrue(ColdSweatCompat.apply(alex, 0.0009D));
        assertTrue(worldTemperature(alex).modifiers().isEmpty());
    }

    @Test
    void withoutColdSweatTheFallbackTakesOver() {
        run("player Alex 0.5 64 0.5\ntick 0");
        // Without cold_sweat loaded, apply returns false and the caller falls back to effects.
        assertFalse(ColdSweatCompat.apply(player("Alex"), 0.3D));
    }
}
