// Stand-in for Minecraft's Item: registered by id in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

public class Item {
}
