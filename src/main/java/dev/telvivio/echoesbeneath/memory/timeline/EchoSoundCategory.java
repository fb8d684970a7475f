package dev.telvivio.echoesbeneath.memory.timeline;

import net.minecraft.sounds.SoundSource;

/**
 * Maps {@link SoundSource} values to indices by their ordinal.
 */
public final class EchoSoundCategory {
    /**
     * Stored indices are the game's SoundSource ordinals. A saved index decodes to a different
     * category if that enum's order differs when it is read back.
     */
    private static final SoundSource[] VALUES = SoundSource.values();

    private EchoSoundCategory() {
    }

    public static int indexOf(SoundSource source) {
        return source.ordinal();
    }

    /** Resolves a stored ordinal; unknown values fall back to {@link SoundSource#AMBIENT}. */
    public static SoundSource fromIndex(int index) {
        return index >= 0 && index < VALUES.length ? VALUES[index] : SoundSource.AMBIENT;
    }

    /**
     * Whether events in this category are captured into an echo. Music, records, master, voice and
     * weather are excluded.
     */
    public static boolean isRecordable(SoundSource source) {
        return source != SoundSource.MUSIC
                && source != SoundSource.RECORDS
                && source != SoundSource.MASTER
                && source != SoundSource.VOICE
                && source != SoundSource.WEATHER;
    }
}
