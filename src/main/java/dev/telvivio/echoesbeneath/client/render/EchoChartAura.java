package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * An aura of two parts, both pure functions of fixed per-run scatter and a tick:
 *
 * <ul>
 *   <li><b>Runs</b> — thin three-sided beams on golden-angle spokes around the origin, rising from
 *   the floor and fading with height, broken by gaps that drift upward over time.</li>
 *   <li><b>Motes</b> — small billboarded quads coiling up around each run, fading as they
 *   climb.</li>
 * </ul>
 */
public final class EchoChartAura {
  /** Number of runs (beams) around the origin. */
  private static final int RUN_COUNT = 9;

  /** Sides of each run's beam. */
  private static final int RUN_SIDES = 3;

  /** Golden-angle spacing between run bearings. */
  private static final float GOLDEN_TURN = 2.399963f;

  /** The ring's radius varies by up to this much per run. */
  private static final float REACH_SPREAD = 0.22f;

  /** Height of the shortest run, as a fraction of the band. */
  private static final float SHORTEST = 0.62f;

  /** Height of the tallest run, as a fraction of the band. */
  private static final float TALLEST = 1f;

  /** Beam radius, blocks. */
  private static final float RUN_WIDTH = 0.03f;

  /** Alpha at a beam's foot; fades upward. */
  private static final int RUN_ALPHA = 190;

  /** How fast beams and motes fade with height. */
  private static final float FADE_POWER = 1.5f;

  /** How far the gaps drift up a run per tick, in run fractions. */
  private static final float DRIFT_PER_TICK = 0.003f;

  /** Gaps per run, evenly spaced along the drift. */
  private static final int GAPS_PER_RUN = 2;

  /** Gap length, as a fraction of the run height. */
  private static final float GAP_WIDTH = 0.13f;

  /** Beam colour. */
  private static final int RUN_RED = 27;
  private static final int RUN_GREEN = 197;
  private static final int RUN_BLUE = 206;

  /** Motes coiling around each run. */
  private static final int MOTES_PER_RUN = 7;

  /** Smallest coil radius around a run, before scaling by reach. */
  private static final float COIL_NEAR = 0.042f;

  /** Largest coil radius around a run, before scaling by reach. */
  private static final float COIL_FAR = 0.085f;

  /** Smallest mote half-size, blocks. */
  private static final float MOTE_SMALL = 0.009f;

  /** Largest mote half-size, blocks. */
  private static final float MOTE_LARGE = 0.019f;

  /** Turns a mote makes around its run over one full climb. */
  private static final float COILS_PER_RUN = 3.4f;

  /** Base climb per tick, scaled per mote. */
  private static final float CLIMB_PER_TICK = 0.0042f;

  /** Alpha of a mote at the foot; fades upward like a beam. */
  private static final int MOTE_ALPHA = 235;

  /** Mote colours, picked per mote by index. */
  private static final int[] WARDEN =
      {0x3AF0FA, 0x1BC5CE, 0x0F8A94, 0x6C4CA0};

  /** Golden-ring bearing per run. */
  private static final float[] ANGLE = new float[RUN_COUNT];

  /** Ring radius per run, 0..1 scale. */
  private static final float[] REACH = new float[RUN_COUNT];

  /** Run height per run, as a fraction of the band. */
  private static final float[] TOP = new float[RUN_COUNT];

  /** Drift phase per run, [0,1). */
  private static final float[] PHASE = new float[RUN_COUNT];

  private EchoChartAura() {
  }

  /**
   * Deterministic pseudo-random value in [0,1] from a salted hash of {@code slot}.
   */
  private static float scatter(int slot, int salt) {
    // Integer overflow wraps by design. Slot and salt are mixed with odd multipliers, then
    // xor-shifted.
    int h = slot * 0x9E3779B1 ^ salt * 0x85EBCA6B;
    h ^= h >>> 15;
    h *= 0xC2B2AE35;
    h ^= h >>> 13;
    // The shift binds tighter than the mask, so this takes bits 8 to 23. Dividing by 65535 gives a
    // value in [0, 1] with both ends reachable.
    return (h >>> 8 & 0xFFFF) / 65535f;
  }

