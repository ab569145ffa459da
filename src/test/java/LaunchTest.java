/*
 * Boots the MIDlet in the headless device and checks the order and timing of the logo scenes and
 * the title on the device's own timers. It also checks that pausing the MIDlet ends the game loop
 * in the town but leaves it running on the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchTest {

    @Test
    public void hostStartsTheLogosThenTheTitleOnTheirTimers() throws Exception {
        long start = System.currentTimeMillis();
        Host host = new Host();
        List<Short> scenes = new ArrayList<Short>();
        long[] reached = new long[3];
        // Polls sceneId every 10 ms and notes when each new scene is first seen; the starting -1
        // only gets the loop going before any scene is read.
        for (short scene = -1; scene != 2; Thread.sleep(10)) {
            assertTrue("no title", System.currentTimeMillis() - start < 10000);
            scene = host.game.sceneId;
            if (scene >= 0 && (scenes.isEmpty() || scenes.get(scenes.size() - 1) != scene)) {
                scenes.add(scene);
                reached[scene] = System.currentTimeMillis() - start;
            }
        }
        host.game.exitRequested = true;
        assertEquals(Arrays.asList((short) 0, (short) 1, (short) 2), scenes);
        // The second logo must not come before 3 s, nor the title before 6 s.
        assertTrue(reached[1] >= 3000 && reached[2] >= 6000);
        assertNotNull("music player made from /pic/yy.mid", host.game.bgmPlayer);
    }

    @Test
    public void pauseEndsTheLoopInTheTownButNotOnTheTitle() throws Exception {
        Host host = Host.atTitle();
        // exitRequested is cleared so the pause can be seen to leave it unset on the title; it is
        // set again after the check, and the 150 ms wait lets that loop stop before the next Host
        // starts.
        host.game.exitRequested = false;
        MIDletBridge.getMIDletAccess(host.midlet).pauseApp();
        assertFalse(host.game.exitRequested);
        host.game.exitRequested = true;
        Thread.sleep(150);

        host = Host.inTown();
        host.game.exitRequested = false;
        MIDletBridge.getMIDletAccess(host.midlet).pauseApp();
        assertTrue(host.game.exitRequested);
    }
}
