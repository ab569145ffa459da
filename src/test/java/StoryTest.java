/*
 * Plays the story through its stages. The maze's story fight sets stage 2 and the Bear man's talk
 * then gives stage 3; the cavern boss fight sets stage 4 and the next talk gives stage 5 and the
 * ending, scene 15, which scrolls before a key leads back to the title. The tests check the dialog
 * line index at every FIRE.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryTest {

    /** From the town's exit, walks back to the Bear man at (6, 12) and talks to him. */
    static Host talkToTheBearMan(Host host) {
        // Waits until the town is shown and its strips have stopped opening before any step is
        // taken.
        host.until(() -> host.game.sceneId == 5 && !host.game.townStripsOpening);
        return host.walk(Host.UP, 6).walk(Host.LEFT, 4).walk(Host.UP, 1).keys(Host.FIRE);
    }

    @Test
    public void theStoryFightThenTheBearManGiveStage3() throws Exception {
        Host host = Host.inMaze().storyFight();
        assertEquals(2, host.game.storyStage);
        host.win().until(() -> host.game.sceneId == 6 && !host.game.mazeStripsOpening);
        talkToTheBearMan(host.walk(Host.LEFT, 34).walk(Host.UP, 3).walk(Host.LEFT, 1));
        assertEquals(10, host.game.sceneId);
        for (int line = 19; line <= 28; line++) {
            assertEquals(line, host.game.dialogScreen.lineIndex);
            host.keys(Host.FIRE).tick(1);
        }
        assertEquals(5, host.game.sceneId);
        assertEquals(3, host.game.storyStage);
    }

    @Test
    public void theBossThenTheBearManGiveStage5AndTheEnding() throws Exception {
        Host host = Host.inMaze();
        host.game.storyStage = 3;
        host.walk(Host.RIGHT, 19).walk(Host.UP, 3).until(() -> host.game.sceneId == 7 && !host.game.cavernStripsOpening);
        // FIRE at the cavern's far corner starts the boss fight, enemyKind 3, and moves the stage
        // to 4.
        host.walk(Host.RIGHT, 35).walk(Host.UP, 3).keys(Host.FIRE).until(() -> host.game.sceneId == 11);
        assertEquals(4, host.game.storyStage);
        assertEquals(3, host.game.enemyKind);
        host.win().until(() -> host.game.sceneId == 7 && !host.game.cavernStripsOpening);

        host.walk(Host.DOWN, 2).walk(Host.LEFT, 35).until(() -> host.game.sceneId == 6 && !host.game.mazeStripsOpening);
        talkToTheBearMan(host.walk(Host.DOWN, 2).walk(Host.LEFT, 19));
        for (int line = 29; line <= 34; line++) {
            assertEquals(line, host.game.dialogScreen.lineIndex);
            host.keys(Host.FIRE).tick(1);
        }
        assertEquals(5, host.game.storyStage);
        // One more tick after the last line opens the ending, scene 15.
        host.tick(1);
        assertEquals(15, host.game.sceneId);
    }

    @Test
    public void theEndingScrollsToItsStopBeforeAKeyReturnsToTheTitle() throws Exception {
        Host host = Host.inTown();
        host.game.storyStage = 4;
        // Setting stage 4 directly skips the boss; the first FIRE starts the talk and the other
        // six run the dialogue to the ending.
        host.walk(Host.UP, 1).keys(Host.FIRE, Host.FIRE, Host.FIRE, Host.FIRE, Host.FIRE, Host.FIRE, Host.FIRE);
        // A FIRE after 212 ticks is ignored while the text still scrolls; on the next tick
        // endingTextY reaches its stop at -218, and only after that does FIRE return to the title.
        host.until(() -> host.game.sceneId == 15).tick(212).keys(Host.FIRE);
        assertEquals(15, host.game.sceneId);
        host.tick(1);
        assertEquals(-218, host.game.endingTextY);
        host.tick(1).keys(Host.FIRE);
        assertEquals(2, host.game.sceneId);
    }
}
