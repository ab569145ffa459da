/*
 * Paints every scene from 0 to 15, and each of scene 8's eight menu pages, into an offscreen
 * image, and fails if any load or draw prints a line. It also checks that setScene, called from
 * another thread, waits for a paint already under way. Output is caught by swapping System.out for
 * a stream that records only the lines printed on the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Graphics2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class PaintTest {

    @Test
    public void everySceneAndMenuPagePaintsWithItsResources() throws Exception {
        Host host = Host.atTitle();
        Graphics g = Image.createImage(176, 208).getGraphics();
        final Thread test = Thread.currentThread();
        final StringBuilder printed = new StringBuilder();
        PrintStream out = System.out;
        // Loading and drawing print their failures instead of throwing; the host's own paints
        // run on another thread and are left out.
        System.setOut(new PrintStream(out) {
            public void println(String line) {
                if (Thread.currentThread() == test) {
                    printed.append(line).append('\n');
                }
                super.println(line);
            }
        });
        try {
            for (short scene = 0; scene <= 15; scene++) {
                host.game.setScene(scene);
                // Only scene 8 cycles menuState through pages 0 to 7; every other scene paints
                // once with page 0.
                for (byte page = 0; page <= (scene == 8 ? 7 : 0); page++) {
                    host.game.menuState = page;
                    host.game.paint(g);
                }
            }
        } finally {
            // The real System.out is put back even when a paint throws, so later tests print as
            // normal.
            System.setOut(out);
        }
        // Any captured line means a resource failed to load or draw.
        assertEquals("", printed.toString());
    }

    @Test
    public void aSceneChangeWaitsForThePaintUnderWay() throws Exception {
        final Host host = Host.atTitle();
        final Thread change = new Thread(() -> host.game.setScene((short) 3));
        final List<Image> drawn = new ArrayList<>();
        J2SEMutableImage screen = new J2SEMutableImage(176, 208);
        Graphics2D awt = (Graphics2D) screen.getImage().getGraphics();
        awt.setClip(0, 0, 176, 208);
        host.game.paint(new J2SEDisplayGraphics(awt, screen) {
            public void drawImage(Image image, int x, int y, int anchor) {
                // At the title's first image another thread changes the scene; the paint goes on
                // once that change has ended, or once it stands waiting for the paint.
                if (drawn.isEmpty()) {
                    change.start();
                    // Spins until the changing thread has ended or is BLOCKED waiting for a
                    // monitor, the state setScene shows while the paint holds off the change.
                    while (change.isAlive() && change.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                drawn.add(image);
                super.drawImage(image, x, y, anchor);
            }
        });
        // join ensures the scene change has finished before its result is checked.
        change.join();
        // A null among the drawn images would mean the title's images were released during its
        // paint.
        assertFalse("the title painted with its images dropped", drawn.contains(null));
        assertEquals(3, host.game.sceneId);
    }
}
