/*
 * Drives story and random fights through Host's headless game and checks the rules of a fight
 * round: the damage sums, the rewards and level-up after a win, the MP and level that spells need,
 * pill use from the item menu, running away, game over, and targeting with two enemies. Each test
 * builds its fight with Host.inMaze, then storyFight or fight(scene), and picks commands by grid
 * position with command(x, y). roundStep, the banner flags and sceneId mark how far a round has
 * gone, and until ticks updateGame until one of them is reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {

    /**
     * Sums all six pill stocks, so a test can see whether a win added one pill of any kind without
     * knowing which kind.
     */
    static int pills(PlayerStats p) {
        return p.smallHpPills + p.middleHpPills + p.bigHpPills + p.smallMpPills + p.middleMpPills + p.bigMpPills;
    }

    @Test
    public void attackTakesRollPlusAttackLessDefenseAndTheEnemyHitsBack() throws Exception {
        Host host = Host.inMaze().storyFight();
        assertEquals(2, host.game.storyStage);
        // Command (1, 1) is the run command, which runEndsARandomFight also uses; in a story fight
        // it must not set fightEndPending, even after a tick.
        host.command(1, 1).tick(1);
        assertFalse("no run from a story fight", host.game.fightEndPending);

        host.command(0, 0).until(() -> host.game.roundStep == 3);
        // The hit depends on the random damageRoll, so the expected HP is rebuilt from it: with a
        // roll of 7 the enemy drops from 160 to 160 - (7 + 45 - 35) = 143.
        assertEquals(160 - (host.game.damageRoll + 45 - 35), host.game.settings.enemyHp);
        host.until(() -> host.game.enemyTurnBanner).keys(Host.FIRE).until(() -> host.game.roundStep == 6);
        // Checked once the enemy's turn reaches step 6: with damageRoll at 7 the player is
        // expected at 100 - 55 + 30 + 7 = 82 HP.
        assertEquals(100 - 55 + 30 + host.game.damageRoll, host.game.player.hp);
        host.until(() -> host.game.playerTurnBanner);
    }

    @Test
    public void winGivesExpAndAPillLevelsUpAndLeadsBackToTheMaze() throws Exception {
        Host host = Host.inMaze().storyFight();
        PlayerStats p = host.game.player;
        // An attack of 1000 ends the fight in one blow, and the win's exp takes 90 up to 155, past
        // the 100 that the asserts below show the first level-up taking.
        p.attack = 1000;
        p.exp = 90;
        int pills = pills(p);
        host.command(0, 0).until(() -> host.game.rewardShown);
        assertEquals(155, p.exp);
        // Only a pillKind of 5 or less adds a pill, so the total grows by one or stays the same.
        assertEquals(pills + (host.game.pillKind <= 5 ? 1 : 0), pills(p));
        host.keys(Host.FIRE).until(() -> host.game.roundStep == 11);
        assertEquals(2, p.level);
        // The level-up takes its threshold off the exp, 155 - 100 = 55, and the next threshold
        // becomes 150.
        assertEquals(55, p.exp);
        assertEquals(150, p.expToNext);
        host.keys(Host.FIRE).until(() -> host.game.sceneId == 6);
        // Back in the maze the player stands on the story fight's tile, (35, 6).
        assertEquals(35, host.get("playerX2"));
        assertEquals(6, host.get("playerY2"));
    }

    @Test
    public void spellsNeedTheirMpAndLevel() throws Exception {
        Host host = Host.inMaze().storyFight();
        PlayerStats p = host.game.player;
        p.mp = 10;
        // Command (1, 0) opens the spell list; with only 10 MP the first spell is refused and the
        // round never starts, so roundStep stays 0.
        host.command(1, 0).keys(Host.FIRE);
        assertEquals(0, host.game.roundStep);
        p.mp = 120;
        // With MP restored, the second and third spells are tried in turn, and at level 1 both are
        // refused.
        host.keys(Host.DOWN).tick(1).keys(Host.FIRE).keys(Host.DOWN).tick(1).keys(Host.FIRE);
        assertEquals("Nature Cure and Nature fast need levels 3 and 6", 0, host.game.roundStep);

        // Back up to the first spell: it costs 20 MP (120 to 100) and hits for roll + 45 + 10 with
        // no defense taken off, so a roll of 7 leaves 160 - 62 = 98.
        host.keys(Host.UP, Host.UP).tick(1).keys(Host.FIRE, Host.FIRE).until(() -> host.game.roundStep == 3);
        assertEquals(100, p.mp);
        assertEquals(160 - (host.game.damageRoll + 45 + 10), host.game.settings.enemyHp);
    }

    @Test
    public void itemMenuHealsAndEndsTheTurn() throws Exception {
        Host host = Host.inMaze().storyFight();
        PlayerStats p = host.game.player;
        // Command (0, 1) opens the item menu; at full HP the small HP pill is not used and the
        // menu stays open.
        host.command(0, 1).keys(Host.FIRE).tick(1);
        assertTrue("full HP: the menu waits", host.game.itemMenuOpen);
        assertEquals(3, p.smallHpPills);
        p.hp = 50;
        // At 50 HP the small pill restores the 100 maximum and takes one from stock; the following
        // tick hands the turn to the enemy.
        host.keys(Host.FIRE).tick(1);
        assertEquals(100, p.hp);
        assertEquals(2, p.smallHpPills);
        host.tick(1);
        assertTrue(host.game.enemyTurnBanner);
    }

    @Test
    public void runEndsARandomFight() throws Exception {
        // Scene 11 is the one-enemy fight that storyFight also waits for; running from a random
        // one returns to the maze, scene 6.
        Host host = Host.inMaze().fight(11);
        host.command(1, 1).until(() -> host.game.sceneId == 6);
    }

    @Test
    public void noHpLeftIsGameOverAndAKeyReturnsToTheTitle() throws Exception {
        Host host = Host.inMaze().storyFight();
        // With 1 HP the enemy's first hit ends the player; scene 13 follows, and one FIRE there
        // leads to the title, scene 2.
        host.game.player.hp = 1;
        host.command(0, 0).until(() -> host.game.enemyTurnBanner).keys(Host.FIRE);
        host.until(() -> host.game.sceneId == 13).keys(Host.FIRE);
        assertEquals(2, host.game.sceneId);
    }

    @Test
    public void theTargetMenuPicksTheEnemyAndBothMustFall() throws Exception {
        Host host = Host.inMaze().fight(12);
        host.game.player.attack = 1000;
        // The extra FIRE confirms the target menu's first choice; attack 1000 fells the first
        // enemy, marked by enemyRowA at -2, while the second keeps its 130 HP and no reward shows
        // yet.
        host.command(0, 0).keys(Host.FIRE).until(() -> host.game.roundStep == 5);
        assertEquals(-2, host.game.enemyRowA);
        assertEquals(130, host.game.settings.secondEnemyHp);
        assertFalse(host.game.rewardShown);

        host.until(() -> host.game.enemyTurnBanner).keys(Host.FIRE).until(() -> host.game.playerTurnBanner);
        host.command(0, 0).keys(Host.FIRE).until(() -> host.game.rewardShown);
        // The reward holds both enemies' exp, 25 + 45 = 70.
        assertEquals(25 + 45, host.game.player.exp);
        // Step 17 follows the reward in a two-enemy fight, and one more FIRE returns to the maze.
        host.keys(Host.FIRE).until(() -> host.game.roundStep == 17).keys(Host.FIRE);
        host.until(() -> host.game.sceneId == 6);
    }

    @Test
    public void theNumberShownForAHitOnTheSecondEnemyIsTheHpItLost() throws Exception {
        Host host = Host.inMaze().fight(12);
        // DOWN moves the target menu to the second enemy before FIRE confirms it.
        host.command(0, 0).keys(Host.DOWN).tick(1).keys(Host.FIRE).until(() -> host.game.damageShownB);
        int lost = 130 - host.game.settings.secondEnemyHp;
        assertEquals(host.game.damageRoll + 45 - 25, lost);
        // text() records every string paint draws, so the damage figure must be drawn as its own
        // line, such as -40 for a loss of 40.
        assertTrue(host.text().contains("-" + lost + "\n"));
    }
}
