/*
 * Holds the immutable list of sealed memory references and answers slot and identity lookups over
 * it. Every change returns a new instance: withAdded refuses an occupied slot and re-sorts by
 * slot, withRemoved filters by id. Slot queries cap the caller's unlocked count at
 * MAX_MEMORY_SLOTS, and the stream decoder reads at most that many entries.
 */
package dev.telvivio.echoesbeneath.memory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Light metadata for the sealed memories; the full data lives in {@link EchoMemoryRecord}.
 *
 * <p>{@link #withAdded} keeps the entries in ascending slot order.</p>
 */
public record EchoMemoryReferences(List<EchoMemoryReference> entries) {

    public static final EchoMemoryReferences EMPTY = new EchoMemoryReferences(List.of());

    public static final Codec<EchoMemoryReferences> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        EchoMemoryReference.CODEC.listOf().fieldOf("entries").forGetter(EchoMemoryReferences::entries)
    ).apply(instance, EchoMemoryReferences::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, EchoMemoryReferences> STREAM_CODEC = StreamCodec.of(
        (buffer, value) -> {
            buffer.writeVarInt(value.entries.size());
            for (EchoMemoryReference entry : value.entries) {
                EchoMemoryReference.STREAM_CODEC.encode(buffer, entry);
            }
        },
        buffer -> {
            // The decoded count is capped at MAX_MEMORY_SLOTS, so at most three entries are read
            // whatever count the buffer declares.
            int size = Math.min(buffer.readVarInt(), EchoFormat.MAX_MEMORY_SLOTS);
            List<EchoMemoryReference> entries = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                entries.add(EchoMemoryReference.STREAM_CODEC.decode(buffer));
            }
            return new EchoMemoryReferences(List.copyOf(entries));
        }
    );

    /**
     * Copies into an unmodifiable list so a caller still holding the original list cannot change
     * this value.
     */
    public EchoMemoryReferences {
        entries = List.copyOf(entries);
    }

    public int filledSlots() {
        return entries.size();
    }

    public boolean isFull(int unlockedSlots) {
        // The unlocked count is capped at MAX_MEMORY_SLOTS: with 5 unlocked and 3 entries the list
        // is full, and with 1 unlocked any single entry fills it.
        return entries.size() >= Math.min(unlockedSlots, EchoFormat.MAX_MEMORY_SLOTS);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Lowest unsealed slot inside the unlocked range, or empty when every slot is occupied. */
    public Optional<Integer> nextFreeSlot(int unlockedSlots) {
        // Example: entries in slots 0 and 2 with 3 unlocked returns slot 1; an unlocked count of 0
        // or less returns empty at once.
        int limit = Math.min(unlockedSlots, EchoFormat.MAX_MEMORY_SLOTS);
        for (int slot = 0; slot < limit; slot++) {
            if (findBySlot(slot).isEmpty()) {
                return Optional.of(slot);
            }
        }
        return Optional.empty();
    }

    public Optional<EchoMemoryReference> findBySlot(int slot) {
        // Returns the first matching entry, in list order.
        for (EchoMemoryReference entry : entries) {
            if (entry.slot() == slot) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public Optional<EchoMemoryReference> findById(UUID memoryId) {
        for (EchoMemoryReference entry : entries) {
            if (entry.memoryId().equals(memoryId)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public EchoMemoryReferences withAdded(EchoMemoryReference reference) {
        // A second reference for an occupied slot is refused with an exception instead of
        // replacing the first.
        if (findBySlot(reference.slot()).isPresent()) {
            throw new IllegalStateException("Memory slot " + reference.slot() + " is already sealed");
        }
        List<EchoMemoryReference> merged = new ArrayList<>(entries);
        merged.add(reference);
        // Sorting after the append keeps ascending slot order whatever order references are added
        // in.
        merged.sort(Comparator.comparingInt(EchoMemoryReference::slot));
        return new EchoMemoryReferences(List.copyOf(merged));
    }

    public EchoMemoryReferences withRemoved(UUID memoryId) {
        List<EchoMemoryReference> remaining = new ArrayList<>(entries.size());
        for (EchoMemoryReference entry : entries) {
            // Every entry with this id is dropped; an unknown id gives a list equal to the current
            // one.
            if (!entry.memoryId().equals(memoryId)) {
                remaining.add(entry);
            }
        }
        return new EchoMemoryReferences(List.copyOf(remaining));
    }
}
