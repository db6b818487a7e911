// Stand-in for Minecraft's Level: the blocks, entities, time, biome and weather of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimension(ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> f_46429_ = dimension(ResourceLocation.parse("the_nether"));
    public static final ResourceKey<Level> f_46430_ = dimension(ResourceLocation.parse("the_end"));

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    private final ResourceKey<Level> dimension;
    /**
     * The blocks other than air, by column (packed x and z) and then by height.
     */
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private Holder<Biome> biome = Holder.direct(new Biome(0.8F));
    private long gameTime;
    private long dayTime = 6000L;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public static ResourceKey<Level> dimension(ResourceLocation id) {
        return ResourceKey.create(Registries.DIMENSION, id);
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private TreeMap<Integer, BlockState> column(int x, int z) {
        return columns.get(columnKey(x, z));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        TreeMap<Integer, BlockState> column = column(pos.m_123341_(), pos.m_123343_());
        BlockState state = column == null ? null : column.get(pos.m_123342_());
        return state == null ? AIR : state;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockPos pos, BlockEntity blockEntity) {
        blockEntities.put(pos, blockEntity);
    }

    /**
     * Replaces the block, and drops the block entity that the old one had.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            TreeMap<Integer, BlockState> column = column(pos.m_123341_(), pos.m_123343_());
            if (column != null) {
                column.remove(pos.m_123342_());
            }
        } else {
            columns.computeIfAbsent(columnKey(pos.m_123341_(), pos.m_123343_()), ignored -> new TreeMap<>()).put(pos.m_123342_(), state);
        }
        blockEntities.remove(pos);
        return true;
    }

    /**
     * Sky light reaches the position: above it in its column there is nothing but air and glass
     * (panes and stained glass too, tinted glass not).
     */
    public boolean m_45527_(BlockPos pos) {
        TreeMap<Integer, BlockState> column = column(pos.m_123341_(), pos.m_123343_());
        return column == null || column.tailMap(pos.m_123342_(), false).values().stream().allMatch(state -> {
            String path = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_();
            return (path.endsWith("glass") || path.endsWith("glass_pane")) && !path.startsWith("tinted");
        });
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y;
    }

    /**
     * One above the highest block with a collision shape or a fluid, leaves left out; the bottom
     * of the world where there is none.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> column = column(x, z);
        if (column != null) {
            for (Map.Entry<Integer, BlockState> entry : column.descendingMap().entrySet()) {
                BlockState state = entry.getValue();
                BlockPos pos = new BlockPos(x, entry.getKey(), z);
                boolean motionBlocking = !state.m_60812_(this, pos).m_83281_() || !state.m_60819_().m_76178_();
                if (motionBlocking && !ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_().endsWith("leaves")) {
                    return entry.getKey() + 1;
                }
            }
        }
        return MIN_Y;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    /**
     * The celestial angle: 0 at noon (day time 6000), 0.5 at midnight.
     */
    public float m_46942_(float partialTick) {
        return Math.floorMod(dayTime - 6000L, 24000L) / 24000.0F;
    }

    /**
     * Raining, the sky visible there, no rain-blocking block above it, and a biome warm enough
     * for rain (base temperature 0.15 or more; it snows below that).
     */
    public boolean m_46758_(BlockPos pos) {
        return raining && m_45527_(pos) && m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_()
                && biome.m_203334_().m_47554_() >= 0.15F;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public int m_5736_() {
        return 63;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.boundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> entities() {
        return entities;
    }

    public void setBiome(float baseTemperature) {
        biome = Holder.direct(new Biome(baseTemperature));
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * One tick: game time and day time each rise by one.
     */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }
}
