// Stand-in for Minecraft's FluidTags: the water tag.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /**
     * The game's lava tag is absent here.
     */
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(Registries.FLUID, ResourceLocation.parse("water"));

    private FluidTags() {
    }
}
