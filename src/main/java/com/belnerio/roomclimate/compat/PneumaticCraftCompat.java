/*
 * Reads live temperatures from three pneumaticcraft blocks by reflection and turns them into a
 * signed source strength. resolve fetches the block entity at a position and obtains its heat
 * exchanger for a face through a per-class cached Accessor. It then calls getTemperature and
 * getAmbientTemperature on that exchanger. Each failing step returns null, and sourceIdentity
 * gives a key that keeps the vortex tube's faces apart.
 */
package com.belnerio.roomclimate.compat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;

public final class PneumaticCraftCompat {
    private static final String MOD_ID = "pneumaticcraft";
    private static final ResourceLocation VORTEX_TUBE_ID = ResourceLocation.fromNamespaceAndPath(MOD_ID, "vortex_tube");
    private static final ResourceLocation HEAT_SINK_ID = ResourceLocation.fromNamespaceAndPath(MOD_ID, "heat_sink");
    private static final ResourceLocation THERMO_PLANT_ID = ResourceLocation.fromNamespaceAndPath(MOD_ID, "thermopneumatic_processing_plant");

    /**
     * Caches the reflective lookup per block entity class. NONE marks classes that have neither
     * accessor, so those classes are not searched again.
     */
    private static final Map<Class<?>, Accessor> ACCESSORS = new HashMap<>();
    private static final Accessor NONE = new Accessor(null, null);

    private PneumaticCraftCompat() {
    }

    public static boolean isDynamicThermalBlock(ResourceLocation blockId) {
        return VORTEX_TUBE_ID.equals(blockId) || HEAT_SINK_ID.equals(blockId) || THERMO_PLANT_ID.equals(blockId);
    }

    /**
     * Vortex tube sources are keyed per face, as the position's long value plus the face ordinal
     * (e.g. "123:2"); other blocks are keyed by the long value alone.
     */
    public static String sourceIdentity(BlockPos pos, ResourceLocation blockId, Direction face) {
        if (VORTEX_TUBE_ID.equals(blockId)) {
            return pos.m_121878_() + ":" + face.ordinal();
        }
        return Long.toString(pos.m_121878_());
    }

    public static Double resolve(LevelAccessor level, BlockPos pos, ResourceLocation blockId, Direction face) {
        if (!ModList.get().isLoaded(MOD_ID) || !isDynamicThermalBlock(blockId)) {
            return null;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }

        Object exchanger = getHeatExchanger(blockEntity, face);
        if (exchanger == null) {
            return null;
        }

        try {
            Method getTemperature = exchanger.getClass().getMethod("getTemperature");
            Method getAmbientTemperature = exchanger.getClass().getMethod("getAmbientTemperature");
            double temperature = ((Number) getTemperature.invoke(exchanger)).doubleValue();
            double ambient = ((Number) getAmbientTemperature.invoke(exchanger)).doubleValue();
            double delta = temperature - ambient;
            // Differences under 15 count as neutral. Otherwise delta/120 is passed with the bounds
            // -1.75 and 1.75; for example, 80 against an ambient of 20 gives 60/120 = 0.5.
            if (Math.abs(delta) < 15.0D) {
                return 0.0D;
            }
            return Mth.m_14008_(delta / 120.0D, -1.75D, 1.75D);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Object getHeatExchanger(BlockEntity blockEntity, Direction face) {
        Accessor accessor = ACCESSORS.computeIfAbsent(blockEntity.getClass(), PneumaticCraftCompat::resolveAccessor);
        if (accessor == NONE) {
            return null;
        }

        try {
            if (accessor.directMethod != null) {
                return accessor.directMethod.invoke(blockEntity, face);
            }

            // Capability path: only a LazyOptional result is unwrapped, and an empty optional
            // gives null.
            Object value = accessor.capMethod.invoke(blockEntity, face);
            if (!(value instanceof LazyOptional<?> optional)) {
                return null;
            }
            return optional.resolve().orElse(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * getHeatExchanger(Direction) takes precedence over getHeatCap(Direction). Because getMethod
     * is used, only public methods are found.
     */
    private static Accessor resolveAccessor(Class<?> type) {
        Method direct = findMethod(type, "getHeatExchanger");
        if (direct != null) {
            return new Accessor(direct, null);
        }

        Method cap = findMethod(type, "getHeatCap");
        if (cap != null) {
            return new Accessor(null, cap);
        }

        return NONE;
    }

    private static Method findMethod(Class<?> type, String name) {
        try {
            return type.getMethod(name, Direction.class);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    private record Accessor(Method directMethod, Method capMethod) {
    }
}
