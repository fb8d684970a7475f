package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoMemoryLocator;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The two moments of working with the lens: replaying a memory that resonates
 * where the player stands, and recording a new one.
 *
 * <p>Recording is governed by the same slots the tooltip reports.
 */
public final class EchoLensInteraction {

    private EchoLensInteraction() {}

    /**
     * Entry point for using the lens on a block. A memory resonating where the player stands wins
     * over recording, so a full lens can still replay what it holds.
     */
    public static InteractionResult useOn(UseOnContext context) {
        // Results are decided server-side; the client only reports success.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        EchoServerState serverState = EchoServerState.current();
        // Without server state neither playback nor recording can start, so the use passes on.
        if (serverState == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        EchoMemoryReferences references = EchoLensStacks.references(stack);
        Optional<EchoMemoryReference> resonating =
                EchoMemoryLocator.resonating(references, player.level().dimension(), player.blockPosition());

        // A memory resonating here is replayed instead of recording a new one.
        if (resonating.isPresent()) {
            return startPlayback(serverState, player, context.getHand(), resonating.get());
        }

        // The slot limit comes from the lens' current upgrades, not from its peak.
        return startRecording(
                serverState,
                player,
                context.getHand(),
                supportBlockFor(context),
                references,
                EchoLensStacks.upgrades(stack).memorySlots()
        );
    }

    /**
     * The block a recording is anchored on: the one below a replaceable clicked
     * block, or below the replaceable neighbour on a clicked side face, otherwise
     * the clicked block itself.
     */
    private static BlockPos supportBlockFor(UseOnContext context) {
        BlockPos clicked = context.getClickedPos();
        // Example: clicking a replaceable block such as grass anchors on the block under it.
        // Clicking the side of a wall next to air anchors on the block under that air.
        if (context.getLevel().getBlockState(clicked).canBeReplaced()) {
            return clicked.below();
        }
        // For the top face, the block below the neighbour is the clicked block itself, which the
        // fallback already returns, so that face needs no lookup; the bottom face is no side face.
        if (context.getClickedFace().getStepY() == 0) {
            BlockPos against = clicked.relative(context.getClickedFace());
            if (context.getLevel().getBlockState(against).canBeReplaced()) {
                return against.below();
            }
        }
        return clicked;
    }

    private static InteractionResult startPlayback(
            EchoServerState serverState,
            ServerPlayer player,
            InteractionHand hand,
            EchoMemoryReference reference
    ) {
        boolean started = serverState.playbacks().start(player, hand, reference);
        // CONSUME only when a playback actually starts; a refused start is a FAIL.
        return started ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    private static InteractionResult startRecording(
            EchoServerState serverState,
            ServerPlayer player,
            InteractionHand hand,
            BlockPos clickedPos,
            EchoMemoryReferences references,
            int slotLimit
    ) {
        // This is checked before asking for a recording, so a full lens never opens a session and
        // the player gets the message instead.
        if (references.isFull(slotLimit)) {
            // Every memory slot of the lens is taken.
            player.sendOverlayMessage(Component.translatable("message.echoes_beneath.no_more"));
            return InteractionResult.FAIL;
        }

        // An empty result means the recording was refused, and that is reported as FAIL.
        return serverState.recordings().start(player, hand, clickedPos)
                .isPresent()
                ? InteractionResult.CONSUME
                : InteractionResult.FAIL;
    }
}
