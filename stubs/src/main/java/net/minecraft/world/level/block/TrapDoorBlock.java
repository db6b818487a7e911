// Stand-in for Minecraft's TrapDoorBlock: a block in the trapdoors tag.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock() {
        super(BlockTags.f_13036_);
    }
}
