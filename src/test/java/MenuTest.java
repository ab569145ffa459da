/*
 * Opens the map menu with the left soft key and checks its pages through Host.page, which picks a
 * page by its column and row in the menu's grid: status, pills, quest text, music, save, and the
 * exit to the title. menuState names the open page, and the right soft key leaves it. The tests
 * also check that a pill press cannot carry over into a confirmation on another page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    @Test
    public void pagesShowStatusQuestAndMusicThenReturnOrExit() throws Exception {
        Host host = Host.inTown().walk(Host.RIGHT, 1);
        host.keys(Host.LEFT_SOFT).page(0, 0);
        assertEquals(1, host.game.menuState);
        // The status page draws HP over its maximum, so one line ends in /100.
        assertTrue(host.text().contains("/100\n"));
        host.keys(Host.RIGHT_SOFT).page(2, 0);
        assertEquals(3, host.game.menuState);
        assertTrue(host.text().startsWith("Go to South and defeat "));

        // On the music page RIGHT then FIRE turns music off; opening the page again and pressing
        // FIRE at once turns it back on.
        host.keys(Host.RIGHT_SOFT).page(0, 1).keys(Host.RIGHT).tick(1).keys(Host.FIRE);
        assertFalse(host.game.musicOn);
        host.page(0, 1).keys(Host.FIRE).tick(1);
        assertTrue(host.game.musicOn);

        host.keys(Host.RIGHT_SOFT, Host.FIRE).tick(1);
        assertEquals(5, host.game.sceneId);
        // The step right at the start put the player on column 7, and leaving the menu keeps that
        // position.
        assertEquals(7, host.get("playerX1"));
        host.keys(Host.LEFT_SOFT).page(2, 1).keys(Host.FIRE).tick(1);
        assertEquals(2, host.game.sceneId);
    }

    @Test
    public void pillsHealOnlyWhileInStockAndBelowTheMaximum() throws Exception {
        Host host = Host.inTown();
        host.game.player.hp = 50;
        host.keys(Host.LEFT_SOFT).page(1, 0).keys(Host.FIRE).tick(1);
        assertEquals(100, host.game.player.hp);
        assertEquals(2, host.game.player.smallHpPills);
        host.keys(Host.FIRE).tick(1);
        // At full HP, FIRE on the small pill leaves the stock at 2.
        assertEquals("full HP uses no pill", 2, host.game.player.smallHpPills);

        host.game.player.hp = 50;
        host.keys(Host.DOWN, Host.FIRE).tick(1);
        // DOWN selects the middle HP pill, which a new game has none of, so HP stays at 50.
        assertEquals("no middle HP pill in stock", 50, host.game.player.hp);
        host.game.player.mp = 0;
        host.keys(Host.DOWN, Host.DOWN, Host.FIRE).tick(1);
        assertEquals(120, host.game.player.mp);
        // Two more DOWN presses reach the small MP pill, which fills MP to 120 and leaves 4 in
        // stock.
        assertEquals(4, host.game.player.smallMpPills);
    }

    @Test
    public void aPillPressLeavesNothingThatConfirmsAnotherPage() throws Exception {
        Host host = Host.inTown();
        host.keys(Host.LEFT_SOFT).page(1, 0).keys(Host.FIRE).tick(1);
        host.keys(Host.RIGHT_SOFT).page(2, 1).tick(1);
        assertEquals(8, host.game.sceneId);
        assertEquals(7, host.game.menuState);

        // A pill FIRE followed at once by the right soft key and a move to the save page must not
        // count as a save confirmation.
        host.keys(Host.RIGHT, Host.FIRE).page(1, 0).keys(Host.FIRE, Host.RIGHT_SOFT).page(1, 1);
        assertEquals(5, host.game.menuState);
        assertFalse("a press left on the item page before a tick saves", host.game.saveDoneShown);
    }
}
