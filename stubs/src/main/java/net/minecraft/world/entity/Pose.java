// Stand-in for the game's entity poses (net.minecraft.world.entity.Pose): only what the mod calls.
package net.minecraft.world.entity;

/** Body pose; the mod records the ordinal. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING,
    CROAKING,
    USING_TONGUE,
    SITTING,
    ROARING,
    SNIFFING,
    EMERGING,
    DIGGING,
    SLIDING,
    SHOOTING,
    INHALING;
}
