/*
 * Turns a room scan and its climate snapshot into effects on one player. previewFeltTemperature
 * adjusts air temperature for height in the room, radiant exposure, humidity, worn items and
 * m_20071_. apply maps that result to a bounded offset and hands it to ColdSweatCompat, falling
 * back to status effects when that call returns false, then applies smoke effects and the optional
 * action bar. Every effect is added with the flags true, false, false, which removeOwnEffect
 * relies on.
 */
package com.belnerio.roomclimate.logic;

import com.belnerio.roomclimate.compat.ColdSweatCompat;
import com.belnerio.roomclimate.config.RoomClimateConfig;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClimateApplier {
    private ClimateApplier() {
    }

    public static void apply(ServerPlayer player, RoomScanResult scan, RoomClimateSnapshot snapshot) {
        double feltTemperature = previewFeltTemperature(player, scan, snapshot);
        double offset = computeWorldOffset(feltTemperature);
        boolean usedColdSweat = ColdSweatCompat.apply(player, offset);

        if (!usedColdSweat) {
            applyFallbackTemperatureEffects(player, offset);
        } else {
            // Fallback effects from earlier scans are removed so they don't remain alongside Cold
            // Sweat. This runs before the smoke step, which may add some of the same effects
            // again.
            clearTemperatureEffects(player);
        }

        applySmokeEffects(player, snapshot.smoke());

        if (RoomClimateConfig.showActionBar()) {
            player.m_5661_(buildActionBar(scan, snapshot, feltTemperature, offset, usedColdSweat), true);
        }
    }

    public static double previewFeltTemperature(ServerPlayer player, RoomScanResult scan, RoomClimateSnapshot snapshot) {
        double comfort = RoomClimateStateManager.comfortTemperatureC();
        double baseTemperature = snapshot.airTemperatureC();
        double roomHeight = Math.max(1.0D, scan.max().m_123342_() - scan.min().m_123342_() + 1.0D);
        // The height term m_20186_() plus 0.35 times m_20192_() is placed within the room and
        // clamped to 0..1. With min y 64 and max y 67 (height 4), a term of 66 gives 0.5 and so no
        // stratification.
        double normalizedHeight = Mth.m_14008_((player.m_20186_() + player.m_20192_() * 0.35D - scan.min().m_123342_()) / roomHeight, 0.0D, 1.0D);
        // Air 10C, outdoor 0C and a normalized height of 0.75 give 10 * 0.25 * 0.22 = 0.55 added;
        // below mid-height the sign flips.
        double stratification = (snapshot.airTemperatureC() - snapshot.outdoorTemperatureC()) * (normalizedHeight - 0.5D) * 0.22D;
        double radiantAdjustment = ClimateSourceResolver.samplePlayerRadiantExposure(player);
        double humidityAdjustment = humidityAdjustment(snapshot.relativeHumidity(), baseTemperature);
        double clothingInsulation = estimateClothingInsulation(player);

        double feltTemperature = baseTemperature + stratification + radiantAdjustment + humidityAdjustment;
        // Clothing pulls the result toward comfort rather than adding warmth. With comfort 20, a
        // raw 10 and insulation 0.38, felt becomes 20 - 10 * 0.62 = 13.8.
        feltTemperature = comfort + ((feltTemperature - comfort) * (1.0D - clothingInsulation));

        if (player.m_20071_()) {
            // Applied after clothing, so clothing does not reduce it.
            feltTemperature += feltTemperature < comfort ? -4.5D : -1.5D;
        }

        return feltTemperature;
    }

    public static void clear(ServerPlayer player) {
        ColdSweatCompat.clear(player);
        clearTemperatureEffects(player);
        clearSmokeEffects(player);
    }

    private static double computeWorldOffset(double feltTemperature) {
        double deviation = feltTemperature - RoomClimateStateManager.comfortTemperatureC();
        // A deviation of 18 degrees or more gives the full configured offset; 9 degrees above
        // comfort gives half.
        double normalized = Mth.m_14008_(deviation / 18.0D, -1.0D, 1.0D);
        return normalized * RoomClimateConfig.maxWorldTemperatureOffset();
    }

    private static void applyFallbackTemperatureEffects(ServerPlayer player, double offset) {
        if (Math.abs(offset) < 0.08D) {
            clearTemperatureEffects(player);
            return;
        }

        // The amplifier is floor(|offset| / 0.16) capped at 2, so an offset of 0.10 gives 0, 0.20
        // gives 1, and 0.40 or more gives 2.
        int strength = Mth.m_14045_((int) Math.floor(Math.abs(offset) / 0.16D), 0, 2);
        if (offset > 0.0D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, strength, true, false, false));
            if (offset > 0.28D) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, true, false, false));
            }
            // Removing the other side's effects stops a switch between warm and cold from leaving
            // both sets active.
            removeOwnEffect(player, MobEffects.f_19597_);
            removeOwnEffect(player, MobEffects.f_19599_);
        } else {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, strength, true, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, strength, true, false, false));
            removeOwnEffect(player, MobEffects.f_19613_);
            removeOwnEffect(player, MobEffects.f_19604_);
        }
    }

    private static void applySmokeEffects(ServerPlayer player, double smoke) {
        // Thresholds add up, so more smoke adds more effects. Below 0.18 only f_19610_ is removed,
        // and the effects shared with temperature are left to expire. Between 0.18 and 0.25
        // nothing is added or removed.
        if (smoke < 0.18D) {
            clearSmokeEffects(player);
            return;
        }

        if (smoke > 0.25D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 0, true, false, false));
        }

        if (smoke > 0.55D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, true, false, false));
        }

        if (smoke > 0.90D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0, true, false, false));
        }

        if (smoke > 1.20D) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1, true, false, false));
        }
    }

    private static void clearTemperatureEffects(ServerPlayer player) {
        removeOwnEffect(player, MobEffects.f_19613_);
        removeOwnEffect(player, MobEffects.f_19604_);
        removeOwnEffect(player, MobEffects.f_19597_);
        removeOwnEffect(player, MobEffects.f_19599_);
    }

    private static void clearSmokeEffects(ServerPlayer player) {
        removeOwnEffect(player, MobEffects.f_19610_);
    }

    /**
     * Only an ambient, hidden effect is this mod's, so one from a potion or a mob stays.
     */
    private static void removeOwnEffect(ServerPlayer player, MobEffect effect) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current != null && current.m_19571_() && !current.m_19572_()) {
            player.m_21195_(effect);
        }
    }

    /**
     * The branch follows air temperature, not felt temperature. At or above comfort, humidity 0.75
     * adds 0.8 degrees; below comfort, humidity 0.70 subtracts 0.64.
     */
    private static double humidityAdjustment(double humidity, double airTemperature) {
        if (airTemperature >= RoomClimateStateManager.comfortTemperatureC()) {
            return Math.max(0.0D, humidity - 0.55D) * 4.0D;
        }

        return -Math.max(0.0D, humidity - 0.50D) * 3.2D;
    }

    private static double estimateClothingInsulation(ServerPlayer player) {
        double insulation = 0.0D;

        // The first matching path term wins. Paths leather_helmet, iron_chestplate,
        // chainmail_leggings and diamond_boots total 0.34; four leather pieces reach 0.48 and
        // clamp to 0.38.
        for (ItemStack stack : player.m_6168_()) {
            if (stack.m_41619_()) {
                continue;
            }

            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            String path = itemId == null ? "" : itemId.m_135815_().toLowerCase(Locale.ROOT);
            if (path.contains("leather") || path.contains("fur") || path.contains("wool") || path.contains("padded")) {
                insulation += 0.12D;
            } else if (path.contains("chain")) {
                insulation += 0.06D;
            } else if (path.contains("iron") || path.contains("steel") || path.contains("diamond") || path.contains("netherite")) {
                insulation += 0.08D;
            } else {
                insulation += 0.07D;
            }
        }

        return Mth.m_14008_(insulation, 0.0D, 0.38D);
    }

    private static Component buildActionBar(RoomScanResult scan, RoomClimateSnapshot snapshot, double feltTemperature, double offset, boolean coldSweat) {
        // The 0.05 band sets both colour and wording; the wording also depends on whether the scan
        // is enclosed.
        ChatFormatting accent = offset > 0.05D ? ChatFormatting.RED : offset < -0.05D ? ChatFormatting.AQUA : ChatFormatting.YELLOW;
        String state = scan.enclosed()
                ? (offset > 0.05D ? "retendo calor" : offset < -0.05D ? "retendo frio" : "estavel")
                : (offset > 0.05D ? "quente com fuga" : offset < -0.05D ? "frio com fuga" : "ventilado");
        String bridgeText = coldSweat ? "Cold Sweat" : "fallback";

        return Component.m_237113_("Microclima ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(state).m_130940_(accent))
                .m_7220_(Component.m_237113_(" | ar " + decimal(snapshot.airTemperatureC()) + "C").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" | sens " + decimal(feltTemperature) + "C").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" | fora " + decimal(snapshot.outdoorTemperatureC()) + "C").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(" | umid " + percent(snapshot.relativeHumidity())).m_130940_(ChatFormatting.BLUE))
                .m_7220_(Component.m_237113_(" | fumaca " + percent(snapshot.smoke() / 1.5D)).m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(" | " + bridgeText).m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Clamps to 0..1 before scaling, so the bar never shows more than 100% or less than 0%.
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.0f%%", Mth.m_14008_(value, 0.0D, 1.0D) * 100.0D);
    }
}
