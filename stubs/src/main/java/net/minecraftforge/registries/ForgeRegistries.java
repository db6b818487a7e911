// Stand-in for Forge's ForgeRegistries: the registries of blocks, items and attributes.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>();
    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new Registry<>();

    private ForgeRegistries() {
    }

    /**
     * A lookup that misses gives null here, but Forge's block and item registries fall back to
     * their default entry, air, for ids and values alike.
     */
    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new HashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        @Override
        public synchronized ResourceLocation getKey(V value) {
            return keys.get(value);
        }

        @Override
        public synchronized V getValue(ResourceLocation key) {
            return values.get(key);
        }

        @Override
        public synchronized V register(ResourceLocation key, Supplier<? extends V> factory) {
            V value = values.get(key);
            if (value == null) {
                value = factory.get();
                values.put(key, value);
                keys.put(value, key);
            }
            return value;
        }
    }
}
