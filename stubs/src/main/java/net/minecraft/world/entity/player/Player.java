// Stand-in for Minecraft's Player: a living entity that wears armour and reads messages.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final List<ItemStack> armor;

    protected Player(ServerLevel level, String name, Vec3 position, List<ItemStack> armor) {
        super(level, name, position, 0.6F, 1.8F);
        this.armor = armor;
    }

    @Override
    public float m_20192_() {
        // Always the standing height here; the game lowers it for crouching or swimming players.
        return 1.62F;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return armor;
    }

    public abstract void m_5661_(Component message, boolean actionBar);
}
