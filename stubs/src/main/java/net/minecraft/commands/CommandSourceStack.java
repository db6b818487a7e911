// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where its output goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permission;
    private final Function<String, ServerPlayer> players;
    private final Consumer<String> output;

    public CommandSourceStack(Entity entity, int permission, Function<String, ServerPlayer> players, Consumer<String> output) {
        this.entity = entity;
        this.permission = permission;
        this.players = players;
        this.output = output;
    }

    public Entity m_81373_() {
        return entity;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored here; in the game, true also sends the message to other
        // operators.
        output.accept(message.get().getString());
    }

    /**
     * The player of that name on the server, or null.
     */
    public ServerPlayer player(String name) {
        return players.apply(name);
    }
}
