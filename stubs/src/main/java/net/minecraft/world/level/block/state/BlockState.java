// Stand-in for Minecraft's BlockState: a block, its property values, and its light and shape as placed.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private static final BooleanProperty WATERLOGGED = new BooleanProperty("waterlogged");
    private static final Property<Integer> LEVEL = new Property<>("level", Integer.class);
    private static final Block LAVA = Block.byId(ResourceLocation.parse("lava"));

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final int light;
    private final boolean passable;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, int light, boolean passable) {
        this.block = block;
        this.values = values;
        this.light = light;
        this.passable = passable;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.is(tag);
    }

    /**
     * Water of level 0 (or none) and waterlogged blocks hold a water source, water of a higher
     * level flowing water, lava a lava source.
     */
    public FluidState m_60819_() {
        if (block == Blocks.f_49990_) {
            return values.getOrDefault(LEVEL, 0).equals(0) ? FluidState.WATER : FluidState.FLOWING_WATER;
        }
        if (Boolean.TRUE.equals(values.get(WATERLOGGED))) {
            return FluidState.WATER;
        }
        // Lava counts as a source here whatever its level, while the game gives flowing lava above
        // level 0.
        return block == LAVA ? FluidState.LAVA : FluidState.EMPTY;
    }

    public boolean m_60795_() {
        // Only the air block counts here; the game also treats cave air and void air as air.
        return block == Blocks.f_50016_;
    }

    /**
     * Air and blocks placed as passable have no collision shape; every other block is a full cube.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // The level and position are ignored, and there are no partial shapes such as slabs or
        // stairs, unlike the game.
        return m_60795_() || passable ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    public int m_60791_() {
        return light;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.m_61708_() + " as it does not exist in " + this);
        }
        return property.m_61709_().cast(value);
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    @Override
    public String toString() {
        String properties = values.entrySet().stream()
                .map(entry -> entry.getKey().m_61708_() + "=" + entry.getValue())
                .collect(Collectors.joining(","));
        return ForgeRegistries.BLOCKS.getKey(block) + (properties.isEmpty() ? "" : "[" + properties + "]");
    }
}
