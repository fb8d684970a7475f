/*
 * Records where a chart's survey came from — memory id, dimension, center and radius — together
 * with the inclusive height slice it shows and how many blocks were sounded. CODEC is the form the
 * block entity saves under its chart tag, and STREAM_CODEC is the form written to the network.
 * Both carry the same seven fields.
 */
package dev.telvivio.echoesbeneath.chart;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * What a chart remembers about a memory — deliberately not the soundings
 * themselves.
 *
 * A chart keeps where the survey came from and which height slice it shows;
 * the shape itself is computed from the stored memory when it is needed.
 */
public record EchoChartData(
        UUID memoryId,
        ResourceKey<Level> dimension,
        BlockPos center,
        int radius,
        int lowestY,
        int highestY,
        int soundedBlocks) {

    /**
     * Saved keys differ from the component names (memory, sounded, lowest_y); renaming a key
     * leaves existing saves without that field. Every field is required, so a save missing any of
     * them fails to decode.
     */
    public static final Codec<EchoChartData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("memory").forGetter(EchoChartData::memoryId),
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(EchoChartData::dimension),
            BlockPos.CODEC.fieldOf("center").forGetter(EchoChartData::center),
            Codec.INT.fieldOf("radius").forGetter(EchoChartData::radius),
            Codec.INT.fieldOf("lowest_y").forGetter(EchoChartData::lowestY),
            Codec.INT.fieldOf("highest_y").forGetter(EchoChartData::highestY),
            Codec.INT.fieldOf("sounded").forGetter(EchoChartData::soundedBlocks))
            .apply(instance, EchoChartData::new));

    /**
     * Writer and reader must keep the same field order. Radius and the sounded count go as
     * varints, while the heights go as fixed ints because they may be negative, which would cost a
     * varint its full five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EchoChartData> STREAM_CODEC =
            StreamCodec.of(
                    (buf, chart) -> {
                        buf.writeUUID(chart.memoryId);
                        buf.writeResourceKey(chart.dimension);
                        buf.writeBlockPos(chart.center);
                        buf.writeVarInt(chart.radius);
                        buf.writeInt(chart.lowestY);
                        buf.writeInt(chart.highestY);
                        buf.writeVarInt(chart.soundedBlocks);
                    },
                    buf -> new EchoChartData(
                            buf.readUUID(),
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readBlockPos(),
                            buf.readVarInt(),
                            buf.readInt(),
                            buf.readInt(),
                            buf.readVarInt()));

    /**
     * Both bounds count: from 10 to 12 is a span of 3.
     */
    public int heightSpan() {
        return highestY - lowestY + 1;
    }
}
