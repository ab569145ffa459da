/*
 * Checks the title's five-entry menu and what each entry does: a new game with its loading bar and
 * opening, continuing from the saved record, help and about pages with clamped scrolling, and
 * exit. The save tests write record 1 of the store from the menu's save page and read it back with
 * Host.saved. They then build a second Host, which restarts the MIDlet so the saved game is loaded
 * afresh.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleTest {

    @Test
    public void upAndDownWrapOverTheFiveEntries() throws Exception {
        Host host = Host.atTitle();
        host.keys(Host.UP).tick(1);
        // UP from entry 0 wraps to the last entry, 4, and DOWN wraps back to 0.
        assertEquals(4, host.game.menuIndex);
        host.keys(Host.DOWN).tick(1);
        assertEquals(0, host.game.menuIndex);
    }

    @Test
    public void newGameRunsTheBarAndOpeningThenTheDialogueGivesStage1() throws Exception {
        Host host = Host.atTitle();
        // Level 7 and 5 gold are set so the new game can be seen resetting them to level 1 and 300
        // gold.
        host.game.player.level = 7;
        host.game.player.gold = 5;
        // 25 ticks fill loadingProgress to 100 while the title stays up, and the next tick opens
        // scene 14.
        host.keys(Host.FIRE).tick(25);
        assertEquals(2, host.game.sceneId);
        assertEquals(100, host.game.loadingProgress);
        assertEquals(1, host.game.player.level);
        assertEquals(300, host.game.player.gold);
        host.tick(1);
        assertEquals(14, host.game.sceneId);
        host.until(() -> host.game.sceneId == 5).tick(1);
        assertEquals(10, host.game.sceneId);
        // The opening dialogue runs 19 lines, 0 to 18, each advanced by one FIRE and a tick.
        for (int line = 0; line < 19; line++) {
            assertEquals(line, host.game.dialogScreen.lineIndex);
            host.keys(Host.FIRE).tick(1);
        }
        assertEquals(5, host.game.sceneId);
        assertEquals(1, host.game.storyStage);
    }

    @Test
    public void savedGameContinuesAfterARestartAndNoSavesNothing() throws Exception {
        Host host = Host.inTown();
        host.game.player.level = 4;
        host.game.player.hp = 77;
        host.game.player.middleMpPills = 2;
        host.keys(Host.LEFT_SOFT).page(1, 1).keys(Host.FIRE).until(() -> host.game.menuState == 0);
        byte[] record = Host.saved();
        assertEquals(84, record.length);

        host.game.player.level = 9;
        // RIGHT then FIRE on the save page declines, so the record must stay the same byte for
        // byte even though the level is now 9.
        host.page(1, 1).keys(Host.RIGHT).tick(1).keys(Host.FIRE).tick(1);
        assertEquals(0, host.game.menuState);
        assertArrayEquals(record, Host.saved());

        Host restarted = Host.atTitle();
        // DOWN to entry 1 and FIRE continue from the record, straight into the town, scene 5.
        restarted.keys(Host.DOWN, Host.FIRE).until(() -> restarted.game.sceneId != 2);
        assertEquals(5, restarted.game.sceneId);
        assertEquals(4, restarted.game.player.level);
        assertEquals(77, restarted.game.player.hp);
        assertEquals(2, restarted.game.player.middleMpPills);
        assertEquals(1, restarted.game.storyStage);
    }

    @Test
    public void continuingAStage0SaveStartsANewGame() throws Exception {
        Host host = Host.inTown();
        // A record saved at stage 0 counts as no game: continuing it leads to the opening, scene
        // 14, with a fresh level 1.
        host.game.storyStage = 0;
        host.game.player.level = 4;
        host.keys(Host.LEFT_SOFT).page(1, 1).keys(Host.FIRE).until(() -> host.game.menuState == 0);

        Host restarted = Host.atTitle();
        restarted.keys(Host.DOWN, Host.FIRE).until(() -> restarted.game.sceneId != 2);
        assertEquals(14, restarted.game.sceneId);
        assertEquals(1, restarted.game.player.level);
    }

    @Test
    public void helpAndAboutScrollWithinTheirClampsAndGoBack() throws Exception {
        Host host = Host.atTitle();
        host.keys(Host.DOWN, Host.DOWN).tick(1).keys(Host.FIRE).tick(1);
        assertEquals(3, host.game.sceneId);
        host.keys(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN).tick(1);
        // Five DOWN presses stop at -12 and four UP presses stop at 36, the bounds of the help
        // page's scroll.
        assertEquals(-12, host.game.textY);
        host.keys(Host.UP).tick(1);
        assertEquals(0, host.game.textY);
        host.keys(Host.UP, Host.UP, Host.UP, Host.UP).tick(1);
        assertEquals(36, host.game.textY);
        host.keys(Host.RIGHT_SOFT).tick(1);
        assertEquals(2, host.game.sceneId);

        host.keys(Host.DOWN).tick(1).keys(Host.FIRE).tick(1);
        assertEquals(4, host.game.sceneId);
        for (int i = 0; i < 20; i++) {
            host.keys(Host.DOWN);
        }
        host.tick(1);
        // Twenty DOWN presses on the about page stop at its lower bound, -180.
        assertEquals(-180, host.game.textY);
        host.keys(Host.RIGHT_SOFT).tick(1);
        assertEquals(2, host.game.sceneId);
    }

    @Test
    public void exitQuitsTheMidlet() throws Exception {
        Host host = Host.atTitle();
        // UP from entry 0 selects exit, entry 4; FIRE ends the MIDlet and the emulator returns to
        // its launcher.
        host.keys(Host.UP).tick(1).keys(Host.FIRE);
        assertNotSame(host.midlet, MIDletBridge.getCurrentMIDlet());
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }
}
