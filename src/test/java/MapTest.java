/*
 * Walks the town, the first maze and the cavern through Host and checks where steps lead, what
 * talking and the gold key do, and that steps on either map start random fights. Positions and
 * view offsets are read from GameScreen's private fields by name with Host.get. In these walks
 * scene 5 is the town, 6 the maze and 7 the cavern.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapTest {

    @Test
    public void townWalksTalksRefillsAndGivesGold() throws Exception {
        Host host = Host.inTown();
        host.game.player.hp = 10;
        host.game.player.mp = 5;
        // A step right and a step left turn the player to face left on the start tile, and FIRE
        // there leaves the scene unchanged.
        host.walk(Host.RIGHT, 1).walk(Host.LEFT, 1).keys(Host.FIRE);
        assertEquals("facing left on the Bear man's spot", 5, host.game.sceneId);

        host.walk(Host.UP, 1).keys(Host.FIRE);
        assertEquals(9, host.game.sceneId);
        assertEquals(7, host.game.introScreen.lineIndex);
        assertEquals(100, host.game.player.hp);
        assertEquals(120, host.game.player.mp);
        host.keys(Host.FIRE).tick(1);
        assertEquals(5, host.game.sceneId);

        // From a new game's 300 gold, the gold key brings the total to 400.
        host.keys(Host.KEY_GOLD);
        assertEquals(400, host.game.player.gold);

        host.walk(Host.RIGHT, 4).walk(Host.UP, 4);
        assertEquals(10, host.get("playerX1"));
        assertEquals(9, host.get("playerY1"));
        // The view follows the player: with the player at (10, 9) it stands at (5, 4).
        assertEquals(5, host.get("viewX1"));
        assertEquals(4, host.get("viewY1"));
        host.keys(Host.FIRE);
        assertEquals(9, host.game.sceneId);
        assertEquals(2, host.game.introScreen.lineIndex);
    }

    @Test
    public void townExitLeadsToTheFirstMaze() throws Exception {
        Host host = Host.inTown().walk(Host.RIGHT, 4).walk(Host.DOWN, 6);
        assertEquals(5, host.game.sceneId);
        host.until(() -> host.game.sceneId == 6);
        assertEquals(1, host.get("playerX2"));
        assertEquals(3, host.get("playerY2"));
    }

    @Test
    public void mazeLeadsBackToTownAndFromStage3IntoTheCavernAndBack() throws Exception {
        Host host = Host.inMaze().walk(Host.LEFT, 1);
        host.until(() -> host.game.sceneId == 5 && !host.game.townStripsOpening);
        host.walk(Host.DOWN, 1).until(() -> host.game.sceneId == 6 && !host.game.mazeStripsOpening);

        host.walk(Host.RIGHT, 19).walk(Host.UP, 3).tick(10);
        // Before stage 3 tile 20 is shut, so the UP steps stop at row 1 and even ten ticks bring
        // no scene change.
        assertEquals("tile 20 is shut before stage 3", 6, host.game.sceneId);
        assertEquals(1, host.get("playerY2"));
        host.game.storyStage = 3;
        host.walk(Host.UP, 1).until(() -> host.game.sceneId == 7 && !host.game.cavernStripsOpening);

        host.walk(Host.RIGHT, 35).walk(Host.UP, 3);
        assertEquals(36, host.get("playerX3"));
        assertEquals(1, host.get("playerY3"));
        // Going back down and left along the cavern leads out to the maze at column 20.
        host.walk(Host.DOWN, 2).walk(Host.LEFT, 35);
        host.until(() -> host.game.sceneId == 6);
        assertEquals(20, host.get("playerX2"));
    }

    /** Walks up and down until a step meets enemies, then runs back to the map. */
    static Host meetEnemies(Host host) {
        // The map's scene is kept so the run can be seen to return to it, with stripHeight0 back
        // at 0.
        short map = host.game.sceneId;
        for (int i = 0; !host.game.encounterTrigger; i++) {
            assertTrue("no encounter", i < 4000);
            // Alternates 20 steps down and 20 up so the walk stays near where it began; 4000
            // presses without an encounter fail the test.
            host.keys(i % 40 < 20 ? Host.DOWN : Host.UP);
        }
        host.until(() -> host.game.sceneId == 11 || host.game.sceneId == 12);
        return host.command(1, 1).until(() -> host.game.sceneId == map && host.game.stripHeight0 == 0);
    }

    @Test
    public void stepsInTheMazeAndTheCavernMeetEnemies() throws Exception {
        Host host = meetEnemies(Host.inMaze());
        // fightReturnMap is 0 after a maze fight and 1 after a cavern fight.
        assertEquals(0, host.game.fightReturnMap);
        host.game.storyStage = 3;
        host.walk(Host.RIGHT, 19).walk(Host.UP, 40).until(() -> host.game.sceneId == 7 && !host.game.cavernStripsOpening);
        assertEquals(1, meetEnemies(host).game.fightReturnMap);
    }
}
