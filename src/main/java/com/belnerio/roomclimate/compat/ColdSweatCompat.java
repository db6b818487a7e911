/*
 * Mirrors a room's thermal offset onto cold_sweat's world temperature attribute of a server
 * player, as one additive modifier under a fixed UUID. apply scales the raw offset and keeps that
 * modifier in step with it, and clear acts on the same UUID. The attribute comes from a registry
 * lookup that runs at most once and is skipped while cold_sweat is not loaded.
 */
package com.belnerio.roomclimate.compat;

import com.belnerio.roomclimate.config.RoomClimateConfig;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class ColdSweatCompat {
    private static final ResourceLocation WORLD_TEMPERATURE_ID = ResourceLocation.fromNamespaceAndPath("cold_sweat", "world_temperature");
    private static final UUID MODIFIER_ID = UUID.fromString("d31a1251-2cdb-49f2-9146-56af90c8e938");
    private static Attribute cachedAttribute;
    /**
     * Set after the first registry lookup, so a null result is cached too and the lookup is not
     * repeated.
     */
    private static boolean lookupAttempted;

    private ColdSweatCompat() {
    }

    /**
     * Returns false when the attribute or the player's instance of it is unavailable, and true
     * otherwise. For example, a raw offset of 0.4 with a scale of 1.5 gives 0.6.
     */
    public static boolean apply(ServerPlayer player, double rawOffset) {
        Attribute attribute = resolveWorldTemperatureAttribute();
        if (attribute == null) {
            return false;
        }

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return false;
        }

        double scaledOffset = rawOffset * RoomClimateConfig.coldSweatScale();
        AttributeModifier existing = instance.m_22111_(MODIFIER_ID);
        // Offsets below 0.001 in magnitude add no modifier; only an existing one gets the
        // MODIFIER_ID call, and the method still reports true.
        if (Math.abs(scaledOffset) < 0.001D) {
            if (existing != null) {
                instance.m_22120_(MODIFIER_ID);
            }
            return true;
        }

        // An existing modifier whose value is within 0.0005 of the new offset is kept as it is, so
        // tiny fluctuations between scans change nothing.
        if (existing != null && Math.abs(existing.m_22218_() - scaledOffset) < 0.0005D) {
            return true;
        }

        if (existing != null) {
            instance.m_22120_(MODIFIER_ID);
        }
        instance.m_22118_(new AttributeModifier(MODIFIER_ID, "roomclimate.microclimate", scaledOffset, AttributeModifier.Operation.ADDITION));
        return true;
    }

    public static void clear(ServerPlayer player) {
        Attribute attribute = resolveWorldTemperatureAttribute();
        if (attribute == null) {
            return;
        }

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(MODIFIER_ID);
        }
    }

    private static Attribute resolveWorldTemperatureAttribute() {
        if (!ModList.get().isLoaded("cold_sweat")) {
            return null;
        }

        if (!lookupAttempted) {
            cachedAttribute = ForgeRegistries.ATTRIBUTES.getValue(WORLD_TEMPERATURE_ID);
            lookupAttempted = true;
        }
        return cachedAttribute;
    }
}
