// The stand-in's console loop: our own code. Ticks the integrated server 20 times a second and feeds it the typed lines.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Each line on standard input is the player's chat; {@code stop} or the end of input stops the server. */
final class Console {
    private static final String END = "\u0000end";
    private static final long TICK_MILLIS = 50;

    private Console() {
    }

    static void run(Path worldFolder) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.strip());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "console");
        reader.setDaemon(true);
        try (IntegratedHost host = new IntegratedHost(worldFolder, "Player")) {
            System.out.println("Player joined the world in " + worldFolder.toAbsolutePath().normalize()
                    + " at " + IntegratedHost.SPAWN_X + " " + IntegratedHost.SPAWN_Y + " " + IntegratedHost.SPAWN_Z
                    + ". Type commands such as /echo give; stop ends.");
            reader.start();
            long next = System.currentTimeMillis();
            while (true) {
                String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (line == null) {
                    host.tick();
                    next += TICK_MILLIS;
                } else if (line.equals(END) || line.equals("stop") || line.equals("/stop")) {
                    break;
                } else if (!line.isEmpty()) {
                    host.chat(line);
                }
            }
            System.out.println("Stopping the server after " + host.server.getTickCount() + " ticks");
        }
    }
}
