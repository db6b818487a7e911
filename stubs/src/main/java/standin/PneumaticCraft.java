// Stand-in for the PneumaticCraft mod: its heat blocks carry a block entity whose heat exchanger reports the block's temperature.
package standin;

import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class PneumaticCraft {
    static final String MOD_ID = "pneumaticcraft";
    private static final Set<String> HEAT_BLOCKS = Set.of("vortex_tube", "heat_sink", "thermopneumatic_processing_plant");

    private PneumaticCraft() {
    }

    static boolean isHeatBlock(ResourceLocation id) {
        return id.toString().startsWith(MOD_ID + ":") && HEAT_BLOCKS.contains(id.m_135815_());
    }

    public static class HeatBlockEntity extends BlockEntity {
        private final HeatExchanger exchanger;

        HeatBlockEntity(double kelvin) {
            this.exchanger = new HeatExchanger(kelvin);
        }

        public HeatExchanger getHeatExchanger(Direction side) {
            return exchanger;
        }
    }

    /**
     * Temperatures in kelvin; the air around is always 300.
     */
    public static class HeatExchanger {
        private final double temperature;

        HeatExchanger(double temperature) {
            this.temperature = temperature;
        }

        public double getTemperature() {
            return temperature;
        }

        public double getAmbientTemperature() {
            return 300.0D;
        }
    }
}
