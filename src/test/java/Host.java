import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs swakzMIDlet in MicroEmulator's headless device and plays it as the host does: keys go to
 * GameScreen.keyPressed and time to GameScreen.updateGame, once the test has stopped the game's own
 * loop.
 */
class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = Canvas.KEY_NUM5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_GOLD = Canvas.KEY_NUM3;

    final swakzMIDlet midlet;
    final GameScreen game;

    /** Starts the MIDlet: the first time by booting the device, later by the host's restart. */
    Host() {
        if (MIDletBridge.getMicroEmulator() == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "swakzMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (swakzMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
    }

    /** A started game whose logos have run on their timers to the title; its loop is stopped. */
    static Host atTitle() throws InterruptedException {
        Host host = new Host();
        for (int i = 0; host.game.sceneId != 2; i++) {
            assertTrue("no title", i < 500);
            Thread.sleep(20);
        }
        host.game.exitRequested = true;
        Thread.sleep(150);
        return host;
    }

    /** A new game played to story stage 1 in the town, at the start (6, 12). */
    static Host inTown() throws InterruptedException {
        Host host = atTitle().keys(FIRE);
        host.until(() -> host.game.sceneId == 10);
        for (int i = 0; i < 19; i++) {
            host.keys(FIRE);
        }
        host.tick(1);
        return host;
    }

    Host keys(int... codes) {
        for (int code : codes) {
            game.keyPressed(code);
        }
        return this;
    }

    /** Steps on a map; a random encounter that a step rolls is dropped, so the walk is plain. */
    Host walk(int key, int steps) {
        for (int i = 0; i < steps; i++) {
            game.keyPressed(key);
            game.encounterTrigger = false;
        }
        return this;
    }

    Host tick(int n) {
        for (int i = 0; i < n; i++) {
            game.updateGame();
        }
        return this;
    }

    Host until(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("never happened", i < 1000);
            game.updateGame();
        }
        return this;
    }

    /** A new game walked from the town's start to its exit and into the first maze, at (1, 3). */
    static Host inMaze() throws InterruptedException {
        Host host = inTown().walk(RIGHT, 4).walk(DOWN, 6);
        return host.until(() -> host.game.sceneId == 6 && !host.game.mazeStripsOpening);
    }

    /** From the first maze's start at stage 1, walks to (35, 6) and starts the story fight. */
    Host storyFight() {
        walk(DOWN, 3).walk(RIGHT, 34).walk(UP, 1).keys(FIRE);
        return until(() -> game.sceneId == 11);
    }

    /** Strikes the one enemy down, then confirms the pill screen and any level-up to leave. */
    Host win() {
        game.player.attack = 1000;
        command(0, 0).until(() -> game.rewardShown).keys(FIRE);
        return until(() -> game.roundStep == 11).keys(FIRE);
    }

    /** In the open menu's grid, opens the page at (column, row). */
    Host page(int column, int row) {
        keys(LEFT, LEFT, UP).tick(1);
        for (int i = 0; i < column; i++) {
            keys(RIGHT);
        }
        for (int i = 0; i < row; i++) {
            keys(DOWN);
        }
        return tick(1).keys(LEFT_SOFT).tick(1);
    }

    /** On a map, meets random enemies until a fight of the given scene comes; others are run from. */
    Host fight(int scene) {
        short map = game.sceneId;
        for (int i = 0; i < 60; i++) {
            game.encounterTrigger = true;
            until(() -> game.sceneId == 11 || game.sceneId == 12);
            if (game.sceneId == scene) {
                return this;
            }
            command(1, 1).until(() -> game.sceneId == map && game.stripHeight0 == 0);
        }
        throw new AssertionError("no fight in scene " + scene);
    }

    /** Waits for a fight to open, dismisses the turn banner and picks the command at (x, y). */
    Host command(int x, int y) {
        until(() -> !game.fightStripsOpening);
        if (game.playerTurnBanner) {
            keys(FIRE);
        }
        keys(LEFT, UP).tick(1);
        for (int i = 0; i < x; i++) {
            keys(RIGHT);
        }
        for (int i = 0; i < y; i++) {
            keys(DOWN);
        }
        return tick(1).keys(FIRE);
    }

    /** A private field of the game, such as a position on a map. */
    int get(String field) throws Exception {
        Field f = GameScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(game);
    }

    /** The text that paint draws for the current state, one string a line. */
    String text() {
        final StringBuilder text = new StringBuilder();
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        Graphics2D screen = (Graphics2D) image.getImage().getGraphics();
        screen.setClip(0, 0, 176, 208);
        game.paint(new J2SEDisplayGraphics(screen, image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }
        });
        return text.toString();
    }

    /** Record 1 of the game's store. */
    static byte[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("magic", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }
}
