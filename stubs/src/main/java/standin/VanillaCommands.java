// The stand-in host's few vanilla commands (setblock, summon, give): our own code, what a try of the mod needs.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** {@code setblock x y z block}, {@code summon entity [x y z]}, {@code give item [count]}; {@code ~} is relative. */
public final class VanillaCommands {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown id"));
    private static final SimpleCommandExceptionType BAD_NUMBER =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a number or ~"));

    private VanillaCommands() {
    }

    /** Any run of characters up to the next space. */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setblock").requires(source -> source.permissions().level() >= 2)
                .then(Commands.argument("x", TOKEN).then(Commands.argument("y", TOKEN).then(Commands.argument("z", TOKEN)
                        .then(Commands.argument("block", TOKEN).executes(VanillaCommands::setblock))))));
        dispatcher.register(Commands.literal("summon").requires(source -> source.permissions().level() >= 2)
                .then(Commands.argument("entity", TOKEN).executes(context -> summon(context, false))
                        .then(Commands.argument("x", TOKEN).then(Commands.argument("y", TOKEN)
                                .then(Commands.argument("z", TOKEN).executes(context -> summon(context, true)))))));
        dispatcher.register(Commands.literal("give").requires(source -> source.permissions().level() >= 2)
                .then(Commands.argument("item", TOKEN).executes(context -> give(context, 1))
                        .then(Commands.argument("count", TOKEN)
                                .executes(context -> give(context, (int) number(context, "count", 0))))));
    }

    private static int setblock(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Vec3 at = position(context);
        BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
        Block block = lookup(BuiltInRegistries.BLOCK.getValue(id(context, "block")));
        context.getSource().getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        context.getSource().sendSuccess(() -> Component.literal("Changed the block at "
                + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> context, boolean placed) throws CommandSyntaxException {
        EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE.getValue(id(context, "entity")));
        Entity entity = lookup(type.create(context.getSource().getLevel()));
        Vec3 at = placed ? position(context) : context.getSource().getPosition();
        entity.setPos(at.x, at.y, at.z);
        context.getSource().getLevel().addFreshEntity(entity);
        context.getSource().sendSuccess(() -> Component.literal("Summoned new " + id(context, "entity").getPath()), true);
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        Item item = lookup(BuiltInRegistries.ITEM.getValue(id(context, "item")));
        ItemStack stack = new ItemStack(item, count);
        if (!context.getSource().getPlayerOrException().getInventory().add(stack)) {
            context.getSource().getPlayerOrException().drop(stack, false);
        }
        context.getSource().sendSuccess(() -> Component.literal("Gave " + count + " " + id(context, "item").getPath()), true);
        return 1;
    }

    private static Identifier id(CommandContext<CommandSourceStack> context, String name) {
        String text = context.getArgument(name, String.class);
        return text.indexOf(':') >= 0 ? Identifier.parse(text) : Identifier.withDefaultNamespace(text);
    }

    private static Vec3 position(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Vec3 origin = context.getSource().getPosition();
        return new Vec3(number(context, "x", origin.x), number(context, "y", origin.y), number(context, "z", origin.z));
    }

    /** A plain number, or {@code ~}/{@code ~n} relative to {@code origin}. */
    private static double number(CommandContext<CommandSourceStack> context, String name, double origin)
            throws CommandSyntaxException {
        String text = context.getArgument(name, String.class);
        try {
            if (text.startsWith("~")) {
                return origin + (text.length() == 1 ? 0 : Double.parseDouble(text.substring(1)));
            }
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw BAD_NUMBER.create();
        }
    }

    private static <T> T lookup(T value) throws CommandSyntaxException {
        if (value == null) {
            throw UNKNOWN.create();
        }
        return value;
    }
}
