// Stand-in for Minecraft's DoorBlock: a block in the doors tag.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class DoorBlock extends Block {
    public DoorBlock() {
        super(BlockTags.f_13103_);
    }
}
