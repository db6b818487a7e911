/*
 * Defines four block tag keys in the roomclimate namespace, each built by one helper from its
 * path.
 */
package com.belnerio.roomclimate.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class RoomClimateTags {
    public static final TagKey<Block> HEAT_SOURCES = block("heat_sources");
    public static final TagKey<Block> COLD_SOURCES = block("cold_sources");
    public static final TagKey<Block> INSULATING_BLOCKS = block("insulating_blocks");
    public static final TagKey<Block> VENTING_BLOCKS = block("venting_blocks");

    private RoomClimateTags() {
    }

    /**
     * Making the key lists no blocks; a tag's members come from loaded tag data.
     */
    private static TagKey<Block> block(String path) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("roomclimate", path));
    }
}
