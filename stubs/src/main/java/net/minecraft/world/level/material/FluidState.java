// Stand-in for Minecraft's FluidState: no fluid, water (a source or flowing) or a lava source.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private static final Fluid WATER_FLUID = new Fluid();

    public static final FluidState EMPTY = new FluidState(null, false);
    public static final FluidState WATER = new FluidState(WATER_FLUID, true);
    public static final FluidState FLOWING_WATER = new FluidState(WATER_FLUID, false);
    public static final FluidState LAVA = new FluidState(new Fluid(), true);

    private final Fluid fluid;
    private final boolean source;

    private FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public boolean m_76178_() {
        return fluid == null;
    }

    public boolean m_76170_() {
        return source;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        // Only the water tag matches; lava is in no fluid tag here, unlike the game.
        return fluid == WATER_FLUID && tag.equals(FluidTags.f_13131_);
    }
}
