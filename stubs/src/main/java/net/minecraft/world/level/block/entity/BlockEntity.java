// Stand-in for Minecraft's BlockEntity: extra data a block at one position carries.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