  // Per-run geometry, derived once.
  static {
    for (int i = 0; i < RUN_COUNT; i++) {
      // The golden angle, about 137.5 degrees in radians, keeps spokes from lining up. Up to 0.7
      // rad of jitter is added on top.
      ANGLE[i] = i * GOLDEN_TURN + 0.7f * scatter(i, 0x0B);
      // Ranges from 0.78 to 1.
      REACH[i] = 1f - REACH_SPREAD * scatter(i, 0x17);
      // Ranges from 0.62 to 1 of the band.
      TOP[i] = SHORTEST + (TALLEST - SHORTEST) * scatter(i, 0x25);
      PHASE[i] = scatter(i, 0x35);
    }
  }

  /**
   * Fractional part in [0, 1), also for negatives: -0.25 gives 0.75.
   */
  private static float wrap(float v) {
    return v - (float) Math.floor(v);
  }

  /**
   * Submits the aura around the pose origin. Runs rise from {@code floorY} over the band up to
   * {@code ceilingY} (at least 0.05 high); motes are turned by {@code billboard}. {@code wear}
   * scales all alpha and {@code span} the ring radius.
   */
  public static void render(PoseStack ms, SubmitNodeCollector out, float alive, boolean halo,
      boolean runs, Quaternionf billboard, float wear, float span, float floorY, float ceilingY) {
    // Band height is kept at least 0.05, so a floor at or above the ceiling still gives a positive
    // rise.
    float bandHeight = Math.max(0.05f, ceilingY - floorY);
    out.submitCustomGeometry(ms, EchoRenderTypes.ECHO_TEXELS, (mat, buf) -> {
      if (runs) {
        runs(buf, mat.pose(), alive, wear, span, floorY, bandHeight);
      }
      if (halo) {
        motes(mat.pose(), buf, alive, billboard, wear, span, floorY, bandHeight);
      }
    });
  }

  /**
   * One beam per run, from the floor to its height, split into segments by gaps that drift
   * upward over time.
   */
  private static void runs(VertexConsumer buf, Matrix4f pose, float alive, float wear, float span,
      float floorY, float bandHeight) {
    for (int i = 0; i < RUN_COUNT; i++) {
      float bx = Mth.cos(ANGLE[i]) * REACH[i] * span;
      float bz = Mth.sin(ANGLE[i]) * REACH[i] * span;
      // Drift advances 0.003 per unit of alive, so a gap climbs a whole run in about 333 units.
      float drift = wrap(alive * DRIFT_PER_TICK + PHASE[i]);
      float from = 0f;
      for (int g = 0; g < GAPS_PER_RUN; g++) {
        // The two gaps sit half a run apart, taken from the lower one up.
        float gapStart = drift % (1f / GAPS_PER_RUN) + g / (float) GAPS_PER_RUN;
        if (gapStart <= from || gapStart >= 1f) {
          continue; // gap starts behind the current segment start or at the top
        }
        run(buf, pose, bx, bz, from, gapStart, floorY, bandHeight * TOP[i], wear);
        // The start only moves up and is capped at 1, so segments never overlap. A gap reaching
        // the top leaves an empty tail, which run() drops.
        from = Math.min(1f, gapStart + GAP_WIDTH);
      }
      // The last segment runs from the final gap's end to the top.
      run(buf, pose, bx, bz, from, 1f, floorY, bandHeight * TOP[i], wear);
    }
  }

  /** One segment of a run between two height fractions: a three-sided prism. */
  private static void run(VertexConsumer buf, Matrix4f pose, float bx, float bz, float y0f, float y1f,
      float floorY, float rise, float wear) {
    // This also drops empty or inverted segments.
    if (y1f - y0f <= 0.02f) {
      return; // too short to draw
    }
    float y0 = floorY + y0f * rise;
    float y1 = floorY + y1f * rise;
    // Alpha is sampled at each end. Bottom vertices take bottomAlpha and top vertices topAlpha, so
    // the fade interpolates along the segment.
    int bottomAlpha = Math.round(alphaAt(y0f) * wear);
    int topAlpha = Math.round(alphaAt(y1f) * wear);
    for (int s = 0; s < RUN_SIDES; s++) {
      // Three sides at 0, 120 and 240 degrees, each RUN_WIDTH from the beam axis.
      float a0 = s * Mth.TWO_PI / RUN_SIDES;
      float a1 = (s + 1) * Mth.TWO_PI / RUN_SIDES;
      float x0 = bx + Mth.cos(a0) * RUN_WIDTH, z0 = bz + Mth.sin(a0) * RUN_WIDTH;
      float x1 = bx + Mth.cos(a1) * RUN_WIDTH, z1 = bz + Mth.sin(a1) * RUN_WIDTH;
      // The two bottom vertices come first to match quad's aLo/aHi order.
      quad(buf, pose, x0, y0, z0, x1, y0, z1, x1, y1, z1, x0, y1, z0, RUN_RED, RUN_GREEN, RUN_BLUE, bottomAlpha, topAlpha);
    }
  }

