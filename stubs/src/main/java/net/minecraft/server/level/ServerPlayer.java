// Stand-in for Minecraft's ServerPlayer: a connected player; what its client would show is printed.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final boolean operator;
    private final Consumer<String> client;

    public ServerPlayer(ServerLevel level, String name, Vec3 position, List<ItemStack> armor, boolean operator, Consumer<String> client) {
        super(level, name, position, armor);
        this.operator = operator;
        this.client = client;
    }

    public ServerLevel m_284548_() {
        return level();
    }

    public boolean isOperator() {
        return operator;
    }

    /**
     * The game sends this to the client; this stub hands the consumer one labelled text line.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        client.accept("[" + (actionBar ? "actionbar" : "chat") + " " + m_7755_().getString() + "] " + message.getString());
    }
}
