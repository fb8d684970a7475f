/*
 * Holds the server settings as one immutable EchoConfigValues record in a volatile field, which
 * starts out as the built-in defaults. load reads the properties file from the platform config
 * directory and passes it through sanitize. It then publishes the resulting record and writes it
 * back out through write, which serializes whatever record is current. sanitize reads each key and
 * falls back to a default when the key is absent or cannot be parsed; integers are also clamped
 * into a fixed range. Callers read settings through values(), so until load has run they see the
 * defaults.
 */
package dev.telvivio.echoesbeneath.config;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public final class EchoConfig {
	public static final String FILE_NAME = "echoes_beneath.properties";
	/**
	 * Defaults apply when a key is missing or cannot be parsed; each integer default sits inside
	 * its matching MIN/MAX pair below.
	 */
	private static final int DEFAULT_RECORDING_RADIUS = 50;
	private static final int DEFAULT_RECORDING_VERTICAL_RADIUS = 32;
	private static final int DEFAULT_MAX_RECORDING_SECONDS = 120;
	private static final int DEFAULT_ENTITY_SAMPLE_RATE = 5;
	private static final int DEFAULT_MAX_RECORDED_ENTITIES = 128;
	private static final int DEFAULT_MAX_SOUND_EVENTS = 4096;
	private static final int DEFAULT_MAX_PARTICLE_EVENTS = 8192;
	private static final int DEFAULT_MAX_CONCURRENT_SOUND_WAVES = 64;
	private static final boolean DEFAULT_ALLOW_OVERLAPPING_PLAYBACK = false;
	private static final boolean DEFAULT_SUPPRESS_HOSTILE_MOBS = true;
	private static final boolean DEFAULT_ALLOW_CHARTS = true;
	private static final int DEFAULT_CHART_BLOCK_LIMIT = 60_000;
	private static final int DEFAULT_SOUND_CARRY_BLOCKS = 16;
	private static final int MIN_CHART_BLOCK_LIMIT = 1_000;
	private static final int MAX_CHART_BLOCK_LIMIT = 200_000;
	private static final int MIN_SOUND_CARRY = 4;
	private static final int MAX_SOUND_CARRY = 64;
	private static final boolean DEFAULT_DISABLE_BLOCK_INTERACTION_DURING_PLAYBACK = true;
	private static final int MIN_RADIUS = 8;
	private static final int MAX_RADIUS = 64;
	private static final int MIN_VERTICAL_RADIUS = 4;
	private static final int MAX_VERTICAL_RADIUS = 192;
	private static final int MIN_RECORDING_SECONDS = 5;
	/**
	 * This maximum equals the default of 120, so the default is already the longest recording a
	 * file can ask for.
	 */
	private static final int MAX_RECORDING_SECONDS = 120;
	private static final int MIN_SAMPLE_RATE = 1;
	private static final int MAX_SAMPLE_RATE = 20;
	private static final int MIN_RECORDED_ENTITIES = 1;
	private static final int MAX_RECORDED_ENTITIES = 512;
	private static final int MIN_SOUND_EVENTS = 64;
	private static final int MAX_SOUND_EVENTS = 32_768;
	/**
	 * The particle cap is the only integer setting whose minimum is 0.
	 */
	private static final int MIN_PARTICLE_EVENTS = 0;
	private static final int MAX_PARTICLE_EVENTS = 65_536;
	private static final int MIN_CONCURRENT_WAVES = 4;
	private static final int MAX_CONCURRENT_WAVES = 256;

	/**
	 * Volatile, so a record that load publishes on one thread is seen whole by readers on other
	 * threads; because the record is immutable, replacing this reference is the only way settings
	 * change.
	 */
	private static volatile EchoConfigValues values = defaults();

	private EchoConfig() {
	}

	public static EchoConfigValues values() {
		return values;
	}

	/**
	 * Returns a fresh record each call; the arguments are positional and must follow the record's
	 * component order, since swapping two ints would still compile.
	 */
	public static EchoConfigValues defaults() {
		return new EchoConfigValues(
				DEFAULT_RECORDING_RADIUS,
				DEFAULT_RECORDING_VERTICAL_RADIUS,
				DEFAULT_MAX_RECORDING_SECONDS,
				DEFAULT_ENTITY_SAMPLE_RATE,
				DEFAULT_MAX_RECORDED_ENTITIES,
				DEFAULT_MAX_SOUND_EVENTS,
				DEFAULT_MAX_PARTICLE_EVENTS,
				DEFAULT_MAX_CONCURRENT_SOUND_WAVES,
				DEFAULT_ALLOW_OVERLAPPING_PLAYBACK,
				DEFAULT_SUPPRESS_HOSTILE_MOBS,
				DEFAULT_DISABLE_BLOCK_INTERACTION_DURING_PLAYBACK,
				DEFAULT_ALLOW_CHARTS,
				DEFAULT_CHART_BLOCK_LIMIT,
				DEFAULT_SOUND_CARRY_BLOCKS
		);
	}

	/**
	 * A missing file leaves the properties empty, so every key takes its default. The file is then
	 * rewritten, which replaces out-of-range or malformed entries with the values actually in use
	 * and drops unknown keys; a file that could not be read is left as it is.
	 */
	public static void load() {
		Path path = EchoPlatforms.configDirectory().resolve(FILE_NAME);
		Properties properties = new Properties();
		// A directory at this path is treated like a missing file, and the later write to it then
		// fails and only logs a warning.
		if (Files.isRegularFile(path)) {
			try (InputStream in = Files.newInputStream(path)) {
				properties.load(in);
			} catch (IOException failure) {
				EchoesBeneath.LOGGER.warn(
						"Falling back to default configuration, unable to read {}",
						path,
						failure
				);
				// Any entries that Properties.load parsed before the failure are still in the
				// properties and feed sanitize.
				values = sanitize(properties);
				return;
			}
		}
		values = sanitize(properties);
		// This must follow the assignment, because write serializes the published field, not the
		// raw properties.
		write(path);
	}

	/**
	 * Worked example: recordingRadius=100 becomes 64, recordingRadius=3 becomes 8, and an absent
	 * recordingRadius becomes 50. The argument order must match the EchoConfigValues components
	 * exactly.
	 */
	public static EchoConfigValues sanitize(Properties properties) {
		return new EchoConfigValues(
				clampInt(properties, "recordingRadius", DEFAULT_RECORDING_RADIUS,
						MIN_RADIUS, MAX_RADIUS),
				clampInt(properties, "recordingVerticalRadius",
						DEFAULT_RECORDING_VERTICAL_RADIUS,
						MIN_VERTICAL_RADIUS, MAX_VERTICAL_RADIUS),
				clampInt(properties, "maxRecordingSeconds",
						DEFAULT_MAX_RECORDING_SECONDS,
						MIN_RECORDING_SECONDS, MAX_RECORDING_SECONDS),
				clampInt(properties, "entitySampleRate", DEFAULT_ENTITY_SAMPLE_RATE,
						MIN_SAMPLE_RATE, MAX_SAMPLE_RATE),
				clampInt(properties, "maxRecordedEntities",
						DEFAULT_MAX_RECORDED_ENTITIES,
						MIN_RECORDED_ENTITIES, MAX_RECORDED_ENTITIES),
				clampInt(properties, "maxSoundEvents", DEFAULT_MAX_SOUND_EVENTS,
						MIN_SOUND_EVENTS, MAX_SOUND_EVENTS),
				clampInt(properties, "maxParticleEvents", DEFAULT_MAX_PARTICLE_EVENTS,
						MIN_PARTICLE_EVENTS, MAX_PARTICLE_EVENTS),
				clampInt(properties, "maxConcurrentSoundWaves",
						DEFAULT_MAX_CONCURRENT_SOUND_WAVES,
						MIN_CONCURRENT_WAVES, MAX_CONCURRENT_WAVES),
				readBoolean(properties, "allowOverlappingPlayback",
						DEFAULT_ALLOW_OVERLAPPING_PLAYBACK),
				readBoolean(properties, "suppressHostileMobs",
						DEFAULT_SUPPRESS_HOSTILE_MOBS),
				readBoolean(properties, "disableBlockInteractionDuringPlayback",
						DEFAULT_DISABLE_BLOCK_INTERACTION_DURING_PLAYBACK),
				readBoolean(properties, "allowCharts", DEFAULT_ALLOW_CHARTS),
				clampInt(properties, "chartBlockLimit",
						DEFAULT_CHART_BLOCK_LIMIT,
						MIN_CHART_BLOCK_LIMIT, MAX_CHART_BLOCK_LIMIT),
				clampInt(properties, "soundCarryBlocks",
						DEFAULT_SOUND_CARRY_BLOCKS,
						MIN_SOUND_CARRY, MAX_SOUND_CARRY)
		);
	}

	private static void write(Path path) {
		Properties out = new Properties();
		// The volatile field is read once, so every key written comes from the same record even if
		// another load publishes a new one meanwhile.
		EchoConfigValues current = values;
		out.setProperty("recordingRadius", Integer.toString(current.recordingRadius()));
		out.setProperty("recordingVerticalRadius",
				Integer.toString(current.recordingVerticalRadius()));
		out.setProperty("maxRecordingSeconds",
				Integer.toString(current.maxRecordingSeconds()));
		out.setProperty("entitySampleRate", Integer.toString(current.entitySampleRate()));
		out.setProperty("maxRecordedEntities",
				Integer.toString(current.maxRecordedEntities()));
		out.setProperty("maxSoundEvents", Integer.toString(current.maxSoundEvents()));
		out.setProperty("maxParticleEvents",
				Integer.toString(current.maxParticleEvents()));
		out.setProperty("maxConcurrentSoundWaves",
				Integer.toString(current.maxConcurrentSoundWaves()));
		out.setProperty("allowOverlappingPlayback",
				Boolean.toString(current.allowOverlappingPlayback()));
		out.setProperty("suppressHostileMobs",
				Boolean.toString(current.suppressHostileMobs()));
		out.setProperty("disableBlockInteractionDuringPlayback",
				Boolean.toString(current.disableBlockInteractionDuringPlayback()));
		out.setProperty("allowCharts", Boolean.toString(current.allowCharts()));
		out.setProperty("chartBlockLimit",
				Integer.toString(current.chartBlockLimit()));
		out.setProperty("soundCarryBlocks",
				Integer.toString(current.soundCarryBlocks()));
		try {
			// Creates the config directory on first run so that the file can be opened for
			// writing.
			Files.createDirectories(path.getParent());
			try (OutputStream stream = Files.newOutputStream(path)) {
				out.store(stream, "Echoes Beneath server configuration");
			}
		} catch (IOException failure) {
			EchoesBeneath.LOGGER.warn("Unable to persist configuration to {}",
					path, failure);
		}
	}

	private static int clampInt(Properties properties, String key, int fallback,
								int min, int max) {
		// An absent key silently yields the fallback, with no warning.
		String raw = properties.getProperty(key);
		if (raw == null) {
			return fallback;
		}
		try {
			// Trimming accepts " 32 ". Out-of-range numbers are clamped without a warning, so
			// maxSoundEvents=10 becomes 64. A number too large for an int, such as 3000000000,
			// fails parseInt and takes the fallback rather than the maximum.
			return Math.clamp(Integer.parseInt(raw.trim()), min, max);
		} catch (NumberFormatException invalid) {
			EchoesBeneath.LOGGER.warn(
					"Configuration key {} is not an integer, using {}",
					key,
					fallback
			);
			return fallback;
		}
	}

	private static boolean readBoolean(Properties properties, String key,
									   boolean fallback) {
		String raw = properties.getProperty(key);
		if (raw == null) {
			return fallback;
		}
		// Trimming and lowercasing with Locale.ROOT accept "TRUE " whatever the default locale is.
		String normalized = raw.trim().toLowerCase(Locale.ROOT);
		// The explicit check is needed because Boolean.parseBoolean alone would turn any other
		// text, such as "yes", into false; here that text instead takes the fallback and logs a
		// warning.
		if (normalized.equals("true") || normalized.equals("false")) {
			return Boolean.parseBoolean(normalized);
		}
		EchoesBeneath.LOGGER.warn(
				"Configuration key {} is not a boolean, using {}",
				key,
				fallback
		);
		return fallback;
	}
}
