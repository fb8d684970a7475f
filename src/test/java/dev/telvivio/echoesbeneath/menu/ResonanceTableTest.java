/*
 * Tests the resonance table in three ways: a full tuning run driven through the client game mode,
 * a refusal when the player has too few levels, and the plan and upgrade-row arithmetic on its
 * own. Both world tests build their table through tableWithLens. That helper reuses the
 * sounding-table helpers to hand out a lens and 64 amethyst shards, open the table and shift-click
 * both into it. Each world test closes its EchoTestWorld through try-with-resources.
 */
package dev.telvivio.echoesbeneath.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.advancement.EchoCriteria;
import dev.telvivio.echoesbeneath.advancement.LensTunedTrigger;
import dev.telvivio.echoesbeneath.client.screen.ResonanceTableScreen;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ResonanceTableTest {

    /** A resonance table opened with a fresh lens and 64 amethyst shards in it. */
    static ResonanceTableMenu tableWithLens(EchoTestWorld world) {
        // Both give commands must run before the table opens, because shiftIn only scans the last
        // 36 slots of the open menu, which are the player's inventory.
        world.type("/echo give");
        world.type("/give minecraft:amethyst_shard 64");
        ResonanceTableMenu menu = (ResonanceTableMenu) SoundingTableTest.openWithLens(world, "echoes_beneath:resonance_table");
        // shiftIn throws an AssertionError if no amethyst stack is found, so a give that did
        // nothing fails here rather than later.
        SoundingTableTest.shiftIn(world, menu, stack -> stack.is(Items.AMETHYST_SHARD));
        return menu;
    }

    // Job 22: the table opens its menu; its buttons step upgrades; taking the result charges and fires lens_tuned
    @Test
    void resonanceTableTunesALensForLevelsAndShards() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            List<ServerPlayer> tuned = new ArrayList<>();
            EchoCriteria.LENS_TUNED.addPlayerListener(world.player, new CriterionTrigger.Listener<>(
                    new LensTunedTrigger.Instance(Optional.empty(), MinMaxBounds.Ints.ANY, Optional.empty()),
                    "tuned", "lens", tuned::add));
            ResonanceTableMenu menu = tableWithLens(world);
            assertInstanceOf(ResonanceTableScreen.class, Minecraft.getInstance().screen);
            world.player.experienceLevel = 30;
            var client = Minecraft.getInstance().gameMode;
            // Row 3 goes up one step, which moves the fourth field of the upgrades (vision) from 0
            // to 1.
            client.handleInventoryButtonClick(menu.containerId, ResonanceTableUpgrade.buttonId(3, true));
            client.handleInventoryButtonClick(menu.containerId, ResonanceTableUpgrade.buttonId(1, true));
            client.handleInventoryButtonClick(menu.containerId, ResonanceTableUpgrade.buttonId(1, true));
            // Two increases and one decrease on row 1 leave that row one step up, which shows as
            // 24 in the second field of the expected plan.
            client.handleInventoryButtonClick(menu.containerId, ResonanceTableUpgrade.buttonId(1, false));
            // The expected plan is the tuned upgrades, 26 levels, 7 shards and a changed flag of
            // true; nothing is charged until the result is taken.
            assertEquals(new ResonanceTablePlan(new EchoLensUpgrades(1, 24, 0, 1), 26, 7, true), menu.plan());

            // Picking up the result slot is what charges: 30 - 26 = 4 levels, 64 - 7 = 57 shards,
            // the input lens is used up and the trigger fires.
            menu.clicked(ResonanceTableMenu.RESULT_SLOT, 0, ClickType.PICKUP, world.player);
            assertEquals(new EchoLensUpgrades(1, 24, 0, 1), EchoLensStacks.upgrades(menu.getCarried()));
            assertEquals(4, world.player.experienceLevel);
            assertEquals(57, menu.amethyst().getCount());
            assertTrue(menu.lens().isEmpty());
            assertEquals(1, tuned.size());
        }
    }

    // Job 22: failure path: a player short of levels cannot take the tuned lens
    @Test
    void resonanceTableRefusesAPlayerShortOfLevels() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ResonanceTableMenu menu = tableWithLens(world);
            // This test calls clickMenuButton on the server menu directly and never raises
            // experienceLevel, so the player cannot afford the vision step.
            menu.clickMenuButton(world.player, ResonanceTableUpgrade.buttonId(3, true));
            // The refused pickup must leave all three things untouched: nothing carried, the lens
            // still at vision 0, and all 64 shards.
            menu.clicked(ResonanceTableMenu.RESULT_SLOT, 0, ClickType.PICKUP, world.player);
            assertTrue(menu.getCarried().isEmpty());
            assertEquals(0, EchoLensStacks.upgrades(menu.lens()).vision());
            assertEquals(64, menu.amethyst().getCount());
        }
    }

    @Test
    void tuningChargesOnlyStepsAboveThePeakAndNeverGoesBelowTheSealedMemories() {
        // lowestSetting(2) is the floor that two sealed memories impose; the first plan below
        // shows it lifting the first field from 1 to 2.
        EchoLensUpgrades floor = ResonanceTableUpgrade.lowestSetting(2);
        EchoLensUpgrades base = EchoLensUpgrades.DEFAULT;
        // peak is the highest setting already paid for; only steps above it cost levels and
        // shards.
        EchoLensUpgrades peak = new EchoLensUpgrades(1, 16, 0, 1);
        // Vision 3 over a peak of 1: two paid steps; the two sealed memories lift the slots to 2 at 12 and 8.
        assertEquals(new ResonanceTablePlan(new EchoLensUpgrades(2, 16, 0, 3), 52, 18, true),
                ResonanceTablePlan.of(base, floor, peak, new EchoLensUpgrades(1, 16, 0, 3)));
        // Back down to a level the lens already reached is free, and still a change.
        EchoLensUpgrades high = new EchoLensUpgrades(2, 64, 4, 4);
        // Every field of the target is at or below high, and high is also the peak, so no step is
        // paid, yet the upgrades still differ from the current ones.
        ResonanceTablePlan lower = ResonanceTablePlan.of(high, floor, high, new EchoLensUpgrades(2, 32, 1, 0));
        assertTrue(lower.isFree() && lower.changed());
        // Radius steps truncate and clamp; button ids carry the row and direction.
        assertEquals(2, ResonanceTableUpgrade.RADIUS.stepsOf(new EchoLensUpgrades(1, 36, 0, 0)));
        // Nine steps from the default would pass 64, so the radius is held at 64.
        assertEquals(64, ResonanceTableUpgrade.RADIUS.withSteps(base, 9).radius());
        // A radius below the row's lowest setting counts as zero steps rather than a negative
        // number.
        assertEquals(0, ResonanceTableUpgrade.RADIUS.stepsOf(new EchoLensUpgrades(1, 8, 0, 0)));
        // A button id round-trips: it encodes row 2 and a decrease, and indexOfButton and
        // isIncrease read each part back.
        int id = ResonanceTableUpgrade.buttonId(2, false);
        assertEquals(2, ResonanceTableUpgrade.indexOfButton(id));
        assertFalse(ResonanceTableUpgrade.isIncrease(id));
    }
}
