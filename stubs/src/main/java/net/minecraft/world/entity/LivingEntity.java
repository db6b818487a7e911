// Stand-in for Minecraft's LivingEntity: an entity with effects and attributes; a mob as placed.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public LivingEntity(ServerLevel level, String name, Vec3 position, float width, float height) {
        super(level, name, position, width, height);
    }

    /**
     * One instance for each registered attribute; null for one that is not registered.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return ForgeRegistries.ATTRIBUTES.getKey(attribute) == null ? null : attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /**
     * A new effect replaces the current one of its kind only when stronger, or as strong and
     * longer; a weaker one leaves the current one in place.
     */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.effect());
        if (current != null && (instance.amplifier() < current.amplifier()
                || instance.amplifier() == current.amplifier() && instance.duration() <= current.duration())) {
            return false;
        }
        effects.put(instance.effect(), instance);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public Iterable<ItemStack> m_6168_() {
        return List.of();
    }

    public Collection<MobEffectInstance> effects() {
        return effects.values();
    }

    public Collection<AttributeInstance> attributes() {
        return attributes.values();
    }

    /**
     * One tick of every effect; the ones that run out are gone.
     */
    public void tickEffects() {
        effects.values().removeIf(instance -> !instance.tick());
    }
}
