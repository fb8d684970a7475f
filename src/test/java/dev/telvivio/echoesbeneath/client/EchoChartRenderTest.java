package dev.telvivio.echoesbeneath.client;

import static dev.telvivio.echoesbeneath.menu.SoundingTableTest.CHART;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.client.chart.ClientChartShapes;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.menu.SoundingTableTest;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector.Kind;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector.Node;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EchoChartRenderTest {

    /** What one frame submitted. */
    static List<Node> frame() {
        Minecraft.getInstance().renderFrame();
        return Minecraft.getInstance().gameRenderer.submits().nodes();
    }

    // Job 30: a placed chart's shape reaches the client, whose renderer draws its blocks and its water
    @Test
    void placedChartIsDrawnWithItsGroundAndWater() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            SoundingTableTest.placeChart(world, SoundingTableTest.drawChart(world));
            List<Node> nodes = frame();
            assertTrue(nodes.stream().anyMatch(node -> node.kind() == Kind.BLOCK_MODEL
                    && node.blockState().is(Blocks.GRASS_BLOCK)), nodes::toString);
            // Water is drawn as custom geometry in the fluid's translucent blue.
            assertTrue(nodes.stream().anyMatch(node -> node.kind() == Kind.CUSTOM_GEOMETRY && node.vertices().stream()
                    .anyMatch(vertex -> vertex.alpha() == 0xB4 && vertex.blue() > vertex.red())), nodes::toString);

            // Failure path: an empty transfer takes the shape away, and no block is drawn.
            EchoPlatforms.network().sendToPlayer(world.player, new ChartShapePayload(CHART.asLong(), 0, 1, new byte[0]));
            assertNull(ClientChartShapes.of(CHART.asLong()));
            assertFalse(frame().stream().anyMatch(node -> node.kind() == Kind.BLOCK_MODEL));
        }
    }

    // Job 30: the lens entity is drawn as the lens item while it records
    @Test
    void recordingLensIsDrawnAsItsItem() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(40);
            assertTrue(frame().stream().anyMatch(node -> node.kind() == Kind.ITEM && EchoLensStacks.isLens(node.item())));
        }
    }
}
