/*
 * Bootstraps the mod by registering the server config spec and rebuilding its parsed source rules
 * whenever that config loads or reloads on the mod event bus. It also registers the gameplay event
 * handler on the global Forge bus.
 */
package com.belnerio.roomclimate;

import com.mojang.logging.LogUtils;
import com.belnerio.roomclimate.config.RoomClimateConfig;
import com.belnerio.roomclimate.event.RoomClimateEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(RoomClimateMod.MOD_ID)
public final class RoomClimateMod {
    public static final String MOD_ID = "roomclimate";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RoomClimateMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, RoomClimateConfig.SPEC);
        // Both the Loading and Reloading listeners forward to the same handler, which ignores any
        // config whose spec is not this mod's SPEC.
        modBus.addListener((ModConfigEvent.Loading event) -> RoomClimateConfig.onConfigEvent(event.getConfig()));
        modBus.addListener((ModConfigEvent.Reloading event) -> RoomClimateConfig.onConfigEvent(event.getConfig()));
        MinecraftForge.EVENT_BUS.register(new RoomClimateEvents());
    }
}
