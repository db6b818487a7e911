// Stand-in for Minecraft's ClipContext: the segment of a ray trace.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 from() {
        return from;
    }

    public Vec3 to() {
        return to;
    }

    /**
     * Only collision shapes stop the ray here.
     */
    public enum Block {
        COLLIDER
    }

    /**
     * Fluids never stop the ray here.
     */
    public enum Fluid {
        NONE
    }
}
