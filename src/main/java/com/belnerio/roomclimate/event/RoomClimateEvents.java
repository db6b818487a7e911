/*
 * Connects the room climate logic to server events. On each end-phase tick of a server player, it
 * does one of two things. If the mod is disabled, it clears that player's climate effects.
 * Otherwise, on the player's staggered scan tick, it runs the scan, then state resolution, then
 * player effects, then world effects, and each step takes the previous step's output. Logout and
 * dimension change clear player effects, server stop clears RoomClimateStateManager, and the
 * inspect command reports the same figures through preview instead of resolve.
 */
package com.belnerio.roomclimate.event;

import com.belnerio.roomclimate.config.RoomClimateConfig;
import com.belnerio.roomclimate.logic.ClimateApplier;
import com.belnerio.roomclimate.logic.RoomAnalyzer;
import com.belnerio.roomclimate.logic.RoomClimateSnapshot;
import com.belnerio.roomclimate.logic.RoomClimateStateManager;
import com.belnerio.roomclimate.logic.RoomClimateWorldEffects;
import com.belnerio.roomclimate.logic.RoomScanResult;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RoomClimateEvents {
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // The enabled check comes before the interval check, so while the mod is disabled clear
        // runs on every tick, not only on scan ticks.
        if (!RoomClimateConfig.enabled()) {
            ClimateApplier.clear(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long time = level.m_46467_();
        // Stagger scans across players by offsetting the tick with the entity id
        if ((time + player.m_19879_()) % RoomClimateConfig.scanIntervalTicks() != 0L) {
            return;
        }

        // The scan starts from the block at this anchor, built from m_20182_ and m_20192_ less
        // 0.4. Inspect starts from m_20183_ instead, so the two can analyze from different blocks.
        Vec3 eyeAnchor = player.m_20182_().m_82520_(0.0D, player.m_20192_() - 0.4D, 0.0D);
        RoomScanResult scan = RoomAnalyzer.analyze(level, BlockPos.m_274446_(eyeAnchor));
        // Resolve needs the scan, and both apply calls take the resulting snapshot, so this order
        // is fixed.
        RoomClimateSnapshot snapshot = RoomClimateStateManager.resolve(level, scan);
        ClimateApplier.apply(player, scan, snapshot);
        RoomClimateWorldEffects.apply(level, scan, snapshot);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing here removes this mod's effects and the Cold Sweat adjustment, since no later
        // scan tick will reach this player.
        if (event.getEntity() instanceof ServerPlayer player) {
            ClimateApplier.clear(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Effects from the old room go at once; the first scan in the new level waits for the
        // player's next staggered tick.
        if (event.getEntity() instanceof ServerPlayer player) {
            ClimateApplier.clear(player);
        }
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        // Builds /roomclimate inspect [target]. The root passes for a ServerPlayer source or one
        // meeting m_6761_(2). The bare form inspects the source's own m_81375_. The target branch
        // adds its own m_6761_(2) check, so sources without it can only inspect themselves.
        event.getDispatcher().register(
                Commands.m_82127_("roomclimate")
                        .requires(source -> source.m_81373_() instanceof ServerPlayer || source.m_6761_(2))
                        .then(Commands.m_82127_("inspect")
                                .executes(context -> inspect(context.getSource(), context.getSource().m_81375_()))
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .requires(source -> source.m_6761_(2))
                                        .executes(context -> inspect(context.getSource(), EntityArgument.m_91474_(context, "target"))))));
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        RoomClimateStateManager.clear();
    }

    /**
     * Rescans from m_20183_ and uses preview, so no effects are applied. The felt temperature
     * comes from the same previewFeltTemperature that apply uses. Returns 1 as the command result.
     */
    private int inspect(CommandSourceStack source, ServerPlayer target) {
        ServerLevel level = target.m_284548_();
        RoomScanResult scan = RoomAnalyzer.analyze(level, target.m_20183_());
        RoomClimateSnapshot snapshot = RoomClimateStateManager.preview(level, scan);
        double feltTemperature = ClimateApplier.previewFeltTemperature(target, scan, snapshot);

        source.m_288197_(() -> Component.m_237113_("Room Climate - " + target.m_7755_().getString()).m_130940_(ChatFormatting.GOLD), false);
        source.m_288197_(() -> Component.m_237113_(
                "Fechado: " + yesNo(scan.enclosed())
                        + " | rastreado: " + yesNo(scan.tracked())
                        + " | vedacao: " + percent(scan.sealFactor())
                        + " | volume: " + scan.volume()), false);
        source.m_288197_(() -> Component.m_237113_(
                "Ar: " + decimal(snapshot.airTemperatureC()) + "C"
                        + " | paredes: " + decimal(snapshot.massTemperatureC()) + "C"
                        + " | fora: " + decimal(snapshot.outdoorTemperatureC()) + "C"
                        + " | sensacao: " + decimal(feltTemperature) + "C"), false);
        source.m_288197_(() -> Component.m_237113_(
                "Calor: " + decimal(scan.heatScore())
                        + " | frio: " + decimal(scan.coldScore())
                        + " | radiacao: " + decimal(scan.radiantHeat())
                        + " | ocupantes: " + decimal(scan.occupantHeat())), false);
        // Smoke is shown as smoke / 1.5 and this percent does not clamp: smoke 1.8 prints 120%
        // here, while the action bar shows 100%.
        source.m_288197_(() -> Component.m_237113_(
                "Umidade: " + percent(snapshot.relativeHumidity())
                        + " | fumaca: " + percent(snapshot.smoke() / 1.5D)
                        + " | ventilacao: " + decimal(scan.ventilationRate())
                        + " | chamine: " + percent(scan.chimneyFactor())), false);
        source.m_288197_(() -> Component.m_237113_(
                "Aberturas: " + scan.openingCount()
                        + " | altas: " + scan.highOpeningCount()
                        + " | baixas: " + scan.lowOpeningCount()
                        + " | portas: " + scan.doorCount()
                        + " | vidro: " + scan.glassFaces()
                        + " | sol: " + scan.solarFaces()), false);
        if (scan.tracked()) {
            source.m_288197_(() -> Component.m_237113_("Chave da sala: " + scan.roomKey()).m_130940_(ChatFormatting.DARK_GRAY), false);
        }

        return 1;
    }

    private static String yesNo(boolean value) {
        return value ? "sim" : "nao";
    }

    /**
     * Two decimals and unclamped percentages, unlike ClimateApplier's one-decimal, clamped
     * helpers.
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.0f%%", value * 100.0D);
    }

    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
