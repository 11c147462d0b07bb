package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Starts the built jar the way the README does, on the display that the build runs in, and plays
 * it with xdotool as a player would.
 */
class GameJarIT
{
    @Test
    @Timeout(120)
    void theJarStartsThroughItsLauncherPlaysInRetroModeAndQuitsOnEsc() throws Exception
    {
        String java = System.getProperty("java.home") + "/bin/java";
        Process game = new ProcessBuilder(java, "-jar", "target/game.jar", "-retro").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(game.getInputStream()));
        String line;
        // printed once the window is open and the graphics are loaded
        while ((line = out.readLine()) != null && !line.equals("Sound Loaded"));
        assertNotNull(line, "the game did not start");
        new Thread(() -> out.lines().forEach(l -> {})).start();

        hold("x");
        hold("z");
        Thread.sleep(2000);
        assertTrue(game.isAlive(), "play frames failed");
        hold("Escape");
        assertTrue(game.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue());
    }

    // Esc ends the game before the key is let go, so xdotool's own exit status is not asked.
    private static void hold(String key) throws Exception
    {
        new ProcessBuilder("xdotool", "search", "--sync", "--name", "^Mina$", "windowfocus",
                "keydown", key, "sleep", "0.5", "keyup", key).inheritIO().start().waitFor();
    }
}
