// Stand-in for Minecraft's Property: a named block state property, equal by name and value type.
package net.minecraft.world.level.block.state.properties;

import java.util.Objects;

import net.minecraft.util.StringRepresentable;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    public Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> m_61709_() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Property<?> property && property.name.equals(name) && property.type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    /**
     * The value of a property that is neither a boolean nor a number.
     */
    public record Word(String value) implements StringRepresentable, Comparable<Word> {
        @Override
        public String m_7912_() {
            return value;
        }

        @Override
        public int compareTo(Word other) {
            return value.compareTo(other.value);
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
