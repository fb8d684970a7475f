// Stand-in for the game's sound category (net.minecraft.sounds.SoundSource): only what the mod calls.
package net.minecraft.sounds;

/** Sound categories, each with its options name. The mod stores ordinals, so the order is fixed. */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    RECORDS("record"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient"),
    VOICE("voice"),
    UI("ui");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
