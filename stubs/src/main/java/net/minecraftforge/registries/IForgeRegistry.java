// Stand-in for Forge's IForgeRegistry: values by id and ids by value.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    /**
     * The value under the id, made by the factory and registered if there is none yet.
     */
    V register(ResourceLocation key, Supplier<? extends V> factory);
}
