package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackManager;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;

import java.util.Optional;

import net.minecraft.client.Minecraft;

/**
 * The darkness projection. Tracks which playback session the viewer is inside, ramps a darkness
 * value toward that session's target (and back to zero outside any), and keeps the fog span derived
 * from the region's radius.
 */
public final class EchoDarkness {

    /** Block-light level used for emissive surfaces. */
    public static final int EMISSIVE_TEXEL = 15;

    /** Full darkness. */
    public static final float FULLY_DARK = 1.0F;

    /** Share of the darkness lifted at full vision. */
    private static final float VISION_RELIEF = 0.55F;

    /** Darkness above which the transition counts as active. */
    private static final float ACTIVE_THRESHOLD = 2.0e-3F;

    /** Darkness at or above which the sky is hidden. */
    private static final float SKY_HIDDEN_THRESHOLD = 0.9F;

    /** Fraction of the region radius at which the fog starts. */
    private static final float FOG_START_FRACTION = 0.05F;

    /** Blocks inside the region edge at which the fog ends; also the smallest fog end. */
    private static final float FOG_END_MARGIN = 4.0F;

    /** Ramped darkness; eases back to 0 outside any region. */
    private static float darkness;
    /** The last computed transition target: {@code darknessFactor * (1 - relief)}. */
    private static float lastTarget = FULLY_DARK;
    private static float lastFogStart;
    private static float lastFogEnd;

    private static boolean restoring;

    /**
     * The session the viewer is physically inside right now, or {@code null} outside any region. Set
     * by {@link #refreshFrameState}.
     */
    private static ClientPlaybackSession enclosing;

    private EchoDarkness() {
    }

    /**
     * Detects whether the viewer's eye is inside a recording, logs entering and leaving, and updates
     * the fog span from the enclosing region's radius.
     */
    public static void refreshFrameState() {
        Minecraft client = Minecraft.getInstance();
        ClientPlaybackSession found = null;
        if (client.level != null && client.player != null) {
            found = ClientPlaybackManager.instance()
                    .sessionContaining(client.level, client.player.getEyePosition())
                    .orElse(null);
        }
        // Logs only on a change of session, compared by identity, so one entry or exit logs once.
        if (found != enclosing) {
            EchoesBeneath.LOGGER.info("Echo region {}", found == null ? "left" : "entered");
        }
        enclosing = found;
        // Outside any region the fog span keeps the last region's values.
        if (found != null) {
            float radius = found.region().radius();
            lastFogStart = radius * FOG_START_FRACTION;
            // For example, radius 32 gives a fog start of 1.6 and an end of 28. Radius 6 gives an
            // end of max(4, 2) = 4.
            lastFogEnd = Math.max(FOG_END_MARGIN, radius - FOG_END_MARGIN);
        }
    }

    /**
     * Moves the darkness toward the enclosing session's target (or toward zero outside any) by
     * {@code transitionPerTick} per realtime tick.
     */
    public static void advanceTransition(float realtimeDeltaTicks) {
        float target = enclosing == null ? 0.0F : darknessTargetFor(enclosing);
        // A negative delta is treated as zero, so a backward clock never moves the darkness the
        // wrong way.
        float step = Math.max(0.0F, realtimeDeltaTicks) * EchoClientConfig.values().transitionPerTick();
        // Linear approach clamped at the target, so the darkness never overshoots in either
        // direction.
        if (darkness < target) {
            darkness = Math.min(target, darkness + step);
        } else {
            darkness = Math.max(target, darkness - step);
        }
    }

    /**
     * The darkness target while the viewer is inside {@code session}:
     * {@code darknessFactor * (1 - VISION_RELIEF * vision / 4)}. Also stored as {@link #lastTarget}.
     */
    private static float darknessTargetFor(ClientPlaybackSession session) {
        // Vision 4 gives relief 0.55 and a target of 0.45 * darknessFactor. Vision 0 gives the
        // full darknessFactor.
        float relief = session.vision() / (float) EchoLensUpgrades.MAX_VISION * VISION_RELIEF;
        // Updated only while inside a region. After leaving, progress is measured against this
        // last target as the darkness eases to zero.
        lastTarget = (1.0F - relief) * EchoClientConfig.values().darknessFactor();
        return lastTarget;
    }

    /**
     * The darkness as a fraction of the last target, within {@code [0, 1]}; 0 when that target is
     * negligible.
     */
    public static float transitionProgress() {
        // Guards the division below when the target is near zero, for example when darknessFactor
        // is 0.
        if (lastTarget <= ACTIVE_THRESHOLD) {
            return 0.0F;
        }
        return Math.clamp(darkness / lastTarget, 0.0F, 1.0F);
    }

    /** The current ramped darkness ({@code 0} = lit). */
    public static float darkness() {
        return darkness;
    }

    /** True while the darkness is above {@link #ACTIVE_THRESHOLD}. */
    public static boolean isTransitionActive() {
        return darkness > ACTIVE_THRESHOLD;
    }

    /**
     * True when {@code hide_sky_during_playback} is on and the darkness has reached
     * {@link #SKY_HIDDEN_THRESHOLD}.
     */
    public static boolean shouldHideSky() {
        if (!EchoClientConfig.values().hideSkyDuringPlayback()) {
            return false;
        }
        // With vision 0 the darkness ramps to darknessFactor, so a factor below 0.9 never hides
        // the sky.
        return darkness >= SKY_HIDDEN_THRESHOLD;
    }

    /** The distance at which the region fog begins, set in {@link #refreshFrameState}. */
    public static float regionFogStart() {
        return lastFogStart;
    }

    /** The distance at which the region fog ends, set in {@link #refreshFrameState}. */
    public static float regionFogEnd() {
        return lastFogEnd;
    }

    /** The session the viewer is physically inside, if any ({@link #refreshFrameState}). */
    public static Optional<ClientPlaybackSession> enclosingSession() {
        return Optional.ofNullable(enclosing);
    }

    /** True while the viewer is physically inside a recording. */
    public static boolean isViewerInsideRegion() {
        return enclosing != null;
    }

    /** Drops the enclosing session and resets the darkness to zero. */
    public static void clearFrameState() {
        enclosing = null;
        // The last target and fog span are kept. Only the enclosing session and the darkness are
        // reset.
        darkness = 0.0F;
    }
}
