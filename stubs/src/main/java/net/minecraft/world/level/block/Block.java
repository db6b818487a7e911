// Stand-in for Minecraft's Block: made by id on first use and kept in ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    /**
     * The data-pack tags of the world that runs, bound when it starts.
     */
    private static Map<TagKey<Block>, Set<Block>> boundTags = Map.of();

    private final TagKey<Block> builtInTag;

    public Block() {
        this(null);
    }

    protected Block(TagKey<Block> builtInTag) {
        this.builtInTag = builtInTag;
    }

    public BlockState m_49966_() {
        return new BlockState(this, Map.of(), 0, false);
    }

    /**
     * An id ending in _door, _trapdoor or _fence_gate makes that kind of block.
     */
    public static Block byId(ResourceLocation id) {
        String path = id.m_135815_();
        return ForgeRegistries.BLOCKS.register(id, () -> path.endsWith("_trapdoor") ? new TrapDoorBlock()
                : path.endsWith("_door") ? new DoorBlock()
                : path.endsWith("_fence_gate") ? new FenceGateBlock()
                : new Block());
    }

    public static void bindTags(Map<TagKey<Block>, Set<Block>> tags) {
        boundTags = tags;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.equals(builtInTag) || boundTags.getOrDefault(tag, Set.of()).contains(this);
    }
}
