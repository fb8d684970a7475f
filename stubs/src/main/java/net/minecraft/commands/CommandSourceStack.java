// Stand-in for the game's command source (net.minecraft.commands.CommandSourceStack): only what the mod and stand-ins call.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: an entity (usually a player) or the server itself (entity null), with a
 * position, a level and an operator permission level. Feedback goes to the entity's
 * sendSystemMessage, or to standard output for the server.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final Vec3 position;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, Vec3 position, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    /** This source with another operator level. */
    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(entity, this.level, server, position, level);
    }

    public PermissionSet permissions() {
        return new PermissionSet(permissionLevel);
    }

    public Entity getEntity() {
        return entity;
    }

    /** The player running the command, or null. */
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** Sends feedback; the flag (tell operators too) has no effect in the stand-in. */
    public void sendSuccess(Supplier<Component> message, boolean informAdmins) {
        sendSystemMessage(message.get());
    }

    /** Sends an error (shown red in the game). */
    public void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        if (entity != null) {
            entity.sendSystemMessage(message);
        } else {
            System.out.println("[server] " + message.getString());
        }
    }
}
