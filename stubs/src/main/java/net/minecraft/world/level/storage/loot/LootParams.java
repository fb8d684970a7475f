// Stand-in for the game's loot parameters (net.minecraft.world.level.storage.loot.LootParams): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

/** The values a loot roll sees (level, broken block, its block entity, ...). */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParams.Key<?>, Object> values;

    private LootParams(ServerLevel level, Map<LootContextParams.Key<?>, Object> values) {
        this.level = level;
        this.values = Map.copyOf(values);
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
        return (T) values.get(key);
    }

    /** Collects parameters before a roll. */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParams.Key<?>, Object> values = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParams.Key<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParams.Key<T> key, @Nullable T value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getParameter(LootContextParams.Key<T> key) {
            Object value = values.get(key);
            if (value == null) {
                throw new NoSuchElementException("No loot parameter " + key);
            }
            return (T) value;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public <T> T getOptionalParameter(LootContextParams.Key<T> key) {
            return (T) values.get(key);
        }

        /**
         * Builds without a parameter set, so nothing checks required or allowed keys; the game's
         * create takes a context key set and throws when a required parameter is missing.
         */
        public LootParams create() {
            return new LootParams(level, values);
        }
    }
}