  /**
   * Alpha of a beam at {@code t}∈[0,1] up its height (0 = foot): full at the bottom, fading
   * toward the top.
   */
  private static int alphaAt(float t) {
    // For example, t = 0 gives 190, t = 0.5 gives about 67, and t = 1 gives 0.
    return Math.round(RUN_ALPHA * (float) Math.pow(1f - Mth.clamp(t, 0f, 1f), FADE_POWER));
  }

  private static void motes(Matrix4f base, VertexConsumer buf, float alive, Quaternionf billboard,
      float wear, float span, float floorY, float bandHeight) {
    for (int run = 0; run < RUN_COUNT; run++) {
      float bx = Mth.cos(ANGLE[run]) * REACH[run] * span;
      float bz = Mth.sin(ANGLE[run]) * REACH[run] * span;
      for (int k = 0; k < MOTES_PER_RUN; k++) {
        // A unique index across all 63 motes. It feeds scatter and the colour pick.
        int i = run * MOTES_PER_RUN + k;
        // Each mote starts at its own height and climbs at its own pace.
        float climb = wrap(k / (float) MOTES_PER_RUN + 0.14f * scatter(i, 0x47)
            + alive * CLIMB_PER_TICK * (0.7f + 0.7f * scatter(i, 0x53)));
        float lift = floorY + climb * TOP[run] * bandHeight;
        float coil = (COIL_NEAR + (COIL_FAR - COIL_NEAR) * scatter(i, 0x59)) * span * 2.4f;
        // Adds a random starting bearing of up to one full turn.
        float turn = climb * COILS_PER_RUN * Mth.TWO_PI + scatter(i, 0x61) * Mth.TWO_PI;
        float size = MOTE_SMALL + (MOTE_LARGE - MOTE_SMALL) * scatter(i, 0x71);
        int rgb = WARDEN[i % WARDEN.length];
        float fade = 1f - climb;
        // With wear 1 and climb 0.5, alpha is about 235 * 0.354, roughly 83.
        int a = Math.round(MOTE_ALPHA * wear * (float) Math.pow(fade, FADE_POWER));
        // Nearly invisible motes are skipped without emitting vertices.
        if (a <= 2) {
          continue;
        }
        // Copies base so the shared pose is left unchanged. Rotating after translating turns the
        // quad in place at its coil position.
        Matrix4f model = new Matrix4f(base)
            .translate(bx + Mth.cos(turn) * coil, lift, bz + Mth.sin(turn) * coil)
            .rotate(billboard);
        facing(buf, model, size, rgb, a);
      }
    }
  }

  /** A two-sided quad of half-size {@code h}: the same square wound both ways. */
  private static void facing(VertexConsumer buf, Matrix4f pose, float h, int rgb, int a) {
    // Unpacks 0xRRGGBB.
    int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
    // Both windings are emitted, so the mote shows from either side whether or not faces are
    // culled.
    quad(buf, pose, -h, -h, 0, h, -h, 0, h, h, 0, -h, h, 0, r, g, b, a, a);
    quad(buf, pose, -h, h, 0, h, h, 0, h, -h, 0, -h, -h, 0, r, g, b, a, a);
  }

  /** Emits one quad; the first two vertices take {@code aLo}, the last two {@code aHi}. */
  private static void quad(VertexConsumer buf, Matrix4f pose, float ax, float ay, float az, float bx,
      float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz,
      int r, int g, int b, int aLo, int aHi) {
    buf.addVertex(pose, ax, ay, az).setColor(r, g, b, aLo);
    buf.addVertex(pose, bx, by, bz).setColor(r, g, b, aLo);
    buf.addVertex(pose, cx, cy, cz).setColor(r, g, b, aHi);
    buf.addVertex(pose, dx, dy, dz).setColor(r, g, b, aHi);
  }
}
