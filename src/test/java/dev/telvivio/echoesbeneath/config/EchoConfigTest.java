/*
 * Checks the server config in two ways. First it writes a file with out-of-range and unknown
 * entries, then checks that the file is rewritten with clamped values and that a new recording
 * uses them. Second it calls sanitize directly on properties holding padded, negative, malformed,
 * overflowing, boolean and missing values, and compares each result with the clamp bounds or the
 * defaults. The first test resets the config in a finally block so its values do not reach other
 * tests.
 */
package dev.telvivio.echoesbeneath.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class EchoConfigTest {

    // Job 2: the server config file is read, clamped, written back, and the recording reads the values
    @Test
    void serverConfigIsClampedWrittenBackAndSeenByARecording() throws IOException {
        try (EchoTestWorld world = new EchoTestWorld()) {
            // The radius of 3 is raised to 8, 1 second to 5 and a vertical radius of 500 lowered
            // to 192; the unknown key is dropped when the file is written back.
            EchoTestWorld.serverConfig("recordingRadius=3", "maxRecordingSeconds=1", "recordingVerticalRadius=500",
                    "unknownKey=7");
            try (Reader file = Files.newBufferedReader(EchoPlatforms.configDirectory().resolve(EchoConfig.FILE_NAME))) {
                Properties written = new Properties();
                written.load(file);
                assertEquals("8", written.getProperty("recordingRadius"));
                assertEquals("5", written.getProperty("maxRecordingSeconds"));
                assertNull(written.getProperty("unknownKey"));
                world.type("/echo give");
                world.type("/echo start_recording");
                world.tick(20);
                world.type("/echo debug_bounds");
                // The recording uses the clamped values, and its limit of 100 ticks is the 5
                // second minimum at 20 ticks a second.
                assertEquals("Centre 0, 64, 0; radius 8, vertical radius 192; tick 9 of 100", world.lastMessage());
            } finally {
                // Writing the config again with no entries runs even when an assertion fails, so
                // the clamped values do not carry into later tests.
                EchoTestWorld.serverConfig();
            }
        }
    }

    @Test
    void sanitizeClampsNumbersAndKeepsDefaultsForMalformedOrMissingValues() {
        Properties properties = new Properties();
        // The padding is trimmed before parsing, and 200 is then clamped down to 64.
        properties.setProperty("recordingRadius", " 200 ");
        properties.setProperty("maxParticleEvents", "-5");
        properties.setProperty("entitySampleRate", "fast");
        // This number is too big for an int, so it falls back to the default instead of being
        // clamped to the maximum.
        properties.setProperty("maxSoundEvents", "99999999999");
        properties.setProperty("allowOverlappingPlayback", "TRUE");
        // "no" is not read as false: suppressHostileMobs still comes out true, while "TRUE" for
        // overlapping playback counts as true despite its case.
        properties.setProperty("suppressHostileMobs", "no");
        properties.setProperty("allowCharts", "false");
        EchoConfigValues values = EchoConfig.sanitize(properties);
        EchoConfigValues defaults = EchoConfig.defaults();
        assertEquals(64, values.recordingRadius());
        assertEquals(0, values.maxParticleEvents());
        assertEquals(defaults.entitySampleRate(), values.entitySampleRate());
        assertEquals(defaults.maxSoundEvents(), values.maxSoundEvents());
        // chartBlockLimit is never set, so the default covers the missing-key case.
        assertEquals(defaults.chartBlockLimit(), values.chartBlockLimit());
        assertTrue(values.allowOverlappingPlayback());
        assertTrue(values.suppressHostileMobs());
        assertFalse(values.allowCharts());
    }
}
