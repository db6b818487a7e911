// Stand-in for Minecraft's Entity: something with an id, a position and a box in a level.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final int id = COUNTER.incrementAndGet();
    private final String name;
    private final float width;
    private final float height;
    private final Vec3 position;
    private ServerLevel level;

    protected Entity(ServerLevel level, String name, Vec3 position, float width, float height) {
        this.level = level;
        this.name = name;
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public int m_19879_() {
        return id;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public float m_20192_() {
        return height * 0.85F;
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0.0D, m_20192_(), 0.0D);
    }

    /**
     * In a water block, or where the rain reaches.
     */
    public boolean m_20071_() {
        BlockPos pos = m_20183_();
        // Only the block at the feet is tested here; the game checks water over the whole box and
        // rain at the top as well.
        return level.m_8055_(pos).m_60819_().m_205070_(FluidTags.f_13131_) || level.m_46758_(pos);
    }

    public float m_20205_() {
        return width;
    }

    public float m_20206_() {
        return height;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /**
     * Alive while it is in its level.
     */
    public boolean m_6084_() {
        return level.entities().contains(this);
    }

    public AABB boundingBox() {
        return new AABB(position.f_82479_ - width / 2.0D, position.f_82480_, position.f_82481_ - width / 2.0D,
                position.f_82479_ + width / 2.0D, position.f_82480_ + height, position.f_82481_ + width / 2.0D);
    }

    protected ServerLevel level() {
        return level;
    }

    /**
     * Moves the entity, at the same coordinates, into another level.
     */
    public void changeLevel(ServerLevel destination) {
        level.entities().remove(this);
        level = destination;
        destination.entities().add(this);
    }
}
