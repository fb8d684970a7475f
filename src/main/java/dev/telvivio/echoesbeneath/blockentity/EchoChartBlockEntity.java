/*
 * Holds a placed chart's data, its look and a turn step, saves them, and mirrors them to clients
 * through block update packets. On the server, once every twenty ticks, it sends the chart's shape
 * to each connected player within 80 blocks who has not yet been told. adopt, setLook and turnOnce
 * all pass through publish, which empties the told set, so every change is sent again to everyone
 * in reach on the next tell cycle. Age counts ticks on both sides and is never saved.
 */
package dev.telvivio.echoesbeneath.blockentity;

import dev.telvivio.echoesbeneath.chart.EchoChartData;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.registry.EchoBlockEntities;
import dev.telvivio.echoesbeneath.registry.EchoComponents;
import dev.telvivio.echoesbeneath.registry.EchoItems;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class EchoChartBlockEntity extends BlockEntity {
    /**
     * The turn runs from 0 to 15 and wraps; loading clamps a saved value into that range.
     */
    public static final int TURN_STEPS = 16;

    private static final String TAG_CHART = "chart";
    private static final String TAG_LOOK = "look";
    private static final String TAG_TURN = "turn";

    private static final int TELL_INTERVAL_TICKS = 20;
    /**
     * Compared squared against squared distance, so the reach is 6400 in squared blocks, measured
     * to the block's center.
     */
    private static final double TELL_REACH = 80.0;

    private @Nullable EchoChartData chart;
    private EchoChartLook look = EchoChartLook.DEFAULT;
    private int turn;
    /**
     * Not saved, so it restarts at zero after loading; serverTick, clientTick and tickVisuals each
     * add one to it.
     */
    private int age;
    /** Players already told of the current chart. A fresh set is a fresh chart. */
    private final Set<ServerPlayer> told = Collections.newSetFromMap(new WeakHashMap<>());

    public EchoChartBlockEntity(BlockPos position, BlockState state) {
        super(EchoBlockEntities.ECHO_CHART, position, state);
    }

    public @Nullable EchoChartData chart() {
        return chart;
    }

    public EchoChartLook look() {
        return look;
    }

    public int turn() {
        return turn;
    }

    /** Ticks this chart has lived, plus the partial tick. */
    public float age(float partialTick) {
        return age + partialTick;
    }

    public void tickVisuals() {
        age++;
    }

    public static void serverTick(Level level, BlockPos position, BlockState state,
            EchoChartBlockEntity chart) {
        chart.age++;
        // The same counter paces telling: at age 40 the check runs, at 41 it returns early.
        if (chart.age % TELL_INTERVAL_TICKS != 0) {
            return;
        }
        if (chart.chart == null) {
            return;
        }
        EchoServerState server = EchoServerState.current();
        if (server == null) {
            return;
        }
        // Prunes players who left before the scan, so the set only holds connected viewers.
        chart.told.removeIf(ServerPlayer::hasDisconnected);
        for (Player nearby : level.players()) {
            if (!(nearby instanceof ServerPlayer viewer)) {
                continue;
            }
            if (chart.told.contains(viewer)) {
                continue;
            }
            // Measured from the block's center, hence the half-block offsets.
            if (viewer.distanceToSqr(position.getX() + 0.5, position.getY() + 0.5,
                    position.getZ() + 0.5) > TELL_REACH * TELL_REACH) {
                continue;
            }
            // Only marked as told once sent, so a failed send is tried again next cycle.
            if (server.charts().send(viewer, position, chart.chart)) {
                chart.told.add(viewer);
            }
        }
    }

    public static void clientTick(Level level, BlockPos position, BlockState state,
            EchoChartBlockEntity chart) {
        chart.age++;
    }

    /** Takes the chart from a stack, keeping whatever look it already wore. */
    public void adopt(ItemStack stack) {
        // Null when the stack has no chart component; serverTick then sends nothing.
        this.chart = stack.get(EchoComponents.CHART_DATA);
        EchoChartLook held = stack.get(EchoComponents.CHART_LOOK);
        this.look = held == null ? EchoChartLook.DEFAULT : held;
        publish();
    }

    public void setLook(EchoChartLook value) {
        this.look = value;
        publish();
    }

    public void turnOnce() {
        // Wraps at the step count: from 15, 16 is not below 16, so the turn becomes 0.
        this.turn = (turn + 1) >= TURN_STEPS ? 0 : turn + 1;
        publish();
    }

    /** Builds an item carrying this chart and its look. */
    public ItemStack asItem() {
        ItemStack stack = new ItemStack(EchoItems.ECHO_CHART);
        // A chartless entity yields a stack with only a look, which adopt reads back as a null
        // chart.
        if (chart != null) {
            stack.set(EchoComponents.CHART_DATA, chart);
        }
        stack.set(EchoComponents.CHART_LOOK, look);
        return stack;
    }

    private void publish() {
        // A changed chart — or a changed look — is a chart told fresh.
        told.clear();
        setChanged();
        // On the client only the change mark is set; the server pushes the new state to watching
        // clients.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing chart reads back as null and a missing look as DEFAULT; a stored turn of 20
        // becomes 15 and -3 becomes 0.
        this.chart = input.read(TAG_CHART, EchoChartData.CODEC).orElse(null);
        this.look = input.read(TAG_LOOK, EchoChartLook.CODEC).orElse(EchoChartLook.DEFAULT);
        this.turn = Math.clamp(input.getIntOr(TAG_TURN, 0), 0, TURN_STEPS - 1);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The chart key is left out when null, which loadAdditional reads back as null.
        if (chart != null) {
            output.store(TAG_CHART, EchoChartData.CODEC, chart);
        }
        output.store(TAG_LOOK, EchoChartLook.CODEC, look);
        output.putInt(TAG_TURN, turn);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same chart, look and turn that are saved, and reads them through
        // loadAdditional.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
