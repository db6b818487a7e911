// Stand-in for Minecraft's Blocks: the vanilla blocks the mod places or compares.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /**
     * Each is a plain Block here, unlike the game's LiquidBlock or IceBlock.
     */
    public static final Block f_50016_ = Block.byId(ResourceLocation.parse("air"));
    public static final Block f_49990_ = Block.byId(ResourceLocation.parse("water"));
    public static final Block f_50126_ = Block.byId(ResourceLocation.parse("ice"));
    public static final Block f_50125_ = Block.byId(ResourceLocation.parse("snow"));
    public static final Block f_50127_ = Block.byId(ResourceLocation.parse("snow_block"));
    public static final Block f_152499_ = Block.byId(ResourceLocation.parse("powder_snow"));

    private Blocks() {
    }
}
