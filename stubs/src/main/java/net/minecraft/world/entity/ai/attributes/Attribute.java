// Stand-in for Minecraft's Attribute: a value that modifiers change, such as a mod's world temperature.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
