// Stand-in for Minecraft's FluidState: no fluid, or a source of water or lava.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private static final Fluid WATER_FLUID = new Fluid();

    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(WATER_FLUID);
    public static final FluidState LAVA = new FluidState(new Fluid());

    private final Fluid fluid;

    private FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == null;
    }

    public boolean m_76170_() {
        return fluid != null;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid == WATER_FLUID && tag.equals(FluidTags.f_13131_);
    }
}
