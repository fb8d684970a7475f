// Stand-in for the game's walk animation state (net.minecraft.world.entity.WalkAnimationState): only what the mod calls.
package net.minecraft.world.entity;

/** How fast a walking entity's legs swing and how far they have swung. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /**
     * One step: the speed moves toward {@code targetSpeed} (capped at 1) by the fraction
     * {@code smoothing}, and the swing position advances by the new speed times {@code positionScale}.
     */
    public void update(float targetSpeed, float smoothing, float positionScale) {
        this.speedOld = this.speed;
        this.speed += (Math.min(targetSpeed, 1.0F) - this.speed) * smoothing;
        this.position += this.speed * positionScale;
    }

    public float speed() {
        return this.speed;
    }

    /** The speed between the last two steps. */
    public float speed(float partialTick) {
        return this.speedOld + (this.speed - this.speedOld) * partialTick;
    }

    public float position() {
        return this.position;
    }
}
