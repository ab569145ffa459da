import static org.junit.Assert.assertEquals;

import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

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
                for (byte page = 0; page <= (scene == 8 ? 7 : 0); page++) {
                    host.game.menuState = page;
                    host.game.paint(g);
                }
            }
        } finally {
            System.setOut(out);
        }
        assertEquals("", printed.toString());
    }
}
