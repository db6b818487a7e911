// Stand-in for the Cold Sweat mod: it registers its world temperature attribute, which every player then has.
package standin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

final class ColdSweat {
    static final String MOD_ID = "cold_sweat";

    private ColdSweat() {
    }

    static void load() {
        ForgeRegistries.ATTRIBUTES.register(ResourceLocation.fromNamespaceAndPath(MOD_ID, "world_temperature"), Attribute::new);
    }
}
