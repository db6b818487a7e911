// Stand-in for Minecraft's BlockStateProperties: the lit and open properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty f_61443_ = new BooleanProperty("lit");
    public static final BooleanProperty f_61446_ = new BooleanProperty("open");

    private BlockStateProperties() {
    }
}
