// Stand-in for Minecraft's FenceGateBlock: a block in the fence gates tag.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class FenceGateBlock extends Block {
    public FenceGateBlock() {
        super(BlockTags.f_13055_);
    }
}
