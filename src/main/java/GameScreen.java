/*
 * Runs a small tile-map role-playing game on one full-screen canvas. sceneId chooses which branch
 * of updateGame, paint and keyPressed is active, and setScene swaps in that scene's images and map
 * data. A thread started in the constructor executes run, which calls updateGame, startMusic and
 * repaint at most once every 120 ms; keyPressed mostly sets flags and counters that the next
 * updateGame tick acts on. The scenes chain as logos 0 and 1, title 2, help 3, about 4, town 5,
 * maze 6, cavern 7, pause menu 8, message screens 9 and 10, single-enemy fight 11, two-enemy fight
 * 12, defeat 13, opening 14 and ending 15. Screen wipes share 16 strip heights, battles step
 * through roundStep, storyStage gates the plot, and progress is stored in the record store "magic"
 * as one record of 21 ints.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Extends FullCanvas, so paint gets the whole screen; every draw call here assumes 176 × 208
 * pixels. It implements Runnable so the constructor can hand this object to its own game-loop
 * thread, whose run method drives updateGame and repaint.
 */
public class GameScreen extends FullCanvas implements Runnable {

    /**
     * Each image field is loaded by setScene for the scenes that draw it and set to null when that
     * scene is left, so only the current scene's pictures stay referenced. openingMagicImage and
     * middleMenuImage are the exceptions: the constructor loads them once and setScene never
     * clears them.
     */
    private Image logoImage;
    private Image startImage;
    private Image loadingImage;
    private Image helpImage;
    private Image aboutImage;
    /**
     * mapImage holds a different picture in each scene that uses it: the tile sheet in the town
     * and maze, another sheet in the cavern, the fight backdrops in scenes 11 and 12, and a
     * whole-screen picture in scenes 13 and 14.
     */
    private Image mapImage;
    private Image playerImage;
    private Image npcImage;
    private Image openingMagicImage;
    private Image middleMenuImage;
    private Image middleFontImage;
    private Image thingsImage;
    private Image playerFightImage;
    private Image bossFightImage;
    private Image fightStatusImage;
    private Image fightMenuImage;
    private Image fightEndImage;

    /**
     * Title-menu entry 0–4, matching keyPressed's switch: new game, load, help, about, quit.
     * keyPressed moves it by one and updateGame wraps it, so 5 becomes 0 and -1 becomes 4. paint
     * also uses it as the 32 px row of startImage to draw.
     */
    byte menuIndex = 0;
    /**
     * Column of the 18 px wide player frame. Each move key adds 1 even when the step is blocked,
     * and the map scenes reset it to 0 once it passes 3, giving a four-frame walk cycle.
     */
    byte walkFrame = 0;
    /**
     * Row of the 24 px tall player frame, set from the last move key: 0 down, 1 left, 2 right, 3
     * up. Talking and the story triggers in keyPressed require 3, so the player must face up at
     * the spot. Map changes set it so the player faces away from the exit just used.
     */
    byte facing = 3;
    /**
     * Pause-menu page: 0 the icon grid, 1 status, 2 bag, 3 quest text, 4 music, 5 save, 6 return
     * to the map, 7 exit to the title. Pages 4–7 are yes/no dialogs that share confirmCursor and
     * confirmPressCount, and paint draws them with the same dialog box.
     */
    byte menuState = 0;
    /**
     * Grid slot 0–5, recomputed each tick as menuColumn + 3 × menuRow; for example column 2, row 1
     * gives 5. It picks the label strip paint draws under the grid and the page that the -6 key
     * opens.
     */
    byte menuSlot = 0;
    /**
     * Grid column 0–2 and row 0–1. keyPressed moves them by one per key, and updateGame clamps
     * them on its next tick rather than wrapping.
     */
    byte menuColumn = 0;
    byte menuRow = 0;
    /**
     * Drawn bag cursor, clamped to 0–5 in keyPressed itself. subMenuRow moves with it and picks
     * the pill to use, but only updateGame clamps it, so the two agree again after each tick. The
     * -7 key resets both to 0.
     */
    byte itemCursor = 0;
    byte subCursor = 0;
    byte fightTemp5 = 0;
    /**
     * Map the pause menu returns to, recorded when -6 opens the menu: 0 town (scene 5), 1 maze
     * (scene 6), 2 cavern (scene 7).
     */
    byte exitTarget = 0;
    byte subMenuRow = 0;
    /**
     * Yes (0) or no (1) in the pause-menu dialogs, clamped to 0–1 each tick. paint moves the
     * highlight 88 px to the right for no.
     */
    byte confirmCursor = 0;
    /**
     * Confirm presses on the bag or a yes/no page. keyPressed only counts them; updateGame carries
     * out the action on its next tick and clears the count, so the effect follows the key by up to
     * one tick.
     */
    byte confirmPressCount = 0;

    /**
     * 0 for fights entered from the maze, 1 for fights from the cavern. paint draws damage numbers
     * red for 0 and yellow for 1.
     */
    byte fightBackdrop = 0;
    /**
     * Column of the 48 px player fight frame. The idle toggle keeps it at 0–1; a swing runs it up
     * past 6, or past 4 against the lower enemy of a pair, before it returns to 0.
     */
    byte attackFrame = 0;
    byte enemyFrame = 0;
    byte commandCursorX = 0;
    byte commandCursorY = 0;
    /**
     * Tick counter for the single enemy's hit shake and for the player's hit shake in both fights.
     * Each shake ends once it passes 3, that is after four ticks, and the counter is cleared for
     * the next one.
     */
    byte animTicks = 0;
    /**
     * Sprite column and row of the upper (A) and lower (B) enemy in the two-enemy fight. The rows
     * double as state: -2 marks a defeated enemy, and -1 marks that the victory has already been
     * paid out.
     */
    byte enemyFrameA = 0;
    byte enemyRowA = 0;
    byte enemyFrameB = 0;
    byte enemyRowB = 0;
    /**
     * Chosen target in the two-enemy fight: 0 the upper enemy (the enemy fields in settings), 1
     * the lower one (the secondEnemy fields). updateGame forces it away from a defeated enemy.
     */
    byte targetRow = 0;
    /**
     * Shake tick counters for enemies A and B in the two-enemy fight; each shake lasts four ticks.
     */
    byte attackTicksA = 0;
    byte attackTicksB = 0;
    /**
     * Frame counters for the attack spell (90 × 40 cells), the cure (48 × 64) and the level-up
     * effect (48 × 52), all cut from playerFightImage by paint.
     */
    byte spellFrame = 0;
    byte cureFrame = 0;
    byte levelUpFrame = 0;

    /**
     * Magic-menu entry 0–2, clamped each fight tick: 0 the 20 MP attack spell, 1 the 35 MP cure, 2
     * the 75 MP attack spell. paint doubles the shown damage number when it is 2, and the round
     * resets reset it to 0.
     */
    byte fightChoice = 0;
    byte unusedFightCount = 0;
    /**
     * Item-menu cursor drawn in the fight (clamped in keyPressed) and the row that picks the pill
     * (clamped in updateGame). They move together and agree again after each tick.
     */
    byte fightItemCursor = 0;
    byte fightItemRow = 0;
    byte fightSkillTemp = 0;
    /**
     * Where a fight returns: 0 to the maze with mazeStripsOpening, 1 to the cavern with
     * cavernStripsOpening.
     */
    byte fightReturnMap = 0;
    /**
     * Counters for the opening scene 14. flashTick cycles 0–2 once the picture is in place,
     * flashCount counts flashes up to 3, shakeTicks and magicEndTicks time the next steps, and
     * lastPhaseTicks times the final phase. All are reset when the scene ends.
     */
    byte flashTick = 0;

    byte flashCount = 0;
    byte shakeTicks = 0;
    /**
     * Opening-scene phase: 0 while the picture slides in, flashes, shakes and plays the magic; 1
     * for the last four ticks, which draw a different sprite before the town.
     */
    byte openingPhase = 0;
    byte magicEndTicks = 0;
    byte lastPhaseTicks = 0;
    /**
     * Ticks the save-success message has been shown; the dialog closes once it passes 5.
     */
    byte saveTicks = 0;

    /**
     * Progress overlays on the title screen. showLoadProgress leads to the town once the bar
     * fills, and showNewGameProgress leads to the opening scene. The two share loadingProgress and
     * loadingBarWidth.
     */
    boolean showLoadProgress = false;
    /**
     * Wipe flags for the town, maze and cavern. A closing flag grows the 16 strips to 13 px, an
     * opening flag shrinks them to 0, and while either flag of a map is set keyPressed ignores
     * that map's keys.
     */
    boolean townStripsClosing = false;
    boolean townStripsOpening = false;
    boolean mazeStripsClosing = false;
    boolean mazeStripsOpening = false;
    boolean cavernStripsClosing = false;
    boolean cavernStripsOpening = false;
    /**
     * Requested map change, acted on only after the current map's closing wipe finishes.
     * pendingSceneChange goes town to maze, maze to town, or cavern to maze; pendingCavernScene
     * goes maze to cavern.
     */
    boolean pendingSceneChange = false;
    boolean pendingCavernScene = false;
    /**
     * When true, run's call to startMusic requests bgmPlayer.start every tick. The title screen
     * sets it on each tick, and the pause menu's music dialog turns it on or off.
     */
    boolean musicOn = false;
    /**
     * Fight state shared by scenes 11 and 12. commandCursorOn means the 2 × 2 command grid takes
     * input; the banners wait for a confirm; the menu flags show the magic, item and target menus.
     * The attacking, acting, hit and shown flags mark which animation runs, and they also pause
     * the idle frame toggles.
     */
    boolean commandCursorOn = false;
    boolean playerTurnBanner = true;
    boolean enemyTurnBanner = false;
    boolean enemyAttacking = false;
    boolean damageShown = false;
    boolean playerActing = false;
    boolean playerHit = false;
    boolean targetMenuOpen = false;
    boolean enemyAttackingA = false;
    boolean damageShownA = false;
    boolean enemyAttackingB = false;
    boolean damageShownB = false;
    boolean attackSpellCast = false;
    boolean cureCast = false;
    boolean levelUpShown = false;
    boolean magicMenuOpen = false;
    boolean rewardShown = false;
    boolean itemMenuOpen = false;
    /**
     * fightEndPending closes the strips to leave a fight, and fightStripsOpening opens them on
     * entry. While either is set, the fight keys in keyPressed do nothing.
     */
    boolean fightEndPending = false;
    boolean fightStripsOpening = false;
    /**
     * Set by a random encounter step in the maze or cavern. It arms the closing wipe, and the
     * fight starts on the tick after the strips reach 13.
     */
    boolean encounterTrigger = false;
    /**
     * Opening-scene sprites: walkerShown brings in the walking figure once the picture has slid
     * in, flashOn blacks out the letterbox, and magicShown plays the magic animation.
     */
    boolean walkerShown = false;
    boolean flashOn = false;
    boolean magicShown = false;
    boolean showNewGameProgress = false;
    /**
     * Set by talking at a story spot. Like encounterTrigger it closes the strips first, then
     * starts a fixed single-enemy fight.
     */
    boolean storyFightTrigger = false;
    /**
     * Shows the save-success box. It is set from saveGame's result on each tick the save dialog is
     * confirmed.
     */
    boolean saveDoneShown = false;

    /**
     * Heights of the 16 black wipe strips. Every change moves all 16 by the same amount or snaps
     * them together, so they stay equal and the code reads stripHeight0 alone. 0 means no strip,
     * 13 a fully black screen.
     */
    int stripHeight0 = 0;
    int stripHeight1 = 0;
    int stripHeight2 = 0;
    int stripHeight3 = 0;
    int stripHeight4 = 0;
    int stripHeight5 = 0;
    int stripHeight6 = 0;
    int stripHeight7 = 0;
    int stripHeight8 = 0;
    int stripHeight9 = 0;
    int stripHeight10 = 0;
    int stripHeight11 = 0;
    int stripHeight12 = 0;
    int stripHeight13 = 0;
    int stripHeight14 = 0;
    int stripHeight15 = 0;
    /**
     * Width of the loading-bar fill, starting at 8 px. The bar completes when loadingProgress
     * passes 100.
     */
    int loadingBarWidth = 8;
    /**
     * Percentage shown on the title overlay, +4 per tick. It reaches 100 on the 25th tick, drawn
     * with a 108 px bar (8 + 25 × 4). The 26th tick goes over 100, resets both values and changes
     * scene, so 104 is never drawn.
     */
    int loadingProgress = 0;
    /**
     * Fight bar widths in pixels: HP and MP out of 72, exp out of 88. The fight scenes recompute
     * them from player stats each tick; they are also written to and read from the save record.
     */
    int hpBarWidth = 72;
    int mpBarWidth = 72;
    int expBarWidth = 88;
    /**
     * Player's x in the fight. It rests at 116 and moves to 119 and back while the player is hit.
     */
    int playerFightX = 116;
    /**
     * Single enemy's x, resting at 12; when hit it moves between 12 and 17.
     */
    int enemyX = 12;
    // step counter of the current battle round
    int roundStep = 0;
    /**
     * Pair enemies' x: A rests at 16 and shakes to 21, B rests at 0 and shakes to 5.
     */
    int enemyXA = 16;
    int enemyXB = 0;
    /**
     * Fight layout: 1 single enemy, 2 a pair. A victory sets 0, which stops the blocks that test
     * for 1 or 2 and hides the enemies in paint. The return to the map sets 1 again.
     */
    int battleSide = 2;
    /**
     * Row of the single enemy in bossFightImage, and the case of its attack switch. Maze
     * encounters use 0 and 1, cavern encounters 1 and 2, and the story fights 2 and 3. 4 is a row
     * set by kind 3's attack and turned back into 3 when its next attack ends.
     */
    int enemyKind = 0;
    /**
     * Last value from Util.randomRange(0, 9). Player and enemy attacks both overwrite it, and
     * paint recomputes the shown damage number from its current value.
     */
    int damageRoll = 0;
    /**
     * Opening-scene picture offset. openingY slides from -16 to 32 and openingX from -60 to 0;
     * updateGame restores both to these values when the scene ends.
     */
    int openingX = -60;
    int openingY = -16;
    /**
     * Opening-scene frame offsets: walkerFrameX is 0, 48 or 96 across the walker frames, and
     * shakeFrameY is 0 or 32.
     */
    int walkerFrameX = 0;
    int shakeFrameY = 0;
    int magicFrame = 0;
    int storyStage = 0;
    /**
     * Reward roll from Util.randomRange(0, 10) after a win. Values 0–5 give one pill of the
     * matching kind and name it in paint; other values give nothing.
     */
    int pillKind = 0;
    /**
     * Scroll offset of the help and about texts. keyPressed moves it 12 px per press, and
     * updateGame clamps it to each page's range.
     */
    int textY = 36;
    /**
     * Top of the ending text. It starts at the bottom edge of the 208 px screen and scrolls up 2
     * px a tick to -218.
     */
    int endingTextY = 208;

    /**
     * Size bytes read from the head of each map file. Each load overwrites them, so they hold the
     * size of the last file read; drawing and movement use fixed bounds instead.
     */
    private byte mapWidth;
    private byte mapHeight;
    /**
     * Tile layers of the current map. In the town and maze, mapTiles1 is drawn under the sprites,
     * mapTiles2 over them, and mapTiles3 holds walk codes (1 walkable, other values exits). The
     * cavern draws mapTiles1 only and reads its walk codes from mapTiles2.
     */
    private byte[][] mapTiles1;
    private byte[][] mapTiles2;
    private byte[][] mapTiles3;

    /**
     * Town view (top-left visible tile) and player tile. The view follows the player only inside a
     * band, keeping the player 5 columns from the left: from player 6 with view 1, a step right
     * gives player 7 and view 2. New game and load both reset these.
     */
    private int viewX1 = 1;
    private int viewY1 = 7;
    private int playerX1 = 6;
    private int playerY1 = 12;

    /**
     * Maze view and player tile, reset to (0, 0) and (1, 3) by new game and load. They are kept
     * while visiting the pause menu or a fight, so the player comes back to the same tile.
     */
    private int viewX2 = 0;
    private int viewY2 = 0;
    private int playerX2 = 1;
    private int playerY2 = 3;

    /**
     * Cavern view and player tile, with the same reset values as the maze.
     */
    private int viewX3 = 0;
    private int viewY3 = 0;
    private int playerX3 = 1;
    private int playerY3 = 3;

    /**
     * Timers for the two logo scenes, built with 3000 and 6000. updateGame moves on when isExpired
     * reports true and calls restart as it leaves.
     */
    Timeout logoTimeout = new Timeout(3000);
    Timeout logo1Timeout = new Timeout(6000);

    /**
     * Store opened by saveGame and loadGame. Every record method closes it in a finally block, so
     * each save or load opens it again.
     */
    private RecordStore recordStore;
    /**
     * Single source rectangle reused by every Util.drawRegion call in paint. Each draw sets its
     * bounds first, so nothing carries over between draws.
     */
    private Rect clipRect;

    /**
     * Replaced in the constructor by the small proportional font that all text drawing uses.
     */
    public Font font = Font.getDefaultFont();
    public swakzMIDlet midlet;

    public PlayerStats player;
    public Settings settings;
    public IntroScreen introScreen;
    public DialogScreen dialogScreen;

    /**
     * MIDI background music, created once by the constructor from /pic/yy.mid.
     */
    public Player bgmPlayer;

    /**
     * idleFrames counts the 20 ms polls since the last tick; lastFrameTime is when that tick
     * started.
     */
    private int idleFrames = 0;
    private long lastFrameTime = 0;

    private static final int MAX_STAT_SHOW = 50;
    /**
     * Poll period of run's loop in milliseconds. The game ticks themselves are at least 120 ms
     * apart.
     */
    private static final int FRAME_MS = 20;

    /**
     * Ends run's loop when set; only checkExitScene sets it.
     */
    boolean exitRequested;
    private Thread gameThread;
    private short nextScene;
    /**
     * -1 matches no scene. The first setScene call therefore always goes ahead and has no images
     * to release, and updateGame, paint and keyPressed do nothing until showLogo runs.
     */
    public short sceneId = -1;
    InputStream resourceStream;


    /**
     * Starts the game-loop thread, creates the helper objects and the small font, preloads the two
     * images kept for the whole run and prepares the music player. Until showLogo is called
     * sceneId stays -1, so the loop's ticks do nothing.
     */
    public GameScreen(swakzMIDlet midlet) {
        this.midlet = midlet;

        gameThread = new Thread(this);
        gameThread.start();
        this.player = new PlayerStats();
        this.settings = new Settings();
        this.introScreen = new IntroScreen();
        this.dialogScreen = new DialogScreen();
        this.clipRect = new Rect(0, 0, 0, 0);

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        try {
            // These two images load once and are never released by setScene. openingMagicImage is
            // used in scene 14 and middleMenuImage in scene 8.
            openingMagicImage = Image.createImage("/pic/movemofa.png");
            middleMenuImage = Image.createImage("/pic/middlemenu.png");
        } catch (IOException ex) {
            System.out.println("no");
        }
        try {
            // The MIDI resource is opened from the jar and handed to Manager.createPlayer. Each
            // failure type is printed and leaves bgmPlayer unassigned. The player is started later
            // only by startMusic or by the music dialog.
            bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/pic/yy.mid"), "audio/midi");
        } catch (IOException ex) {
            System.out.println("1:"+ex);
        } catch (MediaException ex) {
            System.out.println("2:"+ex);
        } catch (Exception ex) {
            System.out.println("3:"+ex);
        }

    }

    /**
     * Opens the named record store, creating it because of the true argument. Names longer than 32
     * characters, the record-store name limit, and any exception give null instead of an
     * exception.
     */
    public RecordStore openRecordStore(String name) {
        RecordStore store = null;
        if (name.length() > 32) {
            return null;
        }

        try {
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean saveGame() {
        recordStore = openRecordStore("magic");
        try {
            // The first save adds the record, and later saves overwrite it. Each save method uses
            // the store opened here and closes it, and any exception, including one from an
            // unopened store, ends up in this catch. The result tells whether the save was written.
            if (recordStore.getNumRecords() == 0) {
                return saveNewRecord();
            } else {
                return saveRecord();
            }
        } catch (Exception e) {
            System.out.println(1);
        }
        return false;
    }

    public void loadGame() {
        recordStore = openRecordStore("magic");
        try {
            loadRecord();
        } catch (Exception e) {
            System.out.println(2);
        }
    }

    /**
     * Serialises progress as 21 big-endian ints (84 bytes) in a fixed order and adds them as a new
     * record. The first record of a new store gets ID 1, which saveRecord and loadRecord address.
     * Returns true only when addRecord succeeded.
     */
    public boolean saveNewRecord() {
        boolean result = false;
        try {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            DataOutputStream startdos = new DataOutputStream(byteos);

            // The order of these writes is the record layout. saveRecord and loadRecord must keep
            // the same sequence, or values land in the wrong fields on load.
            startdos.writeInt(dialogScreen.lineIndex);
            startdos.writeInt(player.gold);
            startdos.writeInt(player.smallHpPills);
            startdos.writeInt(player.middleHpPills);
            startdos.writeInt(player.bigHpPills);
            startdos.writeInt(player.smallMpPills);
            startdos.writeInt(player.middleMpPills);
            startdos.writeInt(player.bigMpPills);
            startdos.writeInt(player.hp);
            startdos.writeInt(player.maxHp);
            startdos.writeInt(player.mp);
            startdos.writeInt(player.maxMp);
            startdos.writeInt(player.attack);
            startdos.writeInt(player.defense);
            startdos.writeInt(player.expToNext);
            startdos.writeInt(player.exp);
            startdos.writeInt(player.level);
            startdos.writeInt(hpBarWidth);
            startdos.writeInt(mpBarWidth);
            startdos.writeInt(expBarWidth);
            startdos.writeInt(storyStage);

            // The bytes are taken from the memory buffer before the DataOutputStream that wraps it
            // is closed.
            byte[] byteArr = byteos.toByteArray();

            recordStore.addRecord(byteArr, 0, byteArr.length);
            result = true;
            startdos.close();

        } catch (Exception error) {
        } finally {
            // Closing here on success or failure means the next saveGame or loadGame opens the
            // store again; each method in this group follows that rule.
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Same 84-byte layout as saveNewRecord, written over record 1 with setRecord. Returns true
     * after a successful write and false after any exception; the store is closed either way.
     */
    public boolean saveRecord() {

//Создадим потоки
        ByteArrayOutputStream byteos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteos);

        try {

// Запись в RMS:
            dos.writeInt(dialogScreen.lineIndex);
            dos.writeInt(player.gold);
            dos.writeInt(player.smallHpPills);
            dos.writeInt(player.middleHpPills);
            dos.writeInt(player.bigHpPills);
            dos.writeInt(player.smallMpPills);
            dos.writeInt(player.middleMpPills);
            dos.writeInt(player.bigMpPills);
            dos.writeInt(player.hp);
            dos.writeInt(player.maxHp);
            dos.writeInt(player.mp);
            dos.writeInt(player.maxMp);
            dos.writeInt(player.attack);
            dos.writeInt(player.defense);
            dos.writeInt(player.expToNext);
            dos.writeInt(player.exp);
            dos.writeInt(player.level);
            dos.writeInt(hpBarWidth);
            dos.writeInt(mpBarWidth);
            dos.writeInt(expBarWidth);
            dos.writeInt(storyStage);

            byte[] byteArr = byteos.toByteArray();


            recordStore.setRecord(1, byteArr, 0, byteArr.length);
            dos.close();
            return true;
        } catch (Exception e) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Reads record 1 of the store that loadGame opened back into the player, dialogue and bar
     * fields, then closes the store.
     */
    public void loadRecord() {

        try {
            // Fields are read in write order. A missing record throws before anything changes; a
            // record too short throws partway, so fields read before the failure keep their new
            // values and the rest keep their old ones.
            byte[] byteArr = recordStore.getRecord(1);
            ByteArrayInputStream byteis = new ByteArrayInputStream(byteArr);
            DataInputStream dis = new DataInputStream(byteis);

            dialogScreen.lineIndex = dis.readInt();
            player.gold = dis.readInt();
            player.smallHpPills = dis.readInt();
            player.middleHpPills = dis.readInt();
            player.bigHpPills = dis.readInt();
            player.smallMpPills = dis.readInt();
            player.middleMpPills = dis.readInt();
            player.bigMpPills = dis.readInt();
            player.hp = dis.readInt();
            player.maxHp = dis.readInt();
            player.mp = dis.readInt();
            player.maxMp = dis.readInt();
            player.attack = dis.readInt();
            player.defense = dis.readInt();
            player.expToNext = dis.readInt();
            player.exp = dis.readInt();
            player.level = dis.readInt();
            hpBarWidth = dis.readInt();
            mpBarWidth = dis.readInt();
            expBarWidth = dis.readInt();
            storyStage = dis.readInt();

            dis.close();

        } catch (Exception e) {
            System.out.println(3);

        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the scene chain at the first logo.
     */
    void showLogo() {
        setScene((short) 0);
    }


    /**
     * Requests the loop to stop unless the second logo (1) or the title menu (2) is showing. run
     * then finishes its current iteration and returns.
     */
    void checkExitScene() {
        switch (this.sceneId) {
            case 1:
            case 2:
                break;
            default:
                exitRequested = true;
                return;
        }
    }

    /**
     * run calls this after every tick, so start is requested again on each tick while musicOn is
     * true. The pause menu's music-off choice stops the player and clears musicOn, which ends
     * these requests. A MediaException is printed.
     */
    public void startMusic() {
        if (musicOn) {
            try {
                bgmPlayer.start();
            } catch (MediaException ex) {
                System.out.println("4:"+ex);
            }
        }
    }


    /**
     * Draws the current scene from the state fields only. It is synchronized like setScene, so it
     * never runs while images are being swapped. Later draws cover earlier ones, so the order
     * within each case decides what sits on top.
     */
    protected synchronized void paint(Graphics g) {

        switch (sceneId) {
            case 0:
                g.drawImage(logoImage, 0, 0, g.TOP | g.LEFT);

                break;
            case 1:
                g.drawImage(logoImage, 0, 0, g.TOP | g.LEFT);
                break;
            case 2:
                g.drawImage(logoImage, 0, 0, g.TOP | g.LEFT);
                // startImage is a column of 80 × 32 entries; menuIndex picks one, drawn at (100,
                // 168).
                clipRect.setBounds(0, menuIndex*32, 80, 32);
                Util.drawRegion(g, startImage, clipRect, 100, 168);

                if (showLoadProgress) {
                    g.fillRect(0, 0, 176, 208);
                    g.setColor(0,0,0);
                    g.setFont(font);
                    g.setColor( 255, 255, 255);
                    // The overlay shows the percentage, then the bar frame through a 112 × 8 clip
                    // at (32, 176), which lets only the top 8 rows of loadingImage show.
                    g.drawString(""+loadingProgress+"%", 84, 160, g.TOP | g.LEFT);
                    g.setClip(32, 176, 112, 8);
                    g.drawImage(loadingImage, 32, 176, g.TOP | g.LEFT);
                    g.setClip(32, 178, loadingBarWidth, 6);
                    // The fill is the same image drawn 6 px higher, under a clip starting at y
                    // 178, so image rows 8–13 show through, loadingBarWidth pixels wide.
                    g.drawImage(loadingImage, 32, 170, g.TOP | g.LEFT);
                }
                if(showNewGameProgress){
                    g.fillRect(0, 0, 176, 208);
                    g.setColor(0,0,0);
                    g.setFont(font);
                    g.setColor( 255, 255, 255);
                    g.drawString(""+loadingProgress+"%", 84, 160, g.TOP | g.LEFT);
                    g.setClip(32, 176, 112, 8);
                    g.drawImage(loadingImage, 32, 176, g.TOP | g.LEFT);
                    g.setClip(32, 178, loadingBarWidth, 6);
                    g.drawImage(loadingImage, 32, 170, g.TOP | g.LEFT);
                }
                break;
            case 3:
                g.drawImage(helpImage, 0, 0, g.TOP | g.LEFT);
                g.setFont(font);
                g.setColor(191, 80, 247);
                // The clip keeps scrolled lines inside the 156 × 156 text box. With textY at its
                // lowest value, -12, the last line sits at 180 and ends at 192, the bottom of the
                // clip.
                g.setClip(16, 36,156, 156);
                g.drawString("In game and menu:", 16, textY, g.TOP | g.LEFT);
                g.drawString("Direction key control move", 16, textY+12, g.TOP | g.LEFT);
                g.drawString("& the cursor in menu", 16, textY+24, g.TOP | g.LEFT);
                g.drawString("Kye2-Up", 16, textY+36, g.TOP | g.LEFT);
                g.drawString("Kye8-Down", 16, textY+48, g.TOP | g.LEFT);
                g.drawString("Kye4-Left", 16, textY+60, g.TOP | g.LEFT);
                g.drawString("Kye6-Right", 16, textY+72, g.TOP | g.LEFT);
                g.drawString("Kye5-confirm", 16, textY+84, g.TOP | g.LEFT);
                g.drawString("Key0-menu", 16, textY+96, g.TOP | g.LEFT);
                g.drawString("# -help/about", 16, textY+108, g.TOP | g.LEFT);
                g.drawString("* -back game", 16, textY+120, g.TOP | g.LEFT);
                g.drawString("Increase Magic increase 10 ", 16, textY+132, g.TOP | g.LEFT);
                g.drawString("points superfluity hurt", 16, textY+144, g.TOP | g.LEFT);
                g.drawString("Nature Cure recover ", 16, textY+156, g.TOP | g.LEFT);
                g.drawString("oneself by 60% of HP", 16, textY+168, g.TOP | g.LEFT);
                g.drawString("Nature Prompt Attack ", 16, textY+180, g.TOP | g.LEFT);
                g.drawString("increase by 2 times", 16, textY+192, g.TOP | g.LEFT);
                break;
            case 4:
                {
                g.drawImage(aboutImage, 0, 0, g.TOP | g.LEFT);
                g.setFont(font);
                g.setColor(191, 80, 247);
                g.setClip(16, 36,156, 156);
                String[] infoLines = {"Brightplay is a ", "professional company ", "which deals in mobile ", "games and other mobile ", "products,you can find ", "the best and cheapest ", "games here which can ", "make your game ", "experience much more ", "wonderful, each game ", "is selected carefully ", "by our professional ", "staffs in order to ", "make you satisfied. ", "If you have any ", "questions or ", "suggestions, please ", "login our website ", "www.brightplay.example ", "to find the answers ", "or email us at ", "support@brightplay.example, ", "we will be always ", "there and waiting ", "for you!"};
                for (int i = 0; i <infoLines.length; i++) {
                    g.drawString(infoLines[i], 16, (textY)+12*i, g.TOP | g.LEFT);
                }
                break;
                }
            case 5:
                // Town tiles are 16 px square and player frames 18 × 24. The 13 × 11 tile loops
                // below cover exactly 208 × 176 px.
                int w1 = 16;
                int pw1 = 18;
                int ph1 = 24;

                for (int i = this.viewY1; i < (this.viewY1 + 13); i++) { // viewY+13
                    for (int j = this.viewX1; j < (this.viewX1 + 11); j++) { // viewX+11
                        // Tile value v picks cell ((v − 1) mod 10, (v − 1) / 10) of a 10-column
                        // sheet of 16 px cells. For example, v = 23 gives source x 32, y 32.
                        clipRect.setBounds(((mapTiles1[i][j] - 1) % 10) * w1, ((mapTiles1[i][j] - 1) / 10) * w1, w1, w1);
                        Util.drawRegion(g, mapImage, clipRect, (j - this.viewX1) * w1, (i - this.viewY1) * w1);
                    }
                }

                // Town NPCs at fixed tiles, cut as 16 × 32 cells from npcImage. Each stands one
                // tile above a talk spot in keyPressed: the NPC at (12, 1) is spoken to from (12,
                // 2) facing up, and the same offset holds for all eight.
                clipRect.setBounds(0, 0, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (12 - this.viewX1) * w1, (1 - this.viewY1) * w1);

                clipRect.setBounds(16, 0, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (15 - this.viewX1) * w1, (7 - this.viewY1) * w1);

                clipRect.setBounds(32, 0, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (10 - this.viewX1) * w1, (8 - this.viewY1) * w1);

                clipRect.setBounds(0, 32, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (6 - this.viewX1) * w1, (11 - this.viewY1) * w1);

                clipRect.setBounds(48, 0, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (2 - this.viewX1) * w1, (12 - this.viewY1) * w1);

                clipRect.setBounds(64, 0, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (17 - this.viewX1) * w1, (13 - this.viewY1) * w1);

                clipRect.setBounds(16, 32, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (5 - this.viewX1) * w1, (17 - this.viewY1) * w1);

                clipRect.setBounds(32, 32, 16, 32);
                Util.drawRegion(g, npcImage, clipRect, (12 - this.viewX1) * w1, (17 - this.viewY1) * w1);

                // Player frame: column walkFrame, row facing. It is drawn after the NPCs and
                // before the upper layer.
                clipRect.setBounds(0 + walkFrame * pw1, 0 + facing * ph1, pw1, ph1);
                Util.drawRegion(g, playerImage, clipRect, (playerX1 - this.viewX1) * w1, (playerY1 - this.viewY1) * w1);

                // The upper layer is drawn over the player and NPCs, and the wipe strips then go
                // over everything.
                for (int i = this.viewY1; i < (this.viewY1 + 13); i++) { // viewY+13
                    for (int j = this.viewX1; j < (this.viewX1 + 11); j++) { // viewX+11
                        clipRect.setBounds(((mapTiles2[i][j] - 1) % 10) * w1, ((mapTiles2[i][j] - 1) / 10) * w1, w1, w1);
                        Util.drawRegion(g, mapImage, clipRect, (j - this.viewX1) * w1, (i - this.viewY1) * w1);
                    }
                }
                g.setColor(0, 0, 0);
                // Strip k starts at y 13·k with height stripHeightk. At 13 the strips tile the
                // whole screen in black, and at 0 nothing is drawn.
                g.fillRect(0, 0, 176, stripHeight0);
                g.fillRect(0, 13, 176, stripHeight1);
                g.fillRect(0, 26, 176, stripHeight2);
                g.fillRect(0, 39, 176, stripHeight3);
                g.fillRect(0, 52, 176, stripHeight4);
                g.fillRect(0, 65, 176, stripHeight5);
                g.fillRect(0, 78, 176, stripHeight6);
                g.fillRect(0, 91, 176, stripHeight7);
                g.fillRect(0, 104, 176, stripHeight8);
                g.fillRect(0, 117, 176, stripHeight9);
                g.fillRect(0, 130, 176, stripHeight10);
                g.fillRect(0, 143, 176, stripHeight11);
                g.fillRect(0, 156, 176, stripHeight12);
                g.fillRect(0, 169, 176, stripHeight13);
                g.fillRect(0, 182, 176, stripHeight14);
                g.fillRect(0, 195, 176, stripHeight15);
                break;
            case 6:
                int pw2 = 18;
                int ph2 = 24;
                int w2 = 16;
                // The maze uses the same 16 px tiles, the same 13 × 11 window and the same draw
                // order as the town.
                for (int i = this.viewY2; i < (this.viewY2 + 13); i++) { // viewY+13
                    for (int j = this.viewX2; j < (this.viewX2 + 11); j++) { // viewX+11
                        clipRect.setBounds(((mapTiles1[i][j] - 1) % 10) * w2, ((mapTiles1[i][j] - 1) / 10) * w2, w2, w2);
                        Util.drawRegion(g, mapImage, clipRect, (j - this.viewX2) * w2, (i - this.viewY2) * w2);
                    }
                }
                // The maze NPC appears only at storyStage 1, at tile (35, 5); keyPressed's story
                // trigger is the tile below it, (35, 6), facing up.
                if (storyStage == 1) {
                    clipRect.setBounds(48, 30, 16, 36);
                    Util.drawRegion(g, npcImage, clipRect, (35 - this.viewX2) * w2, (5 - this.viewY2) * w2);
                }
                clipRect.setBounds(0 + walkFrame * pw2, 0 + facing * ph2, pw2, ph2);
                Util.drawRegion(g, playerImage, clipRect, (playerX2 - this.viewX2) * w2, (playerY2 - this.viewY2) * w2);

                for (int i = this.viewY2; i < (this.viewY2 + 13); i++) { // viewY+13
                    for (int j = this.viewX2; j < (this.viewX2 + 11); j++) { // viewX+11
                        clipRect.setBounds(((mapTiles2[i][j] - 1) % 10) * w2, ((mapTiles2[i][j] - 1) / 10) * w2, w2, w2);
                        Util.drawRegion(g, mapImage, clipRect, (j - this.viewX2) * w2, (i - this.viewY2) * w2);
                    }
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, stripHeight0);
                g.fillRect(0, 13, 176, stripHeight1);
                g.fillRect(0, 26, 176, stripHeight2);
                g.fillRect(0, 39, 176, stripHeight3);
                g.fillRect(0, 52, 176, stripHeight4);
                g.fillRect(0, 65, 176, stripHeight5);
                g.fillRect(0, 78, 176, stripHeight6);
                g.fillRect(0, 91, 176, stripHeight7);
                g.fillRect(0, 104, 176, stripHeight8);
                g.fillRect(0, 117, 176, stripHeight9);
                g.fillRect(0, 130, 176, stripHeight10);
                g.fillRect(0, 143, 176, stripHeight11);
                g.fillRect(0, 156, 176, stripHeight12);
                g.fillRect(0, 169, 176, stripHeight13);
                g.fillRect(0, 182, 176, stripHeight14);
                g.fillRect(0, 195, 176, stripHeight15);
                break;
            case 7:
                int pw3 = 18;
                int ph3 = 24;
                int w3 = 16;
                g.setColor(0, 0, 0);
                // The cavern clears the screen to black and draws only a 10 × 8 tile window (160 ×
                // 128 px) from a 9-column sheet; the rest of the screen stays black.
                g.fillRect(0, 0, 128, 160);
                for (int i = this.viewY3; i < (this.viewY3 + 10); i++) {
                    for (int j = this.viewX3; j < (this.viewX3 + 8); j++) {
                        clipRect.setBounds(((mapTiles1[i][j] - 1) % 9) * w3, ((mapTiles1[i][j] - 1) / 9) * w3, w3, w3);
                        Util.drawRegion(g, mapImage, clipRect, (j - this.viewX3) * w3, (i - this.viewY3) * w3);
                    }
                }
                // The cavern NPC is drawn at tile (36, 0) only at storyStage 3; its story trigger
                // is the tile below, (36, 1).
                if (storyStage == 3) {
                    clipRect.setBounds(64, 32, 16, 32);
                    Util.drawRegion(g, npcImage, clipRect, (36 - this.viewX3) * w3, ((0 - this.viewY3) * w3));
                }
                clipRect.setBounds(0 + walkFrame * pw3, 0 + facing * ph3, pw3, ph3);
                Util.drawRegion(g, playerImage, clipRect, (playerX3 - this.viewX3) * w3, (playerY3 - this.viewY3) * w3);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, stripHeight0);
                g.fillRect(0, 13, 176, stripHeight1);
                g.fillRect(0, 26, 176, stripHeight2);
                g.fillRect(0, 39, 176, stripHeight3);
                g.fillRect(0, 52, 176, stripHeight4);
                g.fillRect(0, 65, 176, stripHeight5);
                g.fillRect(0, 78, 176, stripHeight6);
                g.fillRect(0, 91, 176, stripHeight7);
                g.fillRect(0, 104, 176, stripHeight8);
                g.fillRect(0, 117, 176, stripHeight9);
                g.fillRect(0, 130, 176, stripHeight10);
                g.fillRect(0, 143, 176, stripHeight11);
                g.fillRect(0, 156, 176, stripHeight12);
                g.fillRect(0, 169, 176, stripHeight13);
                g.fillRect(0, 182, 176, stripHeight14);
                g.fillRect(0, 195, 176, stripHeight15);
                break;
            case 8:
                // Grid page: the full menu backdrop, then the 48 × 16 label for menuSlot from x
                // 144 of middleFontImage, then the highlight. Clipping to the selected 48 × 48
                // cell and redrawing middleFontImage at (16, 27) lets only that cell of it show.
                if (menuState == 0) {
                    clipRect.setBounds(0, 0, 176, 208);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(6*24, menuSlot*16, 6*8, 16);
                    Util.drawRegion(g, middleFontImage, clipRect, 64, 141);
                    g.setClip(16 + 48 * menuColumn, 27 + 48 * menuRow, 48, 48);
                    g.drawImage(middleFontImage, 16, 27, g.TOP | g.LEFT);

                }
                if (menuState == 1) {
                    // The menu pages are 176 px wide panels side by side in middleMenuImage: x 0
                    // the base, 176 status, 352 bag, 528 quest, and the dialog box at 704.
                    clipRect.setBounds(22 * 8, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    g.setFont(font);
                    g.setColor(0, 0, 0);
                    g.drawString("" + player.level, 124, 20, g.TOP | g.LEFT);
                    // Shown as the exp still needed, expToNext − exp.
                    g.drawString("" + (player.expToNext - player.exp), 116, 44, g.TOP | g.LEFT);
                    g.drawString("" + (player.hp), 80, 66, g.TOP | g.LEFT);
                    g.drawString("/" + (player.maxHp), 112, 66, g.TOP | g.LEFT);
                    g.drawString("" + player.mp, 80, 90, g.TOP | g.LEFT);
                    g.drawString("/" + player.maxMp, 112, 90, g.TOP | g.LEFT);
                    g.drawString("" + player.attack, 100, 114, g.TOP | g.LEFT);
                    g.drawString("" + player.defense, 100, 138, g.TOP | g.LEFT);
                }
                if (menuState == 2) {
                    clipRect.setBounds(44 * 8, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    // The cursor image moves 23 px per bag row, matching the 23 px spacing of the
                    // counts.
                    g.drawImage(thingsImage, 15, 25 + 23 * itemCursor, g.TOP | g.LEFT);
                    g.setFont(font);
                    g.setColor(0, 0, 0);
                    g.drawString("*" + player.smallHpPills, 50, 32, g.TOP | g.LEFT);
                    g.drawString("*" + player.middleHpPills, 50, 55, g.TOP | g.LEFT);
                    g.drawString("*" + player.bigHpPills, 50, 78, g.TOP | g.LEFT);
                    g.drawString("*" + player.smallMpPills, 50, 101, g.TOP | g.LEFT);
                    g.drawString("*" + player.middleMpPills, 50, 124, g.TOP | g.LEFT);
                    g.drawString("*" + player.bigMpPills, 50, 147, g.TOP | g.LEFT);
                }
                if (menuState == 3) {
                    clipRect.setBounds(66 * 8, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    g.setFont(font);
                    g.setColor(0, 0, 0);
                    // storyStage 0 and 5 draw no quest text.
                    if (storyStage == 1) {
                        g.drawString("Go to South and defeat ", 46, 60, g.TOP | g.LEFT);
                        g.drawString("rebels to capture Achatz", 46, 104, g.TOP | g.LEFT);
                    }
                    if (storyStage == 2) {
                        g.drawString("Go back and report ", 46, 60, g.TOP | g.LEFT);
                        g.drawString("to Bear man", 46, 104, g.TOP | g.LEFT);
                    }
                    if (storyStage == 3) {
                        g.drawString("Goes to the cavern, ", 46, 60, g.TOP | g.LEFT);
                        g.drawString("kills instigates secretly ", 46, 104, g.TOP | g.LEFT);
                    }
                    if (storyStage == 4) {
                        g.drawString("Go back and report ", 46, 60, g.TOP | g.LEFT);
                        g.drawString("to Bear man", 46, 104, g.TOP | g.LEFT);
                    }
                }
                if (menuState == 4) {
                    clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    // Dialog pages draw the base panel and a 176 × 112 box taken from x 704, y 96,
                    // placed at y 16. The yes/no highlight is a second draw of the sheet through
                    // an 88 × 20 clip at x 0 (yes) or 88 (no), which shows sheet pixels starting
                    // at x 704 or 792, y 64.
                    clipRect.setBounds(88 * 8, 12 * 8, 22 * 8, 14 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 16);
                    g.setFont(font);
                    g.setColor(255, 255, 255);
                    g.drawString("Music is on or off", 52, 48, g.TOP | g.LEFT);
                    g.setClip(0 + confirmCursor * 11 * 8, 12 * 8, 11 * 8, 20);
                    g.drawImage(middleMenuImage, -88 * 8, 4 * 8, g.TOP | g.LEFT);
                }
                if (menuState == 5) {
                    clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(88 * 8, 12 * 8, 22 * 8, 14 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 16);
                    g.setFont(font);
                    g.setColor(255, 255, 255);
                    g.drawString("Save game or not", 52, 48, g.TOP | g.LEFT);

                    g.setClip(0 + confirmCursor * 11 * 8, 12 * 8, 11 * 8, 20);
                    g.drawImage(middleMenuImage, -88 * 8, 4 * 8, g.TOP | g.LEFT);
                    // The clip is reset first because the highlight above left it on the button.
                    if (saveDoneShown) {
                        g.setClip(0, 0, 176, 208);
                        g.setColor(255, 197, 32);
                        g.fillRect(5 * 8, 9 * 8, 12 * 8, 4 * 8);
                        g.setColor(255, 255, 255);
                        g.drawString("Save successfully", 56, 10 * 8, g.TOP | g.LEFT);
                    }
                }
                if (menuState == 6) {
                    clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(88 * 8, 12 * 8, 22 * 8, 14 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 16);
                    g.setFont(font);
                    g.setColor(255, 255, 255);
                    g.drawString("Return game or not", 52, 48, g.TOP | g.LEFT);
                    g.setClip(0 + confirmCursor * 11 * 8, 12 * 8, 11 * 8, 20);
                    g.drawImage(middleMenuImage, -88 * 8, 4 * 8, g.TOP | g.LEFT);
                }
                if (menuState == 7) {
                    clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(88 * 8, 12 * 8, 22 * 8, 14 * 8);
                    Util.drawRegion(g, middleMenuImage, clipRect, 0, 16);
                    g.setFont(font);
                    g.setColor(255, 255, 255);
                    g.drawString("Exit or not", 52, 48, g.TOP | g.LEFT);
                    g.setClip(0 + confirmCursor * 11 * 8, 12 * 8, 11 * 8, 20);
                    g.drawImage(middleMenuImage, -88 * 8, 4 * 8, g.TOP | g.LEFT);
                }
                break;
            case 9:
                introScreen.paint(g);
                break;
            case 10:
                dialogScreen.paint(g);
                break;
            case 11:

                g.setFont(font);
                g.setColor( 255, 255, 255);
                // fightBackdrop picks which 176 px wide panel of the fight background is shown, so
                // each maze has its own backdrop.
                clipRect.setBounds(fightBackdrop * 22 * 8, 0, 22 * 8, 26 * 8);
                Util.drawRegion(g, mapImage, clipRect, 0, 0);
                // Bars are drawn by cutting the bar graphics to the current width, so a width of
                // 36 shows half of the 72 px HP bar.
                clipRect.setBounds(2 * 8, 0, hpBarWidth, 2 * 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 31, 174);
                clipRect.setBounds(2 * 8, 2 * 8, mpBarWidth, 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 31, 186);
                clipRect.setBounds(0, 3 * 8, expBarWidth, 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 15, 190);
                clipRect.setBounds(attackFrame * 6 * 8, 0, 6 * 8, 6 * 8);
                Util.drawRegion(g, playerFightImage, clipRect, playerFightX, 72);
                if (battleSide == 1) {
                    // Enemy frames are 48 × 48: the row is enemyKind and the column is
                    // enemyFrame (0–1 while idle, 0–5 while attacking).
                    clipRect.setBounds(enemyFrame * 6 * 8, enemyKind * 6 * 8, 6 * 8, 6 * 8);
                    Util.drawRegion(g, bossFightImage, clipRect, enemyX, 72);
                }
                // The number is recomputed every frame from the current damageRoll, player.attack
                // and enemyDefense, doubled when fightChoice is 2, so it follows any later change
                // to those values.
                if (damageShown) {
                    g.setFont(font);
                    if (fightBackdrop == 0) {
                        g.setColor(255, 0, 0);
                    }
                    if (fightBackdrop == 1) {
                        g.setColor(230, 255, 0);
                    }
                        if (fightChoice==2) {
                            g.drawString("-" + (2 *(damageRoll + player.attack - settings.enemyDefense)), 32, 60, g.TOP | g.LEFT);
                            } else {
                                g.drawString("-" + (damageRoll + player.attack - settings.enemyDefense), 32, 60, g.TOP | g.LEFT);
                            }
                }
                // Effect overlays from playerFightImage: spell frames in a row at y 48, cure
                // frames at y 88 and level-up frames at y 144, each picked by its frame counter.
                if (attackSpellCast) {
                    clipRect.setBounds(spellFrame * 10 * 9, 6 * 8, 10 * 9, 5 * 8);
                    Util.drawRegion(g, playerFightImage, clipRect, 43, 84);
                }
                if (cureCast) {
                    clipRect.setBounds(cureFrame * 48, 88, 48, 64);
                    Util.drawRegion(g, playerFightImage, clipRect, 116, 66);
                }
                if (levelUpShown) {
                    clipRect.setBounds(levelUpFrame * 48, 144, 48, 52);
                    Util.drawRegion(g, playerFightImage, clipRect, 116, 68);
                }
                // Magic list with level gates: the cure appears from level 3 and the stronger
                // spell from level 6; below those levels "level not enough" is shown instead. The
                // 24 px cursor moves 23 px per fightChoice.
                if (magicMenuOpen) {
                    clipRect.setBounds(22 * 8, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, fightMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(44 * 8, 0, 3 * 8, 3 * 8);
                    Util.drawRegion(g, fightMenuImage, clipRect, 15, 30 + 23 * fightChoice);
                    if (player.level >= 1) {
                        g.drawString("Increase Magic", 48, 32, g.TOP | g.LEFT);
                        g.drawString("MP:20", 108, 40, g.TOP | g.LEFT);
                    }
                    if (player.level >= 3) {
                        g.drawString("Nature Cure ", 48, 55, g.TOP | g.LEFT);
                        g.drawString("MP:35", 108, 63, g.TOP | g.LEFT);
                    }
                    if (player.level < 3) {
                        g.drawString("level not enough  ", 66, 58, g.TOP | g.LEFT);
                    }
                    if (player.level >= 6) {
                        g.drawString("Nature fast ", 48, 78, g.TOP | g.LEFT);
                        g.drawString("MP:75", 108, 86, g.TOP | g.LEFT);
                    }
                    if (player.level < 6) {
                        g.drawString("level not enough", 66, 82, g.TOP | g.LEFT);
                    }
                }

                // Only the part of fightStatusImage inside a 36 × 20 clip at the chosen grid cell
                // shows, which draws the highlighted command; the cells start at (104, 168).
                if (commandCursorOn) {
                    g.setClip(104 + 36 * commandCursorX, 168 + 20 * commandCursorY, 36, 20);
                    g.drawImage(fightStatusImage, 19, 167, g.TOP | g.LEFT);
                }
                // The two banners are 144 × 48 strips of fightStatusImage, taken at y 80 for the
                // player turn and y 32 for the enemy turn.
                if (playerTurnBanner) {
                    clipRect.setBounds(0, 10 * 8, 18 * 8, 6 * 8);
                    Util.drawRegion(g, fightStatusImage, clipRect, 16, 8);
                }
                if (enemyTurnBanner) {
                    clipRect.setBounds(0, 4 * 8, 18 * 8, 6 * 8);
                    Util.drawRegion(g, fightStatusImage, clipRect, 16, 8);
                }

                // Reward box: the enemy's exp and the pill name for pillKind 0–5; rolls above 5
                // show no pill.
                if (rewardShown) {
                    g.drawImage(fightEndImage, 16, 40, g.TOP | g.LEFT);
                    g.setFont(font);
                    g.setColor( 255, 255, 255);
                    g.drawString(""+settings.enemyExp, 84, 84, g.TOP | g.LEFT);
                    if (pillKind == 0) {
                        g.drawString("Small Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 1) {
                        g.drawString("Middle Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 2) {
                        g.drawString("Big Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 3) {
                        g.drawString("Small Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 4) {
                        g.drawString("Middle Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 5) {
                        g.drawString("Big Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }

                }
                 // The item menu shows the counts in the same six rows as the pause-menu bag.
                 if (itemMenuOpen) {
                     clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                     Util.drawRegion(g, fightMenuImage, clipRect, 0, 0);
                     clipRect.setBounds(44 * 8, 0, 3 * 8, 3 * 8);
                     Util.drawRegion(g, fightMenuImage, clipRect, 15, 25 + 23 * fightItemCursor);
                        g.drawString("*" + player.smallHpPills, 50, 32, g.TOP | g.LEFT);
                        g.drawString("*" + player.middleHpPills, 50, 55, g.TOP | g.LEFT);
                        g.drawString("*" + player.bigHpPills, 50, 78, g.TOP | g.LEFT);
                        g.drawString("*" + player.smallMpPills, 50, 101, g.TOP | g.LEFT);
                        g.drawString("*" + player.middleMpPills, 50, 124, g.TOP | g.LEFT);
                        g.drawString("*" + player.bigMpPills, 50, 147, g.TOP | g.LEFT);
                    }
                 // The clip is reset so the strips cover the whole screen after the clipped draws
                 // above.
                 g.setClip(0, 0, 176, 208);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, stripHeight0);
                g.fillRect(0, 13, 176, stripHeight1);
                g.fillRect(0, 26, 176, stripHeight2);
                g.fillRect(0, 39, 176, stripHeight3);
                g.fillRect(0, 52, 176, stripHeight4);
                g.fillRect(0, 65, 176, stripHeight5);
                g.fillRect(0, 78, 176, stripHeight6);
                g.fillRect(0, 91, 176, stripHeight7);
                g.fillRect(0, 104, 176, stripHeight8);
                g.fillRect(0, 117, 176, stripHeight9);
                g.fillRect(0, 130, 176, stripHeight10);
                g.fillRect(0, 143, 176, stripHeight11);
                g.fillRect(0, 156, 176, stripHeight12);
                g.fillRect(0, 169, 176, stripHeight13);
                g.fillRect(0, 182, 176, stripHeight14);
                g.fillRect(0, 195, 176, stripHeight15);
                break;
            case 12:

                g.setFont(font);
                g.setColor( 255, 255, 255);
                clipRect.setBounds(fightBackdrop * 22 * 8, 0, 22 * 8, 26 * 8);
                Util.drawRegion(g, mapImage, clipRect, 0, 0);
                clipRect.setBounds(2 * 8, 0, hpBarWidth, 2 * 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 31, 174);
                clipRect.setBounds(2 * 8, 2 * 8, mpBarWidth, 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 31, 186);
                clipRect.setBounds(0, 3 * 8, expBarWidth, 8);
                Util.drawRegion(g, fightStatusImage, clipRect, 15, 190);
                clipRect.setBounds(attackFrame * 6 * 8, 0, 6 * 8, 6 * 8);
                Util.drawRegion(g, playerFightImage, clipRect, playerFightX, 72);
               if (attackSpellCast) {
                    clipRect.setBounds(spellFrame * 10 * 9, 6 * 8, 10 * 9, 5 * 8);
                    Util.drawRegion(g, playerFightImage, clipRect, 43, 84);
                }
                if (cureCast) {
                    clipRect.setBounds(cureFrame * 48, 88, 48, 64);
                    Util.drawRegion(g, playerFightImage, clipRect, 116, 66);
                }

                if (levelUpShown) {
                    clipRect.setBounds(levelUpFrame * 48, 144, 48, 52);
                    Util.drawRegion(g, playerFightImage, clipRect, 116, 68);
                }

                // Enemies A and B are drawn 48 px apart, at y 40 and y 88, each with its own frame
                // and row.
                if (battleSide == 2) {
                    clipRect.setBounds(enemyFrameA * 48, enemyRowA * 48, 48, 48);
                    Util.drawRegion(g, bossFightImage, clipRect, enemyXA, 40);

                    clipRect.setBounds(enemyFrameB * 48, enemyRowB * 48, 48, 48);
                    Util.drawRegion(g, bossFightImage, clipRect, enemyXB, 88);

                }

                // Damage for enemy A uses enemyDefense and for B secondEnemyDefense, drawn at
                // separate spots beside each enemy.
                if (damageShownA) {
                    g.setFont(font);
                    if (fightBackdrop == 0) {
                        g.setColor(255, 0, 0);
                    }
                    if (fightBackdrop == 1) {
                        g.setColor(230, 255, 0);
                    }
                        if (fightChoice==2) {
                            g.drawString("-" + (2 *(damageRoll + player.attack - settings.enemyDefense)), 36, 32, g.TOP | g.LEFT);
                             } else {
                                g.drawString("-" + (damageRoll + player.attack - settings.enemyDefense), 36, 32, g.TOP | g.LEFT);
                             }


                }
                 if (damageShownB) {
                    g.setFont(font);
                    if (fightBackdrop == 0) {
                        g.setColor(255, 0, 0);
                    }
                    if (fightBackdrop == 1) {
                        g.setColor(230, 255, 0);
                    }
                        if (fightChoice==2) {
                            g.drawString("-" + (2 *(damageRoll + player.attack - settings.secondEnemyDefense)), 20, 80, g.TOP | g.LEFT);
                             } else {
                                g.drawString("-" + (damageRoll + player.attack - settings.secondEnemyDefense), 20, 80, g.TOP | g.LEFT);
                             }

                }

                 // Target arrow: row 0 at (16, 56) beside enemy A, row 1 at (0, 104) beside enemy
                 // B, 16 px below each enemy's top.
                 if (targetMenuOpen) {
                    clipRect.setBounds(0, 0, 16, 16);
                    Util.drawRegion(g, fightStatusImage, clipRect, 16 - 2 * 8 * targetRow, 56 + 6 * 8 * targetRow);

                }

                 if (magicMenuOpen) {
                    clipRect.setBounds(22 * 8, 0, 22 * 8, 26 * 8);
                    Util.drawRegion(g, fightMenuImage, clipRect, 0, 0);
                    clipRect.setBounds(44 * 8, 0, 3 * 8, 3 * 8);
                    Util.drawRegion(g, fightMenuImage, clipRect, 15, 30 + 23 * fightChoice);
                    if (player.level >= 1) {
                        g.drawString("Increase Magic", 48, 32, g.TOP | g.LEFT);
                        g.drawString("MP:20", 108, 40, g.TOP | g.LEFT);
                    }
                    if (player.level >= 3) {
                        g.drawString(" Nature Cure", 48, 55, g.TOP | g.LEFT);
                        g.drawString("MP:35", 108, 63, g.TOP | g.LEFT);
                    }
                    if (player.level < 3) {
                        g.drawString("level not enough", 66, 58, g.TOP | g.LEFT);
                    }
                    if (player.level >= 6) {
                        g.drawString(" Nature fast", 48, 78, g.TOP | g.LEFT);
                        g.drawString("MP:75", 108, 86, g.TOP | g.LEFT);
                    }
                    if (player.level < 6) {
                        g.drawString("level not enough", 66, 82, g.TOP | g.LEFT);
                    }
                }

                if (commandCursorOn) {
                    g.setClip(104 + 36 * commandCursorX, 168 + 20 * commandCursorY, 36, 20);
                    g.drawImage(fightStatusImage, 19, 167, g.TOP | g.LEFT);
                }
                if (playerTurnBanner) {
                    clipRect.setBounds(0, 10 * 8, 18 * 8, 6 * 8);
                    Util.drawRegion(g, fightStatusImage, clipRect, 16, 8);
                }

                if (enemyTurnBanner) {
                    clipRect.setBounds(0, 4 * 8, 18 * 8, 6 * 8);
                    Util.drawRegion(g, fightStatusImage, clipRect, 16, 8);
                }
                 if (rewardShown) {
                    g.drawImage(fightEndImage, 16, 40, g.TOP | g.LEFT);
                    g.setFont(font);
                    g.setColor( 255, 255, 255);
                    g.drawString(""+(settings.enemyExp + settings.secondEnemyExp), 84, 84, g.TOP | g.LEFT);
                    if (pillKind == 0) {
                        g.drawString("Small Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 1) {
                        g.drawString("Middle Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 2) {
                        g.drawString("Big Strength Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 3) {
                        g.drawString("Small Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 4) {
                        g.drawString("Middle Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }
                    if (pillKind == 5) {
                        g.drawString("Big Magic Pill", 64, 128,g.TOP | g.LEFT);
                    }

                }
                 if (itemMenuOpen) {
                     clipRect.setBounds(0, 0, 22 * 8, 26 * 8);
                     Util.drawRegion(g, fightMenuImage, clipRect, 0, 0);
                     clipRect.setBounds(44 * 8, 0, 3 * 8, 3 * 8);
                     Util.drawRegion(g, fightMenuImage, clipRect, 15, 25 + 23 * fightItemCursor);
                        g.drawString("*" + player.smallHpPills, 50, 32, g.TOP | g.LEFT);
                        g.drawString("*" + player.middleHpPills, 50, 55, g.TOP | g.LEFT);
                        g.drawString("*" + player.bigHpPills, 50, 78, g.TOP | g.LEFT);
                        g.drawString("*" + player.smallMpPills, 50, 101, g.TOP | g.LEFT);
                        g.drawString("*" + player.middleMpPills, 50, 124, g.TOP | g.LEFT);
                        g.drawString("*" + player.bigMpPills, 50, 147, g.TOP | g.LEFT);
                    }
                 g.setClip(0, 0, 176, 208);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, stripHeight0);
                g.fillRect(0, 13, 176, stripHeight1);
                g.fillRect(0, 26, 176, stripHeight2);
                g.fillRect(0, 39, 176, stripHeight3);
                g.fillRect(0, 52, 176, stripHeight4);
                g.fillRect(0, 65, 176, stripHeight5);
                g.fillRect(0, 78, 176, stripHeight6);
                g.fillRect(0, 91, 176, stripHeight7);
                g.fillRect(0, 104, 176, stripHeight8);
                g.fillRect(0, 117, 176, stripHeight9);
                g.fillRect(0, 130, 176, stripHeight10);
                g.fillRect(0, 143, 176, stripHeight11);
                g.fillRect(0, 156, 176, stripHeight12);
                g.fillRect(0, 169, 176, stripHeight13);
                g.fillRect(0, 182, 176, stripHeight14);
                g.fillRect(0, 195, 176, stripHeight15);
                break;
            case 13:
                // Defeat picture; any key in keyPressed returns to the title.
                g.drawImage(mapImage, 0, 0, g.TOP | g.LEFT);
                break;
            case 14:
                // The opening draws its picture inside a 176 × 144 letterbox at y 32, shifted by
                // openingX and openingY. flashOn blacks out the letterbox, under the sprites drawn
                // after it.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 208);
                g.setClip(0, 32, 176, 144);
                g.drawImage(mapImage, openingX, openingY, g.TOP | g.LEFT);
                if (flashOn) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 176, 208);
                }
                if (walkerShown) {
                    // Walker frames are 48 × 44 cells at y 64 of playerImage, picked by
                    // walkerFrameX.
                    clipRect.setBounds(walkerFrameX, 4 * 16, 3 * 16, 176 / 4);
                    Util.drawRegion(g, playerImage, clipRect, 112, 76);
                }
                if (openingPhase == 0) {
                    // In phase 0 a 64 × 32 sprite from x 48 follows openingX, with shakeFrameY
                    // switching its row. In phase 1 a 48 × 64 sprite from the top-left corner
                    // replaces it.
                    clipRect.setBounds(3 * 16, shakeFrameY, 4 * 16, 2 * 16);
                    Util.drawRegion(g, playerImage, clipRect, openingX - 8, 88);
                }
                if (openingPhase == 1) {
                    clipRect.setBounds(0, 0, 3 * 16, 4 * 16);
                    Util.drawRegion(g, playerImage, clipRect, openingX, 56);
                }
                if (magicShown) {
                    // Magic frames are 128 × 80 cells in a row of openingMagicImage, drawn at y
                    // 64.
                    clipRect.setBounds(0 + magicFrame * 8 * 16, 0, 8 * 16, 5 * 16);
                    Util.drawRegion(g, openingMagicImage, clipRect, 0, 64);
                }

                break;
            case 15:
                {
                g.fillRect(0, 0, 176, 208);
                g.setColor(0,0,0);
                g.setFont(font);
                g.setColor( 255, 255, 255);
                // 14 lines, 12 px apart, scroll up with endingTextY. At its stop value of -218 the
                // last line is at -62, so the screen is empty and keyPressed accepts the exit.
                String[] endLines = {"Alina knew that Raymond had gone to ", "the demon clan\u2019s territory, so she ", "started her journey immediately. ", "Meanwhile the human clan\u2019s prince ", "Jack kept his promise to go on a ", "punitive expedition for demon clan. ", "After entering into the territory, ", "they found that actually it was not ", "as easy as they had expected before. ", "They experienced lots of ambuscades. ", "Could Alina find Raymond and finish ", "the mission the Shaikh gave her with ", "him? Could Jack dash out from ", "surroundings by enemies?"};
                for (int i = 0; i <endLines.length ; i++) {
                    g.drawString(endLines[i], 0, endingTextY+12*i, g.TOP | g.LEFT);
                }
                break;
                }
            default:
                break;
        }
    }

    /**
     * Game loop. It polls every FRAME_MS and runs a tick only when more than 120 ms have passed
     * since the last one, so logic and repaints run at most about eight times a second, whatever
     * the poll rate.
     */
    public void run() {

        while (!exitRequested) {

            long frameStart = System.currentTimeMillis();
            // Example: after a tick at time 0, the polls at about 20, 40 … 120 ms fail this test
            // and count idleFrames; the first poll after 120 ms runs the next tick.
            if (System.currentTimeMillis() - lastFrameTime > 120) {
                lastFrameTime = System.currentTimeMillis();
                updateGame();
                startMusic();
                repaint();
                idleFrames = 0;
            } else {
                idleFrames++;
            }
            // Sleeping only for the rest of the 20 ms keeps polls evenly spaced; a poll that took
            // 20 ms or longer skips the sleep.
            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed < FRAME_MS) {
                try {
                    Thread.sleep(FRAME_MS - elapsed);
                } catch (InterruptedException ignored) {
                }
            }

        }


    }


    /**
     * One tick of scene logic. It applies the counters and flags keyPressed has set, advances
     * animations, clamps cursors, and calls setScene when a phase ends. The fight cases are chains
     * of guarded blocks keyed on roundStep, so their order matters: a block often sets the value
     * the next one tests within the same tick.
     */
    public void updateGame() {

        switch (sceneId) {
            case 0:
                // Each logo waits for its Timeout; restart is called as the scene is left.
                if (logoTimeout.isExpired()) {
                    setScene((short) 1);
                    logoTimeout.restart();
                }
                break;
            case 1:
                if (logo1Timeout.isExpired()) {
                    setScene((short) 2);
                    logo1Timeout.restart();
                }
                break;
            case 2:
                // musicOn is forced on every tick of the title, so the music starts from the title
                // screen even if it was switched off earlier.
                musicOn=true;
                if(menuIndex<0){
                    menuIndex = 4;
                }
                if(menuIndex>4){
                    menuIndex=0;
                }
                // Both overlays count up 4 % a tick. The load path then shows the town and the
                // new-game path the opening scene.
                if(showLoadProgress){
                        loadingBarWidth+=4;
                        loadingProgress += 4;
                        if(loadingProgress > 100){
                            loadingProgress = 0;
                            loadingBarWidth = 8;
                            setScene((short) 5);
                            showLoadProgress = false;
                        }
                }
                if(showNewGameProgress){

                        loadingBarWidth+=4;
                        loadingProgress += 4;
                        if(loadingProgress > 100){
                            loadingProgress = 0;
                            loadingBarWidth = 8;
                            setScene((short)14);
                            showNewGameProgress = false;
                        }
                }
                break;
            case 3:
                // Help scrolls between 36 and -12, which is four 12 px presses down from the top.
                if(textY > 36){
                    textY = 36;
                }
                if(textY < -12){
                    textY = -12;
                }
                break;
            case 4:
                // About scrolls between 36 and -180, 18 presses of 12 px.
                if(textY > 36){
                    textY = 36;
                }
                if(textY < -180){
                    textY = -180;
                }
                break;
            case 5:
                if(storyStage == 0){
                    setScene((short) 10);
                    dialogScreen.lineIndex=0;
                }
                if(storyStage == 5){

                    setScene((short) 15);
                }
                if(walkFrame>3){
                    walkFrame = 0;
                }
                if(this.townStripsClosing){
                    // The screen is covered by 16 strips of 13 px each (16 × 13 = 208). Each grows
                    // 2 px per tick, so going from 0 to full takes 7 ticks. All strips move
                    // together, so testing stripHeight0 alone is enough.
                    stripHeight0+=2;
                    stripHeight1+=2;
                    stripHeight2+=2;
                    stripHeight3+=2;
                    stripHeight4+=2;
                    stripHeight5+=2;
                    stripHeight6+=2;
                    stripHeight7+=2;
                    stripHeight8+=2;
                    stripHeight9+=2;
                    stripHeight10+=2;
                    stripHeight11+=2;
                    stripHeight12+=2;
                    stripHeight13+=2;
                    stripHeight14+=2;
                    stripHeight15+=2;
                    // Growing by 2 overshoots to 14, so the strips are snapped to exactly 13.
                    // Other code waits for stripHeight0 == 13.
                    if(stripHeight0>13){
                        stripHeight0 = stripHeight1=stripHeight2=stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7 =stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=13;
                        this.townStripsClosing = false;
                    }

                }
                if(this.townStripsOpening){
                    stripHeight0-=2;
                    stripHeight1-=2;
                    stripHeight2-=2;
                    stripHeight3-=2;
                    stripHeight4-=2;
                    stripHeight5-=2;
                    stripHeight6-=2;
                    stripHeight7-=2;
                    stripHeight8-=2;
                    stripHeight9-=2;
                    stripHeight10-=2;
                    stripHeight11-=2;
                    stripHeight12-=2;
                    stripHeight13-=2;
                    stripHeight14-=2;
                    stripHeight15-=2;
                    if(stripHeight0<0){
                        stripHeight0 = stripHeight1=stripHeight2=stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7 =stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=0;
                        this.townStripsOpening = false;
                    }

                }
                // The scene changes only once the strips have fully closed. Scene 6 then opens
                // them again through mazeStripsOpening.
                if(this.pendingSceneChange && !this.townStripsClosing){
                    setScene((short) 6);
                    this.facing = 2;
                    this.pendingSceneChange = false;
                    mazeStripsOpening = true;
                }
                break;

            case 6:
                if(walkFrame>3){
                    walkFrame = 0;
                }
                // The trigger re-arms the wipe every tick until the fight starts. This test runs
                // before the strips grow below, so a wipe started at 0 reaches 13 on the 7th tick
                // and the fight starts on the 8th.
                if(this.encounterTrigger){
                    mazeStripsClosing = true;
                }
                if(this.encounterTrigger && this.stripHeight0==13){
                        fightBackdrop = 0;
                        fightStripsOpening = true;
                        this.encounterTrigger = false;
                        fightReturnMap = 0;
                        // A result of 1 starts the single fight in scene 11 with enemyKind 0 or 1;
                        // 2 starts the pair in scene 12 with rows 0 and 1.
                        battleSide = Util.randomRange(1, 2);
                        if(battleSide==1){
                        setScene((short) 11);
                        enemyKind = Util.randomRange(0, 1);

                           if(enemyKind==0){
                              // These five settings fields hold the current enemy's stats.
                              // enemyHp is lowered by hits and tested against 0, enemyAttack is
                              // set against player.defense, enemyExp is the exp it gives, and
                              // enemyDodge is copied along with the others.
                              settings.enemyHp = settings.enemyHp0;
                              settings.enemyAttack = settings.enemyAttack0;
                              settings.enemyDefense = settings.enemyDefense0;
                              settings.enemyExp = settings.enemyExp0;
                              settings.enemyDodge = settings.enemyDodge0;
                           }
                           if(enemyKind==1){
                              settings.enemyHp = settings.enemyHp1;
                              settings.enemyAttack = settings.enemyAttack1;
                              settings.enemyDefense = settings.enemyDefense1;
                              settings.enemyExp = settings.enemyExp1;
                              settings.enemyDodge = settings.enemyDodge1;
                           }
                         }
                        if(battleSide==2){
                        setScene((short) 12);
                        // In a two-enemy fight the first enemy uses the enemy fields and the
                        // second the secondEnemy fields in the same roles. enemyRowA and
                        // enemyRowB give each enemy's sprite row in bossFightImage, and they also
                        // pick its case in the attack switches.
                        enemyRowA = 0;
                           settings.enemyHp = settings.enemyHp0;
                              settings.enemyAttack = settings.enemyAttack0;
                              settings.enemyDefense = settings.enemyDefense0;
                              settings.enemyExp = settings.enemyExp0;
                              settings.enemyDodge = settings.enemyDodge0;
                              enemyRowB = 1;
                              settings.secondEnemyHp = settings.enemyHp1;
                              settings.secondEnemyAttack = settings.enemyAttack1;
                              settings.secondEnemyDefense = settings.enemyDefense1;
                              settings.secondEnemyExp = settings.enemyExp1;
                              settings.secondEnemyDodge = settings.enemyDodge1;
                        }
                }
                // A story fight uses the same wipe and always fights enemy kind 2 alone;
                // keyPressed has already moved storyStage to 2.
                if(storyFightTrigger){
                    mazeStripsClosing = true;
                }
                if(this.storyFightTrigger && this.stripHeight0==13){
                        fightBackdrop = 0;
                        fightStripsOpening = true;
                        this.storyFightTrigger = false;
                        fightReturnMap = 0;
                        battleSide = 1;
                        setScene((short) 11);

                        enemyKind = 2;
                        settings.enemyHp = settings.enemyHp2;
                        settings.enemyAttack = settings.enemyAttack2;
                        settings.enemyDefense = settings.enemyDefense2;
                        settings.enemyExp = settings.enemyExp2;
                        settings.enemyDodge = settings.enemyDodge2;
                }

                if(this.mazeStripsClosing){
                    stripHeight0+=2;
                    stripHeight1+=2;
                    stripHeight2+=2;
                    stripHeight3+=2;
                    stripHeight4+=2;
                    stripHeight5+=2;
                    stripHeight6+=2;
                    stripHeight7+=2;
                    stripHeight8+=2;
                    stripHeight9+=2;
                    stripHeight10+=2;
                    stripHeight11+=2;
                    stripHeight12+=2;
                    stripHeight13+=2;
                    stripHeight14+=2;
                    stripHeight15+=2;
                    if(stripHeight0>13){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=13;
                        this.mazeStripsClosing = false;
                    }

                }
                if(mazeStripsOpening){
                    stripHeight0 -= 2;
                    stripHeight1 -= 2;
                    stripHeight2 -= 2;
                    stripHeight3 -= 2;
                    stripHeight4 -= 2;
                    stripHeight5 -= 2;
                    stripHeight6 -= 2;
                    stripHeight7 -= 2;
                    stripHeight8 -= 2;
                    stripHeight9 -= 2;
                    stripHeight10 -= 2;
                    stripHeight11 -= 2;
                    stripHeight12 -= 2;
                    stripHeight13 -= 2;
                    stripHeight14 -= 2;
                    stripHeight15 -= 2;
                    if(stripHeight0 < 0){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=0;
                        this.mazeStripsOpening = false;
                    }
                }
                // Back to the town: scene 5 opens its strips through townStripsOpening, with the
                // player facing up.
                if (this.pendingSceneChange && !this.mazeStripsClosing) {
                    setScene((short) 5);
                    this.facing = 3;
                    this.pendingSceneChange = false;
                    this.townStripsOpening = true;

                }
                 // Into the cavern: scene 7 opens its strips through cavernStripsOpening.
                 if (this.pendingCavernScene && !this.mazeStripsClosing) {
                    setScene((short) 7);
                    this.facing = 2;
                    this.pendingCavernScene = false;
                    this.cavernStripsOpening = true;
                }
                break;

            case 7:
                // Cavern logic follows the maze, with enemy kinds 1 and 2 for single fights, rows
                // 1 and 2 for the pair, kind 3 for the story fight, and fights returning to scene
                // 7.
                if(walkFrame>3){
                    walkFrame = 0;
                }
                if(this.encounterTrigger){
                    cavernStripsClosing = true;
                }
                if(this.encounterTrigger && this.stripHeight0==13){
                        // fightBackdrop 1 selects the second background panel and yellow damage
                        // numbers. fightReturnMap 1 sends the player back to the cavern after the
                        // fight.
                        fightBackdrop = 1;
                        fightStripsOpening = true;
                        this.encounterTrigger = false;
                        fightReturnMap = 1;
                        battleSide = Util.randomRange(1, 2);
                        if(battleSide==1){
                        setScene((short) 11);
                        enemyKind = Util.randomRange(1, 2);

                           if(enemyKind==1){
                              settings.enemyHp = settings.enemyHp1;
                              settings.enemyAttack = settings.enemyAttack1;
                              settings.enemyDefense = settings.enemyDefense1;
                              settings.enemyExp = settings.enemyExp1;
                              settings.enemyDodge = settings.enemyDodge1;
                           }
                           if(enemyKind==2){
                              settings.enemyHp = settings.enemyHp2;
                              settings.enemyAttack = settings.enemyAttack2;
                              settings.enemyDefense = settings.enemyDefense2;
                              settings.enemyExp = settings.enemyExp2;
                              settings.enemyDodge = settings.enemyDodge2;
                           }
                         }
                        if(battleSide==2){
                        setScene((short) 12);
                        enemyRowA = 1;
                              settings.enemyHp = settings.enemyHp1;
                              settings.enemyAttack = settings.enemyAttack1;
                              settings.enemyDefense = settings.enemyDefense1;
                              settings.enemyExp = settings.enemyExp1;
                              settings.enemyDodge = settings.enemyDodge1;
                              enemyRowB = 2;
                              settings.secondEnemyHp = settings.enemyHp2;
                              settings.secondEnemyAttack = settings.enemyAttack2;
                              settings.secondEnemyDefense = settings.enemyDefense2;
                              settings.secondEnemyExp = settings.enemyExp2;
                              settings.secondEnemyDodge = settings.enemyDodge2;
                        }
                }
                if(storyFightTrigger){
                    cavernStripsClosing = true;
                }
                if(this.storyFightTrigger && this.stripHeight0==13){
                        fightBackdrop = 1;
                        fightStripsOpening = true;
                        this.storyFightTrigger = false;
                        fightReturnMap = 1;
                        battleSide = 1;
                        setScene((short) 11);

                        enemyKind = 3;
                        settings.enemyHp = settings.enemyHp3;
                        settings.enemyAttack = settings.enemyAttack3;
                        settings.enemyDefense = settings.enemyDefense3;
                        settings.enemyExp = settings.enemyExp3;
                        settings.enemyDodge = settings.enemyDodge3;
                }
                if(this.cavernStripsClosing){
                    stripHeight0+=2;
                    stripHeight1+=2;
                    stripHeight2+=2;
                    stripHeight3+=2;
                    stripHeight4+=2;
                    stripHeight5+=2;
                    stripHeight6+=2;
                    stripHeight7+=2;
                    stripHeight8+=2;
                    stripHeight9+=2;
                    stripHeight10+=2;
                    stripHeight11+=2;
                    stripHeight12+=2;
                    stripHeight13+=2;
                    stripHeight14+=2;
                    stripHeight15+=2;
                    if(stripHeight0>13){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=13;
                        this.cavernStripsClosing = false;
                    }
                }
                if(this.cavernStripsOpening){
                    stripHeight0 -= 2;
                    stripHeight1 -= 2;
                    stripHeight2 -= 2;
                    stripHeight3 -= 2;
                    stripHeight4 -= 2;
                    stripHeight5 -= 2;
                    stripHeight6 -= 2;
                    stripHeight7 -= 2;
                    stripHeight8 -= 2;
                    stripHeight9 -= 2;
                    stripHeight10 -= 2;
                    stripHeight11 -= 2;
                    stripHeight12 -= 2;
                    stripHeight13 -= 2;
                    stripHeight14 -= 2;
                    stripHeight15 -= 2;
                    if(stripHeight0 < 0){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=0;
                        this.cavernStripsOpening = false;
                    }
                }
                // Back from the cavern to scene 6, facing down, with the strips opening through
                // mazeStripsOpening.
                if (this.pendingSceneChange && !this.cavernStripsClosing) {
                    setScene((short) 6);
                    this.facing = 0;
                    this.pendingSceneChange = false;
                    this.mazeStripsOpening = true;
                }
                break;

            case 8:
                // Dialog and grid cursors are clamped here, one tick after keyPressed moves them.
                if (confirmCursor > 1) {
                    confirmCursor = 1;
                }
                if (confirmCursor < 0) {
                    confirmCursor = 0;
                }
                if (menuColumn < 0) {
                    menuColumn = 0;
                }
                if (menuColumn > 2) {
                    menuColumn = 2;
                }
                if (menuRow < 0) {
                    menuRow = 0;
                }
                if (menuRow > 1) {
                    menuRow = 1;
                }
                if (this.subMenuRow > 5) {
                    this.subMenuRow = 5;
                }
                if (this.subMenuRow < 0) {
                    this.subMenuRow = 0;
                }
                // menuSlot = menuColumn + 3 × menuRow, written out case by case.
                if (menuColumn == 0 && menuRow == 0) {
                    menuSlot = 0;
                }
                if (menuColumn == 1 && menuRow == 0) {
                    menuSlot = 1;
                }
                if (menuColumn == 2 && menuRow == 0) {
                    menuSlot = 2;
                }
                if (menuColumn == 0 && menuRow == 1) {
                    menuSlot = 3;
                }
                if (menuColumn == 1 && menuRow == 1) {
                    menuSlot = 4;
                }
                if (menuColumn == 2 && menuRow == 1) {
                    menuSlot = 5;
                }
                // use the selected item from the bag
                if (menuState == 2 && confirmPressCount > 0) {
                    switch (this.subMenuRow) {
                        case 0:
                            // Each pill is used only when it is in stock and the stat is below its
                            // maximum. A press is one try at a pill, used or not: confirmPressCount
                            // is cleared once this block has run.
                            if (player.hp < player.maxHp && player.smallHpPills > 0) {
                                player.hp += player.smallHpHeal;
                                player.smallHpPills--;
                            }
                            break;
                        case 1:
                            if (player.hp < player.maxHp && player.middleHpPills > 0) {
                                player.hp += player.middleHpHeal;
                                player.middleHpPills--;
                            }
                            break;
                        case 2:
                            if (player.hp < player.maxHp && player.bigHpPills > 0) {
                                player.hp += player.bigHpHeal;
                                player.bigHpPills--;
                            }
                            break;
                        case 3:
                            if (player.mp < player.maxMp && player.smallMpPills > 0) {
                                player.mp += player.smallMpHeal;
                                player.smallMpPills--;
                            }
                            break;
                        case 4:
                            if (player.mp < player.maxMp && player.middleMpPills > 0) {
                                player.mp += player.middleMpHeal;
                                player.middleMpPills--;
                            }
                            break;
                        case 5:
                            if (player.mp < player.maxMp && player.bigMpPills > 0) {
                                player.mp += player.bigMpHeal;
                                player.bigMpPills--;
                            }
                            break;
                        default:
                            break;
                    }
                    // player.updateStats runs after every attempt, whether a pill was used or not.
                    player.updateStats();
                    confirmPressCount = 0;
                }
                // Music yes: sets musicOn, starts the player and returns to the grid. The no
                // choice is handled at once in keyPressed.
                if (menuState == 4 && confirmCursor == 0 && confirmPressCount > 0) {
                    musicOn = true;
                    try {
                        bgmPlayer.start();
                    } catch (MediaException ex) {
                    }
                    menuState = 0;
                    confirmCursor = 0;
                    confirmPressCount = 0;
                }
                // Choosing yes saves the game and shows the success message once the save is
                // written; a failed save leaves the dialog waiting for a new choice. The menu
                // returns after saveTicks passes 5.
                if (menuState == 5 && confirmCursor == 0 && confirmPressCount > 0) {
                    saveDoneShown = saveGame();
                    if (saveDoneShown) {
                        // While this count runs, saveGame is called again on each tick, now
                        // through saveRecord since the record exists, rewriting record 1 with the
                        // same values. The box closes on the sixth tick.
                        saveTicks++;
                        if (saveTicks > 5) {
                            saveDoneShown = false;
                            saveTicks = 0;
                            menuState = 0;
                            confirmCursor = 0;
                            confirmPressCount = 0;
                        }
                    } else {
                        confirmPressCount = 0;
                    }
                }
                // Return to map: exitTarget picks the scene. setScene reloads that map's images
                // and tiles, and the unchanged position fields put the player back where they
                // were.
                if (menuState == 6 && confirmCursor == 0 && confirmPressCount > 0) {
                    switch (exitTarget) {
                        case 0:
                            setScene((short) 5);
                            menuColumn = 0;
                            menuRow = 0;
                            break;
                        case 1:
                            setScene((short) 6);
                            menuColumn = 0;
                            menuRow = 0;
                            break;
                        case 2:
                            setScene((short) 7);
                            menuColumn = 0;
                            menuRow = 0;
                            break;
                        default:
                            break;
                    }
                    menuState = 0;
                    confirmCursor = 0;
                    confirmPressCount = 0;
                    menuSlot = 0;
                }
                // Exit to the title resets the grid; progress stays in the fields until a new game
                // or a load replaces it.
                if (menuState == 7 && confirmCursor == 0 && confirmPressCount > 0) {
                    menuColumn = 0;
                    menuRow = 0;
                    menuState = 0;
                    confirmCursor = 0;
                    confirmPressCount = 0;
                    menuSlot = 0;
                    setScene((short) 2);
                }
                break;
            case 9:
                // The message screen updates itself; the town returns on the first tick that
                // introScreen.visible is false.
                introScreen.update();
                if (!introScreen.visible) {
                    setScene((short) 5);
                }
                break;
            case 10:
                dialogScreen.update();
                if (dialogScreen.lineIndex > 18 && storyStage < 1) {
                    setScene((short) 5);
                    dialogScreen.lineIndex = 18;
                    storyStage = 1;
                }
                if (dialogScreen.lineIndex > 28 && storyStage < 3) {
                    setScene((short) 5);
                    dialogScreen.lineIndex = 28;
                    storyStage = 3;
                }
                if (dialogScreen.lineIndex > 34 && storyStage < 5) {
                    setScene((short) 5);
                    dialogScreen.lineIndex = 34;
                    storyStage = 5;
                }
                break;
            case 11:
                // Bars use integer division: hp 45 of 100 gives 72 × 45 / 100 = 32 px. Values
                // above the full width are capped.
                hpBarWidth = 72 * player.hp / player.maxHp;
                if (hpBarWidth > 72) {
                    hpBarWidth = 72;
                }
                mpBarWidth = 72 * player.mp / player.maxMp;
                if (mpBarWidth > 72) {
                    mpBarWidth = 72;
                }
                expBarWidth = 88 * player.exp / player.expToNext;
                if (expBarWidth > 88) {
                    expBarWidth = 88;
                }
                // Cursor values set by keyPressed are clamped here on the next tick.
                if (commandCursorX > 1) {
                    commandCursorX = 1;
                }
                if (commandCursorX < 0) {
                    commandCursorX = 0;
                }
                if (commandCursorY > 1) {
                    commandCursorY = 1;
                }
                if (commandCursorY < 0) {
                    commandCursorY = 0;
                }
                if (fightChoice < 0) {
                    fightChoice = 0;
                }
                if (fightChoice > 2) {
                    fightChoice = 2;
                }
                if (fightItemRow > 5) {
                    fightItemRow = 5;
                }
                if (fightItemRow < 0) {
                    fightItemRow = 0;
                }
                // The enemy's idle two-frame toggle pauses while it attacks (enemyAttacking) or
                // while the player's damage number is up (damageShown). This matters because
                // enemyFrame also drives the enemy's 0–5 attack animation.
                if (!enemyAttacking && !damageShown) {
                    enemyFrame++;
                    if (enemyFrame > 1) {
                        enemyFrame = 0;
                    }
                }
                // The player's idle two-frame toggle stops while swinging or being hit, because
                // attackFrame then runs the longer animations.
                if (!playerActing && !playerHit) {
                    attackFrame++;
                    if (attackFrame > 1) {
                        attackFrame = 0;
                    }
                }
                // The attack command leaves roundStep at 1 with the cursor off and every menu
                // closed; this step turns that into the swing. playerActing stops the idle
                // two-frame toggle above, so only the next block advances attackFrame until it
                // passes 6.
                if (!commandCursorOn && roundStep == 1 && battleSide == 1 && !attackSpellCast && !cureCast && !levelUpShown && !itemMenuOpen) {
                    playerActing = true;
                    roundStep = 2;
                }
                // The swing advances attackFrame by one a tick and resolves on the tick it passes
                // 6.
                if (playerActing && roundStep == 2 && battleSide == 1) {
                    attackFrame++;
                    if (attackFrame > 6) {
                        attackFrame = 0;
                        damageRoll = Util.randomRange(0, 9);
                        // The enemy loses roll + player.attack - its defense. For example, attack
                        // 45, enemy defense 20 and roll 7 take 32 off settings.enemyHp. paint shows
                        // the same expression as the damage number.
                        settings.enemyHp = settings.enemyHp - damageRoll - player.attack + settings.enemyDefense;
                        playerActing = false;
                        roundStep = 3;
                        damageShown = true;
                    }
                }
                if (damageShown && battleSide == 1 && roundStep == 3) {
                    // The hit enemy shakes between x 17 and 12. The inner reset to 12 is reached
                    // only if enemyX drops below 7.
                    enemyX += 5;
                    animTicks++;
                    if (enemyX > 17) {
                        enemyX -= 10;
                        if (enemyX < 7) {
                            enemyX = 12;
                        }
                    }
                }
                // After four shake ticks the popup ends and roundStep 4 leads to the enemy banner,
                // unless the enemy is down; then the reward is rolled instead.
                if (animTicks > 3 && damageShown && battleSide == 1) {
                    damageShown = false;
                    animTicks = 0;
                    roundStep = 4;
                    if (settings.enemyHp <= 0) {
                        pillKind = Util.randomRange(0, 10);
                        switch (pillKind) {
                            case 0:
                                player.smallHpPills++;
                                break;
                            case 1:
                                player.middleHpPills++;
                                break;
                            case 2:
                                player.bigHpPills++;
                                break;
                            case 3:
                                player.smallMpPills++;
                                break;
                            case 4:
                                player.middleMpPills++;
                                break;
                            case 5:
                                player.bigMpPills++;
                                break;
                            default:
                                break;
                        }
                        rewardShown = true;
                        // battleSide 0 stops the single-fight blocks and hides the enemy sprite,
                        // and roundStep 8 holds the reward screen until a confirm.
                        battleSide = 0;
                        player.exp += settings.enemyExp;
                        roundStep = 8;
                    }
                }
                // roundStep 8 is the pill and exp screen. The confirm raises it to 9, which lands
                // here. 11 is the final state, where keyPressed starts the exit. This block keeps
                // running at 11.
                if (roundStep > 8) {
                    rewardShown = false;
                    if (player.exp >= player.expToNext) {
                        levelUpShown = true;
                        levelUpFrame++;
                        if (levelUpFrame > 4) {
                            levelUpShown = false;
                            levelUpFrame = 0;
                            player.updateStats();
                            roundStep = 11;
                        }
                    } else {
                        roundStep = 11;
                    }
                }
                // The enemy banner waits for a confirm, which moves roundStep to 5.
                if (roundStep == 4 && battleSide == 1 && !rewardShown) {
                    enemyTurnBanner = true;
                }
                if (roundStep == 5 && battleSide == 1) {
                    enemyAttacking = true;
                }
                // The enemy attack animation runs enemyFrame 1–5, and the hit is applied on the
                // tick it passes 5.
                if (enemyAttacking && battleSide == 1 && roundStep == 5) {
                    enemyFrame++;
                    if (enemyFrame > 5) {
                        enemyFrame = 0;
                        // Kind 4 is only the sprite row shown after kind 3's attack. It is turned
                        // back into 3 here, before the next attack's damage case is chosen.
                        if (enemyKind == 4) {
                            enemyKind = 3;
                        }
                        enemyAttacking = false;
                        playerHit = true;
                        // The enemy does damage only when its attack is at least player.defense.
                        // The player then loses enemyAttack - defense - roll, so the roll lowers
                        // the hit. For example, enemyAttack 50, defense 30 and roll 4 cost 16 HP.
                        if (settings.enemyAttack >= player.defense) {
                            switch (enemyKind) {
                                case 0:
                                    damageRoll = Util.randomRange(0, 9);
                                    player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                    break;
                                case 1:
                                    damageRoll = Util.randomRange(0, 9);
                                    player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                    break;
                                case 2:
                                    damageRoll = Util.randomRange(0, 9);
                                    player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                    break;
                                // Kind 3 rolls a second 0–9 value. Roll 0 applies the doubled hit
                                // and then the normal hit: with attack 50, defense 30 and roll 4
                                // that is 2 × 16 + 16 = 48 HP. Rolls 1 and 2 apply the normal hit
                                // and show row 4, and other rolls apply the normal hit alone.
                                case 3:
                                    {
                                        damageRoll = Util.randomRange(0, 9);
                                        int critRoll = Util.randomRange(0, 9);
                                        if (critRoll == 0) {
                                            player.hp = player.hp - 2 * (settings.enemyAttack - player.defense - damageRoll);
                                        }
                                        if (critRoll != 1 && critRoll != 2) {
                                            player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                            break;
                                        }
                                        player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                        enemyKind = 4;
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                        roundStep = 6;
                    }
                }
                // The player's hit shake alternates between 119 and 116, like the enemy's.
                if (playerHit && battleSide == 1 && roundStep == 6) {
                    playerFightX += 3;
                    animTicks++;
                    if (playerFightX > 119) {
                        playerFightX -= 6;
                        if (playerFightX < 113) {
                            playerFightX = 116;
                        }
                    }
                }
                if (animTicks > 3 && playerHit && battleSide == 1) {
                    playerHit = false;
                    animTicks = 0;
                    roundStep = 7;
                    // Player defeat goes to scene 13. Setting roundStep to 0 keeps the
                    // end-of-round block below from also running on this tick.
                    if (player.hp <= 0) {
                        setScene((short) 13);
                        playerTurnBanner = true;
                        roundStep = 0;
                        commandCursorX = 0;
                        commandCursorY = 0;
                        fightChoice = 0;
                        fightItemRow = 0;
                        fightItemCursor = 0;
                        unusedFightCount = 0;
                    }
                }
                // End of round. The player-turn banner shows again, and the command cursor goes
                // back to the first entry.
                if (battleSide == 1 && roundStep == 7) {
                    playerTurnBanner = true;
                    roundStep = 0;
                    commandCursorX = 0;
                    commandCursorY = 0;
                    fightChoice = 0;
                    fightItemRow = 0;
                    fightItemCursor = 0;
                    unusedFightCount = 0;
                }
                // Using an item in battle ends the player's turn: roundStep 4 leads to the enemy
                // banner. When the stat is already full or none of that pill is left, roundStep
                // falls back to 1 and the menu waits for another confirm.
                if (itemMenuOpen && roundStep > 1) {
                    switch (fightItemRow) {
                        case 0:
                            if (player.hp < player.maxHp && player.smallHpPills > 0) {
                                player.hp += player.smallHpHeal;
                                player.smallHpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 1:
                            if (player.hp < player.maxHp && player.middleHpPills > 0) {
                                player.hp += player.middleHpHeal;
                                player.middleHpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 2:
                            if (player.hp < player.maxHp && player.bigHpPills > 0) {
                                player.hp += player.bigHpHeal;
                                player.bigHpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 3:
                            if (player.mp < player.maxMp && player.smallMpPills > 0) {
                                player.mp += player.smallMpHeal;
                                player.smallMpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 4:
                            if (player.mp < player.maxMp && player.middleMpPills > 0) {
                                player.mp += player.middleMpHeal;
                                player.middleMpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 5:
                            if (player.mp < player.maxMp && player.bigMpPills > 0) {
                                player.mp += player.bigMpHeal;
                                player.bigMpPills--;
                                roundStep = 4;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        default:
                            break;
                    }
                    player.updateStats();
                }
                // Once roundStep is above 1, the magic and item menus close, and the chosen
                // action runs from the flags still set (attackSpellCast, cureCast). This has to
                // stay below the item block, which drops roundStep back to 1 on a failed use so
                // the item menu stays open.
                if (roundStep > 1) {
                    magicMenuOpen = false;
                    itemMenuOpen = false;
                }
                // The single-fight spell resolves after four frames. The 20 MP spell takes roll +
                // attack + 10, the 75 MP spell 2 × (attack + roll); with attack 45 and roll 5 that
                // is 60 or 100. roundStep 3 and damageShown then reuse the basic attack's shake
                // and defeat check.
                if (attackSpellCast && !magicMenuOpen && battleSide == 1) {
                    spellFrame++;
                    if (spellFrame > 3) {
                        spellFrame = 0;
                        attackSpellCast = false;
                        roundStep = 3;
                        damageShown = true;
                        if (fightChoice == 0) {
                            player.mp -= 20;
                            damageRoll = Util.randomRange(0, 9);
                            settings.enemyHp = settings.enemyHp - damageRoll - player.attack - 10;
                        }
                        if (fightChoice == 2) {
                            player.mp -= 75;
                            damageRoll = Util.randomRange(0, 9);
                            settings.enemyHp = settings.enemyHp - 2 * (player.attack + damageRoll);
                        }
                    }
                }
                // The cure resolves after five frames. It costs 35 MP and heals 60 % of maxHp
                // through × 3 / 5, so maxHp 100 heals 60; roundStep 4 moves on to the enemy
                // banner.
                if (cureCast && !magicMenuOpen && battleSide == 1) {
                    cureFrame++;
                    if (cureFrame > 4) {
                        cureFrame = 0;
                        cureCast = false;
                        roundStep = 4;
                        damageShown = false;
                        if (fightChoice == 1) {
                            player.mp -= 35;
                            player.hp = player.hp + player.maxHp * 3 / 5;
                            player.updateStats();
                        }
                    }
                }
                // fightEndPending closes the strips, and fightStripsOpening below opens them. The
                // exit test at the end of this case fires when they reach 13.
                if (fightEndPending) {
                    stripHeight0+=2;
                    stripHeight1+=2;
                    stripHeight2+=2;
                    stripHeight3+=2;
                    stripHeight4+=2;
                    stripHeight5+=2;
                    stripHeight6+=2;
                    stripHeight7+=2;
                    stripHeight8+=2;
                    stripHeight9+=2;
                    stripHeight10+=2;
                    stripHeight11+=2;
                    stripHeight12+=2;
                    stripHeight13+=2;
                    stripHeight14+=2;
                    stripHeight15+=2;
                    if(stripHeight0>13){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=13;
                        fightEndPending = false;
                    }
                }
                if (fightStripsOpening) {
                    stripHeight0 -= 2;
                    stripHeight1 -= 2;
                    stripHeight2 -= 2;
                    stripHeight3 -= 2;
                    stripHeight4 -= 2;
                    stripHeight5 -= 2;
                    stripHeight6 -= 2;
                    stripHeight7 -= 2;
                    stripHeight8 -= 2;
                    stripHeight9 -= 2;
                    stripHeight10 -= 2;
                    stripHeight11 -= 2;
                    stripHeight12 -= 2;
                    stripHeight13 -= 2;
                    stripHeight14 -= 2;
                    stripHeight15 -= 2;
                    if(stripHeight0 < 0){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=0;
                        fightStripsOpening = false;
                    }
                }
                // On the first tick of a fight the strips are still at 13, left over from the
                // closing in the maze. The fightStripsOpening block above lowers them to 11 first,
                // so this exit test cannot fire then. Keep it below that block, or a fight would
                // end on the tick it starts.
                if (stripHeight0 == 13) {
                    // Leaving the fight resets the command state and battleSide, and sets the
                    // map's opening flag so its strips open.
                    switch (fightReturnMap) {
                        case 0:
                            setScene((short) 6);
                            mazeStripsOpening = true;
                            playerTurnBanner = true;
                            commandCursorOn = false;
                            roundStep = 0;
                            commandCursorX = 0;
                            commandCursorY = 0;
                            fightChoice = 0;
                            fightItemRow = 0;
                            fightItemCursor = 0;
                            unusedFightCount = 0;
                            battleSide = 1;
                            break;
                        case 1:
                            setScene((short) 7);
                            cavernStripsOpening = true;
                            playerTurnBanner = true;
                            commandCursorOn = false;
                            roundStep = 0;
                            commandCursorX = 0;
                            commandCursorY = 0;
                            fightChoice = 0;
                            fightItemRow = 0;
                            fightItemCursor = 0;
                            unusedFightCount = 0;
                            battleSide = 1;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 12:
                // Same bar and cursor clamps as the single fight.
                hpBarWidth = 72 * player.hp / player.maxHp;
                if (hpBarWidth > 72) {
                    hpBarWidth = 72;
                }
                mpBarWidth = 72 * player.mp / player.maxMp;
                if (mpBarWidth > 72) {
                    mpBarWidth = 72;
                }
                expBarWidth = 88 * player.exp / player.expToNext;
                if (expBarWidth > 88) {
                    expBarWidth = 88;
                }
                if (commandCursorX > 1) {
                    commandCursorX = 1;
                }
                if (commandCursorX < 0) {
                    commandCursorX = 0;
                }
                if (commandCursorY > 1) {
                    commandCursorY = 1;
                }
                if (commandCursorY < 0) {
                    commandCursorY = 0;
                }
                if (fightChoice < 0) {
                    fightChoice = 0;
                }
                if (fightChoice > 2) {
                    fightChoice = 2;
                }
                if (fightItemRow > 5) {
                    fightItemRow = 5;
                }
                if (fightItemRow < 0) {
                    fightItemRow = 0;
                }
                // target row: a defeated enemy can no longer be picked
                if (settings.enemyHp <= 0) {
                    targetRow = 1;
                }
                if (settings.secondEnemyHp <= 0) {
                    targetRow = 0;
                }
                if (targetRow > 1) {
                    targetRow = 0;
                }
                if (targetRow < 0) {
                    targetRow = 1;
                }
                // Each enemy's idle toggle pauses during its own attack or damage popup.
                if (!enemyAttackingA && !damageShownA) {
                    enemyFrameA++;
                    if (enemyFrameA > 1) {
                        enemyFrameA = 0;
                    }
                }
                if (!enemyAttackingB && !damageShownB) {
                    enemyFrameB++;
                    if (enemyFrameB > 1) {
                        enemyFrameB = 0;
                    }
                }
                if (!playerActing && !playerHit) {
                    attackFrame++;
                    if (attackFrame > 1) {
                        attackFrame = 0;
                    }
                }
                // The target confirm arrives here with roundStep 3 or 4. It is normalised to 3,
                // which the basic attack below waits for. A spell, marked by attackSpellCast, skips
                // the basic attack and is handled by the spell block.
                if (targetMenuOpen && roundStep > 2) {
                    playerActing = true;
                    roundStep = 3;
                    targetMenuOpen = false;
                }
                // The basic attack on the upper enemy resolves when attackFrame passes 6, on the
                // lower one when it passes 4. Damage uses that enemy's defense, and roundStep 4
                // starts that enemy's shake.
                if (playerActing && !attackSpellCast && !cureCast && roundStep == 3) {
                    switch (targetRow) {
                        case 0:
                            attackFrame++;
                            if (attackFrame > 6) {
                                attackFrame = 0;
                                playerActing = false;
                                damageRoll = Util.randomRange(0, 9);
                                settings.enemyHp = settings.enemyHp - damageRoll - player.attack + settings.enemyDefense;
                                roundStep = 4;
                                damageShownA = true;
                            }
                            break;
                        case 1:
                            attackFrame++;
                            if (attackFrame > 4) {
                                attackFrame = 0;
                                playerActing = false;
                                damageRoll = Util.randomRange(0, 9);
                                settings.secondEnemyHp = settings.secondEnemyHp - damageRoll - player.attack + settings.secondEnemyDefense;
                                roundStep = 4;
                                damageShownB = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Enemy A's shake alternates between 21 and 16, enemy B's between 5 and 0, each
                // for four ticks.
                if (damageShownA && battleSide == 2 && roundStep == 4) {
                    enemyXA += 5;
                    attackTicksA++;
                    if (enemyXA > 21) {
                        enemyXA -= 10;
                        if (enemyXA < 11) {
                            enemyXA = 16;
                        }
                    }
                }
                if (attackTicksA > 3 && damageShownA && battleSide == 2) {
                    damageShownA = false;
                    attackTicksA = 0;
                    roundStep = 5;
                    if (settings.enemyHp <= 0) {
                        // enemyRowA at -2 marks the first enemy as defeated. The victory test
                        // below waits for both picks to reach -2, and -2 matches neither case of
                        // the attack switch.
                        enemyRowA = -2;
                    }
                }
                if (damageShownB && battleSide == 2 && roundStep == 4) {
                    enemyXB += 5;
                    attackTicksB++;
                    if (enemyXB > 5) {
                        enemyXB -= 10;
                        if (enemyXB < -5) {
                            enemyXB = 0;
                        }
                    }
                }
                // roundStep 5 after either shake leads on to the enemy banner.
                if (attackTicksB > 3 && damageShownB && battleSide == 2) {
                    damageShownB = false;
                    attackTicksB = 0;
                    roundStep = 5;
                    if (settings.secondEnemyHp <= 0) {
                        enemyRowB = -2;
                    }
                }
                // The enemy banner appears only after both damage popups have finished and while
                // at least one enemy still has HP. The player's confirm then raises roundStep to
                // 6, which starts the first enemy's attack.
                if (roundStep == 5 && battleSide == 2 && !damageShownA && !damageShownB && (settings.enemyHp > 0 || settings.secondEnemyHp > 0)) {
                    enemyTurnBanner = true;
                }
                // The pair's enemy turn runs A at roundStep 6–7 and B at 8–9, then the round
                // resets at 10.
                if (roundStep == 6 && battleSide == 2) {
                    enemyAttackingA = true;
                }
                // The first enemy attacks only while its HP is above 0. Otherwise it is skipped
                // straight to the second enemy's phase (roundStep 8) with no animation.
                if (enemyAttackingA && battleSide == 2 && roundStep == 6) {
                    if (settings.enemyHp > 0) {
                        enemyFrameA++;
                        if (enemyFrameA > 5) {
                            enemyFrameA = 0;
                            enemyAttackingA = false;
                            playerHit = true;
                            if (settings.enemyAttack >= player.defense) {
                                // Damage case by row: rows 0 and 1 for A, 1 and 2 for B, with the
                                // same formula as the single fight.
                                switch (enemyRowA) {
                                    case 0:
                                        damageRoll = Util.randomRange(0, 9);
                                        player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                        break;
                                    case 1:
                                        damageRoll = Util.randomRange(0, 9);
                                        player.hp = player.hp - settings.enemyAttack + player.defense + damageRoll;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            roundStep = 7;
                        }
                    } else {
                        enemyAttackingA = false;
                        roundStep = 8;
                        enemyAttackingB = true;
                    }
                }
                if (playerHit && battleSide == 2 && roundStep == 7) {
                    playerFightX += 3;
                    animTicks++;
                    if (playerFightX > 119) {
                        playerFightX -= 6;
                        if (playerFightX < 113) {
                            playerFightX = 116;
                        }
                    }
                }
                // A's hit ends by handing over to B (roundStep 8), unless the player is down.
                if (animTicks > 3 && playerHit && battleSide == 2) {
                    playerHit = false;
                    animTicks = 0;
                    roundStep = 8;
                    enemyAttackingB = true;
                    if (player.hp <= 0) {
                        setScene((short) 13);
                        playerTurnBanner = true;
                        roundStep = 0;
                        commandCursorX = 0;
                        commandCursorY = 0;
                        fightChoice = 0;
                        fightItemRow = 0;
                        fightItemCursor = 0;
                        unusedFightCount = 0;
                        targetRow = 0;
                    }
                }
                // The second enemy attacks only while secondEnemyHp is above 0. Otherwise the
                // round goes straight to the reset at roundStep 10.
                if (enemyAttackingB && battleSide == 2 && roundStep == 8) {
                    if (settings.secondEnemyHp > 0) {
                        enemyFrameB++;
                        if (enemyFrameB > 5) {
                            enemyFrameB = 0;
                            enemyAttackingB = false;
                            playerHit = true;
                            if (settings.secondEnemyAttack >= player.defense) {
                                switch (enemyRowB) {
                                    case 1:
                                        damageRoll = Util.randomRange(0, 9);
                                        player.hp = player.hp - settings.secondEnemyAttack + player.defense + damageRoll;
                                        break;
                                    case 2:
                                        damageRoll = Util.randomRange(0, 9);
                                        player.hp = player.hp - settings.secondEnemyAttack + player.defense + damageRoll;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            roundStep = 9;
                        }
                    } else {
                        enemyAttackingB = false;
                        roundStep = 10;
                    }
                }
                if (playerHit && battleSide == 2 && roundStep == 9) {
                    playerFightX += 3;
                    animTicks++;
                    if (playerFightX > 119) {
                        playerFightX -= 6;
                        if (playerFightX < 113) {
                            playerFightX = 116;
                        }
                    }
                }
                if (animTicks > 3 && playerHit && battleSide == 2) {
                    playerHit = false;
                    animTicks = 0;
                    roundStep = 10;
                    if (player.hp <= 0) {
                        setScene((short) 13);
                        playerTurnBanner = true;
                        roundStep = 0;
                        commandCursorX = 0;
                        commandCursorY = 0;
                        fightChoice = 0;
                        fightItemRow = 0;
                        fightItemCursor = 0;
                        unusedFightCount = 0;
                        targetRow = 0;
                    }
                }
                // End of the pair's round: back to the player-turn banner with targetRow 0.
                if (battleSide == 2 && roundStep == 10) {
                    playerTurnBanner = true;
                    roundStep = 0;
                    commandCursorX = 0;
                    commandCursorY = 0;
                    fightChoice = 0;
                    fightItemRow = 0;
                    fightItemCursor = 0;
                    unusedFightCount = 0;
                    targetRow = 0;
                }
                // This is the same item use as in the single-enemy fight, but success jumps to
                // roundStep 5, the enemy-turn phase of this fight. A failed use keeps the menu
                // open with roundStep 1.
                if (itemMenuOpen && roundStep > 1) {
                    switch (fightItemRow) {
                        case 0:
                            if (player.hp < player.maxHp && player.smallHpPills > 0) {
                                player.hp += player.smallHpHeal;
                                player.smallHpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 1:
                            if (player.hp < player.maxHp && player.middleHpPills > 0) {
                                player.hp += player.middleHpHeal;
                                player.middleHpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 2:
                            if (player.hp < player.maxHp && player.bigHpPills > 0) {
                                player.hp += player.bigHpHeal;
                                player.bigHpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 3:
                            if (player.mp < player.maxMp && player.smallMpPills > 0) {
                                player.mp += player.smallMpHeal;
                                player.smallMpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 4:
                            if (player.mp < player.maxMp && player.middleMpPills > 0) {
                                player.mp += player.middleMpHeal;
                                player.middleMpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        case 5:
                            if (player.mp < player.maxMp && player.bigMpPills > 0) {
                                player.mp += player.bigMpHeal;
                                player.bigMpPills--;
                                roundStep = 5;
                                itemMenuOpen = false;
                                break;
                            }
                            itemMenuOpen = true;
                            roundStep = 1;
                            break;
                        default:
                            break;
                    }
                    player.updateStats();
                }
                // An attack spell confirmed in the magic menu moves on to the target menu.
                // roundStep is set back to 1 so the target confirm, which adds 2, makes 3.
                if (roundStep > 1 && magicMenuOpen && !cureCast) {
                    magicMenuOpen = false;
                    targetMenuOpen = true;
                    // spellFrame starts at -1 so the first increment in the spell block below
                    // shows frame 0. The spell lands when spellFrame passes 3, which takes five
                    // ticks.
                    spellFrame = -1;
                    roundStep = 1;
                }
                // A confirmed cure closes the magic menu with roundStep 1; the cure block below
                // then runs from cureCast.
                if (roundStep > 1 && magicMenuOpen && cureCast) {
                    magicMenuOpen = false;
                    roundStep = 1;
                }
                // After the target confirm, the spell resolves on the chosen enemy once spellFrame
                // passes 3, with the same costs and damage as in the single fight. It raises that
                // enemy's damage popup with roundStep 4 so the shake runs.
                if (attackSpellCast && !targetMenuOpen && battleSide == 2 && roundStep > 1) {
                    switch (targetRow) {
                        case 0:
                            spellFrame++;
                            if (spellFrame > 3) {
                                spellFrame = 0;
                                attackSpellCast = false;
                                playerActing = false;
                                roundStep = 4;
                                if (fightChoice == 0) {
                                    player.mp -= 20;
                                    damageRoll = Util.randomRange(0, 9);
                                    settings.enemyHp = settings.enemyHp - damageRoll - player.attack - 10;
                                }
                                if (fightChoice == 2) {
                                    player.mp -= 75;
                                    damageRoll = Util.randomRange(0, 9);
                                    settings.enemyHp = settings.enemyHp - 2 * (damageRoll + player.attack);
                                }
                                damageShownA = true;
                            }
                            break;
                        case 1:
                            spellFrame++;
                            if (spellFrame > 3) {
                                spellFrame = 0;
                                attackSpellCast = false;
                                playerActing = false;
                                roundStep = 4;
                                if (fightChoice == 0) {
                                    player.mp -= 20;
                                    damageRoll = Util.randomRange(0, 9);
                                    settings.secondEnemyHp = settings.secondEnemyHp - damageRoll - player.attack - 10;
                                }
                                if (fightChoice == 2) {
                                    player.mp -= 75;
                                    damageRoll = Util.randomRange(0, 9);
                                    settings.secondEnemyHp = settings.secondEnemyHp - 2 * (damageRoll + player.attack);
                                }
                                damageShownB = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The heal ends the player's turn at roundStep 5 and clears both damage popups so
                // the enemy banner can appear.
                if (cureCast && !magicMenuOpen && battleSide == 2) {
                    cureFrame++;
                    if (cureFrame > 4) {
                        cureFrame = 0;
                        cureCast = false;
                        roundStep = 5;
                        damageShownA = false;
                        damageShownB = false;
                        if (fightChoice == 1) {
                            player.mp -= 35;
                            player.hp = player.hp + player.maxHp * 3 / 5;
                            player.updateStats();
                        }
                    }
                }
                // both enemies defeated
                if (enemyRowB == -2 && enemyRowA == -2) {
                    battleSide = 0;
                    rewardShown = true;
                    pillKind = Util.randomRange(0, 10);
                    switch (pillKind) {
                        case 0:
                            player.smallHpPills++;
                            break;
                        case 1:
                            player.middleHpPills++;
                            break;
                        case 2:
                            player.bigHpPills++;
                            break;
                        case 3:
                            player.smallMpPills++;
                            break;
                        case 4:
                            player.middleMpPills++;
                            break;
                        case 5:
                            player.bigMpPills++;
                            break;
                        default:
                            break;
                    }
                    // Setting both picks to -1 makes this victory block run only once. The pill
                    // screen then waits for a confirm, which sets roundStep to 15.
                    enemyRowB = -1;
                    enemyRowA = -1;
                    player.exp += settings.enemyExp + settings.secondEnemyExp;
                }
                // After the pill screen, a level-up animation plays for about five ticks if exp
                // has reached expToNext, then updateStats runs. roundStep 17 is the final state,
                // and one more confirm leaves the battle.
                if (roundStep == 15 && battleSide == 0) {
                    rewardShown = false;
                    if (player.exp >= player.expToNext) {
                        levelUpShown = true;
                        levelUpFrame++;
                        if (levelUpFrame > 4) {
                            levelUpShown = false;
                            levelUpFrame = 0;
                            player.updateStats();
                            roundStep = 17;
                        }
                    } else {
                        roundStep = 17;
                    }
                }
                // Same wipe and return as the single fight.
                if (fightEndPending) {
                    stripHeight0+=2;
                    stripHeight1+=2;
                    stripHeight2+=2;
                    stripHeight3+=2;
                    stripHeight4+=2;
                    stripHeight5+=2;
                    stripHeight6+=2;
                    stripHeight7+=2;
                    stripHeight8+=2;
                    stripHeight9+=2;
                    stripHeight10+=2;
                    stripHeight11+=2;
                    stripHeight12+=2;
                    stripHeight13+=2;
                    stripHeight14+=2;
                    stripHeight15+=2;
                    if(stripHeight0>13){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=13;
                        fightEndPending = false;
                    }
                }
                if (fightStripsOpening) {
                    stripHeight0 -= 2;
                    stripHeight1 -= 2;
                    stripHeight2 -= 2;
                    stripHeight3 -= 2;
                    stripHeight4 -= 2;
                    stripHeight5 -= 2;
                    stripHeight6 -= 2;
                    stripHeight7 -= 2;
                    stripHeight8 -= 2;
                    stripHeight9 -= 2;
                    stripHeight10 -= 2;
                    stripHeight11 -= 2;
                    stripHeight12 -= 2;
                    stripHeight13 -= 2;
                    stripHeight14 -= 2;
                    stripHeight15 -= 2;
                    if(stripHeight0 < 0){
                        stripHeight0=stripHeight1= stripHeight2= stripHeight3=stripHeight4=stripHeight5=stripHeight6=stripHeight7=stripHeight8=stripHeight9=stripHeight10=stripHeight11=stripHeight12=stripHeight13=stripHeight14=stripHeight15=0;
                        fightStripsOpening = false;
                    }
                }
                if (stripHeight0 == 13) {
                    switch (fightReturnMap) {
                        case 0:
                            setScene((short) 6);
                            mazeStripsOpening = true;
                            playerTurnBanner = true;
                            commandCursorOn = false;
                            roundStep = 0;
                            commandCursorX = 0;
                            commandCursorY = 0;
                            fightChoice = 0;
                            fightItemRow = 0;
                            fightItemCursor = 0;
                            unusedFightCount = 0;
                            battleSide = 1;
                            break;
                        case 1:
                            setScene((short) 7);
                            cavernStripsOpening = true;
                            playerTurnBanner = true;
                            commandCursorOn = false;
                            roundStep = 0;
                            commandCursorX = 0;
                            commandCursorY = 0;
                            fightChoice = 0;
                            fightItemRow = 0;
                            fightItemCursor = 0;
                            unusedFightCount = 0;
                            battleSide = 1;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 14:
                // The opening shares the title's progress counters; while showLoadProgress is set,
                // the picture does not move.
                if (showLoadProgress) {
                    loadingBarWidth += 4;
                    loadingProgress += 4;
                    if (loadingProgress > 100) {
                        loadingProgress = 0;
                        loadingBarWidth = 8;
                        showLoadProgress = false;
                    }
                }
                // The picture slides down 16 px a tick: -16, 0, 16, 32, then 48 is clamped to 32
                // on the fourth tick, which also shows the walker.
                if (!showLoadProgress) {
                    openingY += 16;
                }
                if (openingY > 32) {
                    openingY = 32;
                    walkerShown = true;
                }
                // While openingX is not yet 0, the walker alternates frames 0 and 48.
                if (walkerShown && openingX != 0) {
                    walkerFrameX += 48;
                    if (walkerFrameX > 48) {
                        walkerFrameX = 0;
                    }
                }
                // openingX moves 16 px only on ticks where the walk frame is 48, so every other
                // tick: -44, -28, -12, then 4, clamped to 0. At 0 the walk toggle stops with the
                // frame left at 48, so this block then runs every tick and counts flashes on every
                // third one.
                if (openingY == 32 && walkerFrameX > 0) {
                    openingX += 16;
                    if (openingX > 0) {
                        openingX = 0;
                        if (openingX == 0) {
                            flashTick++;
                            if (flashTick > 2) {
                                flashTick = 0;
                            }
                            if (flashTick == 0 && openingPhase == 0) {
                                flashOn = true;
                                flashCount++;
                            }
                        }
                    }
                }
                // After three flashes the walker switches to frame 96, which starts the shake.
                if (flashCount > 2) {
                    flashCount = 0;
                    walkerFrameX = 96;
                }
                // The shake alternates shakeFrameY between 32 and 0; after four ticks the magic
                // animation starts.
                if (walkerFrameX == 96 && !magicShown && flashOn && openingPhase == 0) {
                    shakeFrameY += 32;
                    shakeTicks++;
                    if (shakeFrameY > 32) {
                        shakeFrameY = 0;
                    }
                }
                if (shakeTicks > 3 && flashOn && openingPhase == 0) {
                    shakeTicks = 0;
                    shakeFrameY = 0;
                    magicShown = true;
                }
                // magicFrame steps once a tick from the tick magicShown is set.
                if (magicShown && flashOn && openingPhase == 0) {
                    magicFrame++;
                }
                // After magicFrame passes 15, three more ticks (magicEndTicks > 2) move the scene
                // to its last phase.
                if (magicFrame > 15 && flashOn && openingPhase == 0) {
                    magicEndTicks++;
                    if (magicEndTicks > 2) {
                        magicEndTicks = 0;
                        magicFrame = 0;
                        magicShown = false;
                        flashOn = false;
                        openingPhase = 1;
                        walkerFrameX = 0;
                    }
                }
                // Phase 1 lasts four ticks before the town.
                if (openingPhase == 1) {
                    lastPhaseTicks++;
                    if (lastPhaseTicks > 3) {
                        lastPhaseTicks = 0;
                        // Every opening-scene field goes back to its declared starting value so
                        // the next new game replays the scene from the beginning. These values
                        // must match the field declarations (openingX -60, openingY -16).
                        setScene((short) 5);
                        flashTick = 0;
                        flashCount = 0;
                        shakeTicks = 0;
                        openingPhase = 0;
                        magicEndTicks = 0;
                        lastPhaseTicks = 0;
                        walkerShown = false;
                        flashOn = false;
                        magicShown = false;
                        openingX = -60;
                        openingY = -16;
                        walkerFrameX = 0;
                        shakeFrameY = 0;
                        magicFrame = 0;
                    }
                }
                break;
            case 15:
                // Scrolling from 208 to -218 at 2 px a tick takes 213 ticks.
                endingTextY -= 2;
                if (endingTextY < -218) {
                    endingTextY = -218;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Turns key presses into state changes for the current scene. Negative codes are the device's
     * arrow, select and soft keys, paired with the keypad digits. Map and fight keys are ignored
     * during their wipes.
     */
    protected void keyPressed(int keyCode) {

        switch (sceneId) {
            case 2:
                switch (keyCode) {
                    case -6: // left soft key
                    case -5: // select key
                    case Canvas.KEY_NUM5:
                        switch (menuIndex) {
                            case 0:
                                storyStage = 0;
                                player.level = 1;
                                player.maxHp = 100;
                                player.maxMp = 120;
                                player.attack = 45;
                                player.defense = 30;
                                player.exp = 0;
                                player.gold = 300;
                                player.expToNext = 100;
                                player.hp = 100;
                                player.mp = 120;
                                player.smallHpPills = 3;
                                player.middleHpPills = 0;
                                player.bigHpPills = 0;
                                player.smallMpPills = 5;
                                player.middleMpPills = 0;
                                player.bigMpPills = 0;
                                dialogScreen.lineIndex=0;
                                viewX1 = 1;
                                viewY1 = 7;
                                playerX1 = 6;
                                playerY1 = 12;
                                viewX2 = 0;
                                viewY2 = 0;
                                playerX2 = 1;
                                playerY2 = 3;
                                viewX3 = 0;
                                viewY3 = 0;
                                playerX3 = 1;
                                playerY3 = 3;
                                facing = 3;
                                showNewGameProgress = true;


                                break;
                            case 1:
                                // A loaded storyStage of 0 is treated as a new game. Otherwise the
                                // positions, which the save does not hold, are reset to each map's
                                // start, and the load overlay leads to the town.
                                loadGame();
                                if(storyStage==0){

                                    storyStage = 0;
                                    player.level = 1;
                                    player.maxHp = 100;
                                    player.maxMp = 120;
                                    player.attack = 45;
                                    player.defense = 30;
                                    player.exp = 0;
                                    player.gold = 300;
                                    player.expToNext = 100;
                                    player.hp = 100;
                                    player.mp = 120;
                                    player.smallHpPills = 3;
                                    player.middleHpPills = 0;
                                    player.bigHpPills = 0;
                                    player.smallMpPills = 5;
                                    player.middleMpPills = 0;
                                    player.bigMpPills = 0;
                                    dialogScreen.lineIndex=0;
                                    viewX1 = 1;
                                    viewY1 = 7;
                                    playerX1 = 6;
                                    playerY1 = 12;
                                    viewX2 = 0;
                                    viewY2 = 0;
                                    playerX2 = 1;
                                    playerY2 = 3;
                                    viewX3 = 0;
                                    viewY3 = 0;
                                    playerX3 = 1;
                                    playerY3 = 3;
                                    facing = 3;
                                    showNewGameProgress = true;
                                } else {
                                    viewX1 = 1;
                                    viewY1 = 7;
                                    playerX1 = 6;
                                    playerY1 = 12;
                                    facing = 3;
                                    menuIndex=0;

                                    viewX2 = 0;
                                    viewY2 = 0;
                                    playerX2 = 1;
                                    playerY2 = 3;

                                    viewX3 = 0;
                                    viewY3 = 0;
                                    playerX3 = 1;
                                    playerY3 = 3;
                                    showLoadProgress = true;
                                }
                                break;
                            case 2:
                                setScene((short) 3);
                                break;
                            case 3:
                                setScene((short) 4);
                                break;
                            case 4:
                                midlet.quit();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -2: // down arrow
                    case Canvas.KEY_NUM8:
                        menuIndex ++;
                        break;
                    case -1: // up arrow
                    case Canvas.KEY_NUM2:
                        menuIndex --;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -7: // right soft key
                        // Leaving help resets textY, which the about page shares.
                        textY = 36;
                        setScene((short) 2);
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        textY -= 12;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        textY += 12;
                        break;
                    default:
                        break;
                }
                break;
              case 4:
                switch (keyCode) {
                    case -7:
                        setScene((short) 2);
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        textY -= 12;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        textY += 12;
                        break;
                    default:
                        break;
                }
                break;
            case 5:

                // Keys are ignored while the town wipe runs, so the player cannot move during a
                // scene change.
                if(!this.townStripsClosing&&!this.townStripsOpening){

                    switch (keyCode) {
                        case -6:
                            {
                                // -6 opens the pause menu and records the town as the return map.
                                setScene((short) 8);
                                exitTarget = 0;
                                break;
                            }
                        case -4: // right arrow
                        case Canvas.KEY_NUM6:
                            facing = 2;
                            walkFrame++;
                            // Steps only onto tiles whose walk code in mapTiles3 is 1, within
                            // columns 0–19. The view scrolls only while the player is in columns
                            // 6–14, so at the map edges the view stops and the player moves across
                            // the screen instead.
                            if (playerX1 < 19) {
                                if (mapTiles3[playerY1][playerX1 + 1] == 1) {
                                    playerX1++;
                                    if (playerX1 > 5 && playerX1 <= 14) {
                                        viewX1++;
                                    }
                                }
                            }
                            // Prints the position to the console after each move key.
                            System.out.println("m_nPlayerX="+playerX1+"m_nViewX="+viewX1+"m_nPlayerY="+playerY1+"m_nViewY="+viewY1);
                            break;
                        case -3: // left arrow
                        case Canvas.KEY_NUM4:
                            facing = 1;
                            walkFrame++;
                            if (playerX1 > 0) {
                                if (mapTiles3[playerY1][playerX1 - 1] == 1) {
                                    playerX1--;
                                    if (playerX1 >= 5 && playerX1 < 14) {
                                        viewX1--;
                                    }
                                }
                            }
                            System.out.println("m_nPlayerX="+playerX1+"m_nViewX="+viewX1+"m_nPlayerY="+playerY1+"m_nViewY="+viewY1);
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            facing = 0;
                            walkFrame++;
                            if (playerY1 < 19) {
                                // Down steps clamp both the looked-up row and the new row at 19;
                                // the view scrolls while the new row is 7–12.
                                if (mapTiles3[(playerY1 + 1 <= 19 ? (playerY1 + 1) : 19)][playerX1] == 1) {
                                    playerY1++;
                                    if (playerY1 >= 19) {
                                        playerY1 = 19;
                                    }
                                    if (playerY1 > 6 && playerY1 <= 12) {
                                        viewY1++;
                                    }
                                }
                            }
                            // tile 2 is the exit to the first maze
                            if (playerY1 < 29) {
                                if (mapTiles3[playerY1 + 1 <= 28 ? playerY1 + 1 : 28][playerX1] == 2) {
                                    townStripsClosing = true;
                                    pendingSceneChange = true;
                                }
                            }
                            System.out.println("m_nPlayerX="+playerX1+"m_nViewX="+viewX1+"m_nPlayerY="+playerY1+"m_nViewY="+viewY1);
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            facing = 3;
                            walkFrame++;
                            if (playerY1 > 0) {
                                if (mapTiles3[playerY1 - 1][playerX1] == 1) {
                                    playerY1--;
                                    if (playerY1 >= 6 && playerY1 < 12) {
                                        viewY1--;
                                    }
                                }
                            }
                            System.out.println("m_nPlayerX="+playerX1+"m_nViewX="+viewX1+"m_nPlayerY="+playerY1+"m_nViewY="+viewY1);
                            break;
                        case Canvas.KEY_NUM3:
                            {
                                // KEY_NUM3 adds 100 gold per press in every map.
                                player.gold+=100;
                                break;
                            }
                        case Canvas.KEY_NUM5:
                            {
                                // Talk spots, each one tile below a drawn NPC and requiring facing
                                // up. introScreen.lineIndex picks that NPC's message. The separate
                                // ifs cannot overlap, since each spot is a different tile.
                                if (playerX1 == 12 && playerY1 == 2&&facing==3) {
                                    introScreen.lineIndex = 0;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                } if (playerX1 == 15 && playerY1 == 8&&facing==3) {
                                    introScreen.lineIndex = 1;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                } if (playerX1 == 10 && playerY1 == 9&&facing==3) {
                                    introScreen.lineIndex = 2;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                }  if (playerX1 == 6 && playerY1 == 12&&facing==3) {
                                if(storyStage == 2){
                                    setScene((short) 10);
                                    dialogScreen.lineIndex=19;
                                } else if(storyStage == 4){
                                    setScene((short) 10);
                                    dialogScreen.lineIndex=29;
                                } else {

                                    introScreen.lineIndex = 7;
                                    introScreen.visible = true;
                                    player.hp=player.maxHp;
                                    player.mp=player.maxMp;
                                    setScene((short) 9);
                                }
                                }  if (playerX1 == 2 && playerY1 == 13&&facing==3) {
                                    introScreen.lineIndex = 3;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                }  if (playerX1 == 17 && playerY1 == 14&&facing==3) {
                                    introScreen.lineIndex = 4;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                }  if (playerX1 == 5 && playerY1 == 18&&facing==3) {
                                    introScreen.lineIndex = 5;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                } if (playerX1 == 12 && playerY1 == 18&&facing==3) {
                                    introScreen.lineIndex = 6;
                                    introScreen.visible = true;
                                    setScene((short) 9);
                                }
                             break;
                            }
                        default:
                            break;
                    }
                }
                break;

            case 6:
                // Maze keys, ignored during its wipe. The map spans columns and rows 0–39, with
                // the view following in columns 6–34 and rows 7–33.
                if(!this.mazeStripsClosing&&!this.mazeStripsOpening){
                    switch (keyCode) {
                        case -6:
                            {
                                setScene((short) 8);
                                exitTarget = 1;
                                break;
                            }
                        case -4:
                        case Canvas.KEY_NUM6:
                            facing = 2;
                            walkFrame++;
                            if (playerX2 < 39) {
                                if (mapTiles3[playerY2][playerX2 + 1] == 1) {
                                    playerX2++;
                                    if (playerX2 > 5 && playerX2 <= 34) {
                                        viewX2++;
                                    }
                                    // Each successful step compares the new coordinate with a
                                    // fresh Util.randomRange(0, 39) value; a match arms an
                                    // encounter.
                                    if (playerX2 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            System.out.println("m_nPlayermigong1X="+playerX2+"m_nmigong1X="+viewX2+"m_nPlayermigong1Y="+playerY2+"m_nmigong1Y="+viewY2);
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            facing = 1;
                            walkFrame++;
                            if (playerX2 > 0) {
                                if (mapTiles3[playerY2][playerX2 - 1] == 1) {
                                    playerX2--;
                                    if (playerX2 >= 5 && playerX2 < 34) {
                                        viewX2--;
                                    }
                                    if (playerX2 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            // tile 15 leads back to the town
                            if (playerX2 > 0) {
                                // Checked after the step: a tile coded 15 to the left of the
                                // player starts the wipe back to the town.
                                if (mapTiles3[playerY2][playerX2 - 1] == 15) {
                                    mazeStripsClosing = true;
                                    pendingSceneChange = true;
                                }
                            }
                            System.out.println("m_nPlayermigong1X="+playerX2+"m_nmigong1X="+viewX2+"m_nPlayermigong1Y="+playerY2+"m_nmigong1Y="+viewY2);
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            facing = 0;
                            walkFrame++;
                            if (playerY2 < 39) {
                                if (mapTiles3[(playerY2 + 1 <= 39 ? (playerY2 + 1) : 39)][playerX2] == 1) {
                                    playerY2++;
                                    if (playerY2 >= 39) {
                                        playerY2 = 39;
                                    }
                                    if (playerY2 > 6 && playerY2 <= 33) {
                                        viewY2++;
                                    }
                                    if (playerY2 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            System.out.println("m_nPlayermigong1X="+playerX2+"m_nmigong1X="+viewX2+"m_nPlayermigong1Y="+playerY2+"m_nmigong1Y="+viewY2);
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            facing = 3;
                            walkFrame++;
                            if (playerY2 > 0) {
                                if (mapTiles3[playerY2 - 1][playerX2] == 1) {
                                    playerY2--;
                                    if (playerY2 >= 6 && playerY2 < 33) {
                                        viewY2--;
                                    }
                                    if (playerY2 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            // tile 20 leads to the cavern once the story allows it
                            if (playerY2 > 0) {
                                // A tile coded 20 above the player leads to the cavern only from
                                // storyStage 3 on.
                                if (mapTiles3[playerY2 - 1][playerX2] == 20 && storyStage >= 3) {
                                    mazeStripsClosing = true;
                                    pendingCavernScene = true;
                                }
                            }
                            System.out.println("m_nPlayermigong1X="+playerX2+"m_nmigong1X="+viewX2+"m_nPlayermigong1Y="+playerY2+"m_nmigong1Y="+viewY2);
                            break;
                        case Canvas.KEY_NUM3:
                            {
                                player.gold+=100;
                                break;
                            }
                        case Canvas.KEY_NUM5:
                            {
                               // Story fight: talking to the maze NPC at stage 1 arms the fight
                               // and moves the story to 2 at once.
                               if (playerX2 == 35 && playerY2 == 6&&facing==3&&storyStage==1) {
                                storyFightTrigger = true;
                                storyStage = 2;
                               }
                               break;
                            }
                        default:
                            break;
                    }
                }
                break;
            case 7:
                if(!cavernStripsClosing&&!cavernStripsOpening){
                    switch (keyCode) {
                        case -6:
                            {
                                setScene((short) 8);
                                exitTarget = 2;
                                break;
                            }
                        case -4:
                        case Canvas.KEY_NUM6:
                            facing = 2;
                            walkFrame++;
                            if (playerX3 < 39) {
                                // The cavern's walk codes come from mapTiles2 (1 walkable, 3 the
                                // way back); mapTiles3 is not read here.
                                if (mapTiles2[playerY3][playerX3 + 1] == 1) {
                                    playerX3++;
                                    if (playerX3 > 5 && playerX3 <= 34) {
                                        viewX3++;
                                    }
                                    if (playerX3 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            System.out.println("m_nPlayermigong2X="+playerX3+"m_nmigong2X="+viewX3+"m_nPlayermigong2Y="+playerY3+"m_nmigong2Y="+viewY3);
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            facing = 1;
                            walkFrame++;
                            if (playerX3 > 0) {
                                if (mapTiles2[playerY3][playerX3 - 1] == 1) {
                                    playerX3--;
                                    if (playerX3 >= 5 && playerX3 < 34) {
                                        viewX3--;
                                    }
                                    if (playerX3 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            // tile 3 leads back to the first maze
                            if (playerX3 > 0) {
                                if (mapTiles2[playerY3][playerX3 - 1] == 3) {
                                    cavernStripsClosing = true;
                                    pendingSceneChange = true;

                                }
                            }
                            System.out.println("m_nPlayermigong2X="+playerX3+"m_nmigong2X="+viewX3+"m_nPlayermigong2Y="+playerY3+"m_nmigong2Y="+viewY3);
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            facing = 0;
                            walkFrame++;
                            if (playerY3 < 39) {
                                if (mapTiles2[(playerY3 + 1 <= 39 ? (playerY3 + 1) : 39)][playerX3] == 1) {
                                    playerY3++;
                                    if (playerY3 >= 39) {
                                        playerY3 = 39;
                                    }
                                    if (playerY3 > 6 && playerY3 <= 33) {
                                        viewY3++;
                                    }
                                    if (playerY3 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            System.out.println("m_nPlayermigong2X="+playerX3+"m_nmigong2X="+viewX3+"m_nPlayermigong2Y="+playerY3+"m_nmigong2Y="+viewY3);
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            facing = 3;
                            walkFrame++;
                            if (playerY3 > 0) {
                                if (mapTiles2[playerY3 - 1][playerX3] == 1) {
                                    playerY3--;
                                    if (playerY3 >= 6 && playerY3 < 33) {
                                        viewY3--;
                                    }
                                    if (playerY3 == Util.randomRange(0, 39)) {
                                        encounterTrigger = true;
                                    }
                                }
                            }
                            System.out.println("m_nPlayermigong2X="+playerX3+"m_nmigong2X="+viewX3+"m_nPlayermigong2Y="+playerY3+"m_nmigong2Y="+viewY3);
                            break;
                        case Canvas.KEY_NUM3:
                            {
                                player.gold+=100;
                                break;
                            }
                        case Canvas.KEY_NUM5:
                            {
                              // Cavern story fight from (36, 1) at stage 3, moving the story to 4.
                              if (playerX3 == 36 && playerY3 == 1&&facing==3&&storyStage==3) {
                                storyFightTrigger = true;
                                storyStage = 4;
                              }
                             break;
                            }
                        default:
                            break;
                    }
                }
                break;
            case 8:
                switch (keyCode) {
                    // -7 on the grid opens the return dialog. On the status, bag or quest page it
                    // returns to the grid and resets the bag cursor; on a dialog it does nothing.
                    case -7:
                        if(menuState == 0){
                            menuState = 6;
                            break;
                        }
                        if (menuState != 1 && menuState != 2 && menuState != 3) {
                            break;
                        }
                        subCursor = 0;
                        itemCursor = 0;
                        subMenuRow = 0;
                        confirmPressCount = 0;
                        menuState = 0;
                        break;
                    // -6 on the grid opens the page for menuSlot. Slot 5 opens the exit dialog
                    // (7); the return dialog (6) is reached only with -7.
                    case -6:
                        if(menuState == 0){
                            switch (menuSlot) {
                                case 0:
                                    menuState = 1;
                                    break;
                                case 1:
                                    menuState = 2;
                                    break;
                                case 2:
                                    menuState = 3;
                                    break;
                                case 3:
                                    menuState = 4;
                                    break;
                                case 4:
                                    menuState = 5;
                                    break;
                                case 5:
                                    menuState = 7;
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Bag confirms are counted here and applied by updateGame.
                        if (menuState == 2) {
                            confirmPressCount++;
                        }
                        if (menuState == 4) {
                            switch (confirmCursor) {
                                case 0:
                                    confirmPressCount++;
                                    break;
                                // Music no acts at once: it stops the player, clears musicOn and
                                // returns to the grid.
                                case 1:
                                    try{
                                       bgmPlayer.stop();
                                    } catch (MediaException ex) {
                                    }
                                    musicOn=false;
                                    menuState = 0;
                                    confirmCursor = 0;
                                    confirmPressCount = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (menuState == 5) {
                            switch (confirmCursor) {
                                case 0:
                                    confirmPressCount++;
                                    break;
                                case 1:
                                    menuState = 0;
                                    confirmCursor = 0;
                                    confirmPressCount = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                         if (menuState == 6) {
                            switch (confirmCursor) {
                                case 0:
                                    confirmPressCount++;
                                    break;
                                case 1:
                                    menuState = 0;
                                    confirmCursor = 0;
                                    confirmPressCount = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                         if (menuState == 7) {
                            switch (confirmCursor) {
                                case 0:
                                    confirmPressCount++;
                                    break;
                                case 1:
                                confirmPressCount = 0;
                                menuState = 0;
                                confirmCursor = 0;
                                break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Left and right move the yes/no cursor on dialogs, or the grid column on
                        // the grid; updateGame clamps both.
                        if (menuState == 4 || menuState == 5 || menuState == 6 || menuState == 7) {
                            confirmCursor++;
                        }
                        if (menuState == 0) {
                            menuColumn++;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (menuState == 4 || menuState == 5 || menuState == 6 || menuState == 7) {
                            confirmCursor--;
                        }
                        if (menuState == 0) {
                            menuColumn--;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        // On the bag page, up and down move the pill choice instead of the grid
                        // row.
                        if (menuState == 2) {
                            subMenuRow++;
                            itemCursor++;
                            if (itemCursor > 5) { // 0~5
                                itemCursor = 5;
                            }
                            break;
                        }
                        menuRow++;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (menuState == 2) {
                            subMenuRow--;
                            itemCursor--;
                            if (itemCursor < 0) { // 0~5
                                itemCursor = 0;
                            }
                            break;
                        }
                        menuRow--;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Confirm hides the message; updateGame returns to the town on its next
                        // tick.
                        introScreen.hide();
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Confirm moves the dialogue on; updateGame checks the story checkpoints.
                        dialogScreen.nextLine();
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (keyCode) {
                    case -7:
                        // Backing out of the magic or item menu returns to the command cursor and
                        // clears the half-counted roundStep.
                        if(!fightEndPending&&!fightStripsOpening){
                          if (battleSide==1&&magicMenuOpen) {
                                magicMenuOpen = false;
                                commandCursorOn = true;
                                cureCast = false;
                                attackSpellCast = false;
                                roundStep = 0;
                                fightChoice = 0;
                            }
                          if (battleSide==1&&itemMenuOpen) {
                                itemMenuOpen = false;
                                commandCursorOn = true;
                                roundStep = 0;
                                fightItemRow = 0;
                                fightItemCursor = 0;
                                unusedFightCount = 0;
                            }
                        }
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        if(!fightEndPending&&!fightStripsOpening){
                            // The command grid is (0,0) attack, (1,0) magic, (0,1) items, (1,1)
                            // run. Attack raises roundStep to 1 and hands over to updateGame.
                            if(commandCursorOn&&battleSide == 1&&(commandCursorX==0)&&(commandCursorY==0)){
                            commandCursorOn = false;
                            System.out.println("boss.bossHP"+settings.enemyHp);
                            roundStep++;
                            }
                            if(commandCursorOn&&battleSide == 1&&(commandCursorX==1)&&(commandCursorY==0)){
                            commandCursorOn = false;
                            magicMenuOpen = true;
                            }
                            if(commandCursorOn&&battleSide == 1&&(commandCursorX==0)&&(commandCursorY==1)){
                            commandCursorOn = false;
                            itemMenuOpen = true;
                            }
                            // Running is refused while storyStage is 2 or 4. That covers the story
                            // fights, which set those stages, and also any random fight fought at
                            // those stages.
                            if(commandCursorOn&&battleSide == 1&&(commandCursorX==1)&&(commandCursorY==1)&&storyStage!=2&&storyStage!=4){
                            fightEndPending = true;
                            }

                        // The press that opened this menu from the command grid has already run
                        // this switch once with the current fightChoice. So when the MP and level
                        // checks pass, roundStep is already 1 as the menu appears, and the next
                        // confirm makes it 2. Once roundStep is above 1, updateGame closes the
                        // menu and plays the spell or the cure flagged here.
                        if(magicMenuOpen&&battleSide == 1){
                            switch (fightChoice) {
                                case 0:
                                   if(player.mp>=20&&player.level>=1){
                                    cureCast = false;
                                    attackSpellCast = true;
                                    System.out.println("boss.bossHP"+settings.enemyHp);
                                    roundStep++;
                                   }
                               break;
                                 case 1:
                                   if(player.mp>=35&&player.level>=3&&player.hp<player.maxHp){
                                       cureCast = true;
                                       attackSpellCast = false;
                                       roundStep++;
                                   }
                                break;
                                case 2:
                                   if(player.mp>=75&&player.level>=6){
                                       attackSpellCast = true;
                                       cureCast = false;
                                       System.out.println("boss.bossHP"+settings.enemyHp);
                                       roundStep++;
                                   }
                                break;
                                default:
                                    break;
                            }
                        }
                        // The press that opened the item menu also reaches this line, so roundStep
                        // is 1 as the menu shows. The next confirm makes it 2, and updateGame then
                        // tries the pill.
                        if(itemMenuOpen&&battleSide == 1){
                                roundStep++;
                            }
                        // The first confirm only dismisses the turn banner and shows the cursor.
                        // The command tests above need commandCursorOn, which is still false during
                        // this press, so the same press cannot also choose a command.
                        if(playerTurnBanner){
                            commandCursorOn = true;
                            playerTurnBanner = false;
                        }
                        // Dismissing the enemy banner moves roundStep to the enemy-attack phase:
                        // 5 in the single fight, 6 in the pair.
                        if(enemyTurnBanner){
                            roundStep++;
                            enemyTurnBanner = false;
                        }
                        // On the reward screen the confirm moves roundStep from 8 to 9.
                        if (rewardShown) {
                            roundStep ++;
                        }
                        if(!this.levelUpShown){
                            // After a win, roundStep 11 is reached once the pill screen and any
                            // level-up are done. This confirm then starts the closing strips.
                            if(roundStep==11){
                                fightEndPending = true;
                            }
                        }

                     }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Left and right act only while the command grid is shown; updateGame
                        // clamps the cursor.
                        if(!fightEndPending&&!fightStripsOpening&&commandCursorOn){
                               commandCursorX++;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if(!fightEndPending&&!fightStripsOpening&&commandCursorOn){
                               commandCursorX--;
                        }
                        break;
                    // fightChoice and fightItemRow are clamped in updateGame. fightItemCursor is
                    // the drawn cursor, clamped here to 0–5, while fightItemRow chooses the
                    // item.
                    case -2:
                    case Canvas.KEY_NUM8:
                         if(!fightEndPending&&!fightStripsOpening){
                            if(commandCursorOn){
                            commandCursorY++;
                            }
                            if(magicMenuOpen){
                                fightChoice++;
                            }
                            if(itemMenuOpen){
                                fightItemRow++;
                                fightItemCursor ++;
                                if (fightItemCursor > 5) { // 0~5
                                    fightItemCursor = 5;
                                }
                            }
                         }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                          if(!fightEndPending&&!fightStripsOpening){
                            if(commandCursorOn){
                            commandCursorY--;
                            }
                            if(magicMenuOpen){
                                fightChoice--;
                            }
                            if(itemMenuOpen){
                                fightItemRow--;
                                fightItemCursor --;
                                if (fightItemCursor < 0) { // 0~5
                                    fightItemCursor = 0;
                                }
                            }
                          }
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (keyCode) {
                    case -7:
                        // As in scene 11, except that the target menu can also be closed.
                        if(!fightEndPending&&!fightStripsOpening){
                             if (battleSide==2&&magicMenuOpen) {
                                magicMenuOpen = false;
                                commandCursorOn = true;
                                cureCast = false;
                                attackSpellCast = false;
                                roundStep = 0;
                                fightChoice = 0;
                            }
                            if (battleSide==2&&itemMenuOpen) {
                                itemMenuOpen = false;
                                commandCursorOn = true;
                                roundStep = 0;
                                fightItemRow = 0;
                                fightItemCursor = 0;
                                unusedFightCount = 0;
                            }
                            if (battleSide==2&&targetMenuOpen) {
                                targetMenuOpen = false;
                                commandCursorOn = true;
                                roundStep = 0;
                                fightItemRow = 0;
                                fightItemCursor = 0;
                                unusedFightCount = 0;
                                targetRow = 0;
                            }

                        }
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        if(!fightEndPending&&!fightStripsOpening){
                            // Attack in the pair opens the target menu instead of swinging at
                            // once.
                            if(commandCursorOn&&battleSide == 2&&(commandCursorX==0)&&(commandCursorY==0)){
                            commandCursorOn = false;
                            targetMenuOpen = true;
                            }
                            if(commandCursorOn&&battleSide == 2&&(commandCursorX==1)&&(commandCursorY==0)){
                            commandCursorOn = false;
                            magicMenuOpen = true;
                            }
                            if(commandCursorOn&&battleSide == 2&&(commandCursorX==0)&&(commandCursorY==1)){
                            commandCursorOn = false;
                            itemMenuOpen = true;
                            }
                            // Running from a pair fight has no story check.
                            if(commandCursorOn&&battleSide == 2&&(commandCursorX==1)&&(commandCursorY==1)){
                            fightEndPending = true;
                            }
                         // As in the single-enemy fight, the press that opened this menu already
                         // ran this switch, so a valid choice leaves roundStep at 1. The next
                         // confirm makes it 2. updateGame then swaps an attack spell over to the
                         // target menu, or closes the menu for the cure.
                         if(magicMenuOpen&&battleSide == 2){
                            switch (fightChoice) {
                                case 0:
                                   if(player.mp>=20&&player.level>=1){
                                    cureCast = false;
                                    attackSpellCast = true;
                                    System.out.println("boss.bossHP"+settings.enemyHp);
                                    roundStep++;
                                   }
                               break;
                                 case 1:
                                   if(player.mp>=35&&player.level>=3&&player.hp<player.maxHp){
                                       cureCast = true;
                                       attackSpellCast = false;
                                       roundStep++;
                                   }
                                break;
                                case 2:
                                   if(player.mp>=75&&player.level>=6){
                                       attackSpellCast = true;
                                       cureCast = false;
                                       System.out.println("boss.bossHP"+settings.enemyHp);
                                       roundStep++;
                                   }
                                break;
                                default:
                                    break;
                            }
                        }
                        if(itemMenuOpen&&battleSide == 2){
                                roundStep++;
                            }
                        // The press that opens the target menu already adds 2 here, so roundStep
                        // is 2 while a target is being picked. The confirm makes it 4, which
                        // passes the roundStep > 2 test in updateGame. A spell enters this menu
                        // with roundStep reset to 1, so its confirm makes 3, which also passes.
                        if(targetMenuOpen&&battleSide == 2){
                                roundStep+=2;
                            }
                        if(playerTurnBanner){
                            commandCursorOn = true;
                            playerTurnBanner = false;
                        }
                        if(enemyTurnBanner){
                            roundStep++;
                            enemyTurnBanner = false;
                        }
                        // The reward confirm jumps straight to roundStep 15.
                        if (rewardShown) {
                            roundStep = 15;
                            System.out.println(roundStep);
                        }
                        if(!this.levelUpShown){
                            // roundStep 17 means the reward and any level-up are done, so this
                            // confirm starts the closing strips.
                            if(roundStep==17){
                                fightEndPending = true;
                            }
                        }

                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        if(!fightEndPending&&!fightStripsOpening&&commandCursorOn){
                          commandCursorX++;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if(!fightEndPending&&!fightStripsOpening&&commandCursorOn){
                        commandCursorX--;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                         if(!fightEndPending&&!fightStripsOpening){
                            if(commandCursorOn){
                             commandCursorY++;
                            }
                            if(targetMenuOpen){
                            targetRow++;
                            }
                            if(magicMenuOpen){
                                fightChoice++;

                            }
                            if(itemMenuOpen){
                                fightItemRow++;
                                fightItemCursor++;
                                  if (fightItemCursor > 5) {
                                      fightItemCursor = 5; unusedFightCount--;
                                  }
                            }
                         }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                          if(!fightEndPending&&!fightStripsOpening){
                            if(commandCursorOn){
                            commandCursorY--;
                            }
                            if(targetMenuOpen){
                            targetRow--;
                            }
                            if(magicMenuOpen){
                                fightChoice--;
                            }
                            if(itemMenuOpen){
                            fightItemRow--;
                            fightItemCursor --;
                            if (fightItemCursor < 0) { // 0~5
                                fightItemCursor = 0;
                            }
                            }
                          }
                        break;
                    default:
                        break;
                }
                break;
                case 13:
                     // Any key on the defeat picture returns to the title.
                     setScene((short) 2);
                break;
                case 15:
                    // Keys count only once the text has stopped. The offset is reset for the next
                    // showing.
                    if(endingTextY==-218){
                        endingTextY = 208;
                        setScene((short) 2);
                    }
                break;
                default:
                    break;
        }

    }


    /**
     * Releases the old scene's images, loads the new scene's images and maps, and requests a
     * repaint. Like paint, it holds the canvas's lock, so a paint never sees a scene half changed.
     */
    public synchronized void setScene(short scene) {
        // Asking for the current scene does nothing, so its images are not reloaded.
        if (this.sceneId == scene) {
            return;
        }

        // Drops the old scene's image references. Pictures used by several scenes, such as
        // mapImage and playerImage, are reloaded by the new scene's case, so a trip from a map to
        // the pause menu or a message screen reloads the map on return.
        switch (this.sceneId) {
            case 0:
                logoImage = null;
                break;
            case 1:
                logoImage = null;
                break;
            case 2:
                logoImage = null;
                startImage = null;
                loadingImage = null;
                break;
            case 3:
                helpImage = null;
                break;
            case 4:
                aboutImage = null;
                break;
            case 5:
               mapImage = null;
               playerImage = null;
               npcImage = null;
               break;
            case 6:
               mapImage = null;
               playerImage = null;
               npcImage = null;
               break;
            case 7:
               mapImage = null;
               playerImage = null;
               npcImage = null;
               break;
            case 8:
               middleFontImage = null;
               thingsImage = null;
               break;
            case 11:
               mapImage = null;
               playerFightImage = null;
               bossFightImage = null;
               fightStatusImage = null;
               fightMenuImage = null;
               fightEndImage = null;
               break;
            case 12:
               mapImage = null;
               playerFightImage = null;
               bossFightImage = null;
               fightStatusImage = null;
               fightMenuImage = null;
               fightEndImage = null;
               break;
            case 13:
               mapImage = null;
               break;
            case 14:
               mapImage = null;
               playerImage = null;
               loadingImage = null;
               break;
            default:
               break;
        }
        // gc is requested after the references are dropped and before the new images are created.
        System.gc();
        this.sceneId = scene;

        switch (sceneId) {
            case 0:
               try {
                   logoImage = Image.createImage("/pic/logo.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 1:
               try {
                   logoImage = Image.createImage("/pic/logo1.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 2:
               try {
                   logoImage = Image.createImage("/pic/begin0.png");
                   startImage = Image.createImage("/pic/begin1.png");
                   loadingImage = Image.createImage("/pic/beginloading.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 3:
               try {
                   helpImage = Image.createImage("/pic/help.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 4:
               try {
                   aboutImage = Image.createImage("/pic/about.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 5:
               try {
                   mapImage = Image.createImage("/pic/chengzhen.png");
                   playerImage = Image.createImage("/pic/player.png");
                   npcImage = Image.createImage("/pic/NPC.png");
                   // Map files hold a width byte, a height byte, then height rows of width tile
                   // bytes. The town loads three files: the lower drawn layer, the upper drawn
                   // layer and the walk codes. Each row is filled by readFully on a
                   // DataInputStream over the same stream, so rows are read one after another.
                   InputStream in = this.getClass().getResourceAsStream("/data/town1.mapx");
                                mapWidth = (byte) in.read();
                                mapHeight = (byte) in.read();
                                mapTiles1 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in).readFully(mapTiles1[i]);
                   }
                                in.close();
                   InputStream in2 = this.getClass().getResourceAsStream("/data/town2.mapx");
                                mapWidth = (byte) in2.read();
                                mapHeight = (byte) in2.read();
                                mapTiles2 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in2).readFully(mapTiles2[i]);
                   }
                                in2.close();

                   InputStream in3 = this.getClass().getResourceAsStream("/data/town3.mapx");
                                mapWidth = (byte) in3.read();
                                mapHeight = (byte) in3.read();
                                mapTiles3 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in3).readFully(mapTiles3[i]);
                   }
                                in3.close();
               } catch (IOException ex) {
                   System.out.println("\u6ca1\u6709\u56fe\u7247");
               }
               break;
            case 6:
               try {
                   mapImage = Image.createImage("/pic/chengzhen.png");
                   playerImage = Image.createImage("/pic/player.png");
                   npcImage = Image.createImage("/pic/NPC.png");
                   // The maze loads its own three layers but uses the town's tile sheet.
                   InputStream in = this.getClass().getResourceAsStream("/data/migong01.mapx");
                                mapWidth = (byte) in.read();
                                mapHeight = (byte) in.read();
                                mapTiles1 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in).readFully(mapTiles1[i]);
                   }
                                in.close();
                   InputStream in2 = this.getClass().getResourceAsStream("/data/migong02.mapx");
                                mapWidth = (byte) in2.read();
                                mapHeight = (byte) in2.read();
                                mapTiles2 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in2).readFully(mapTiles2[i]);
                   }
                                in2.close();

                   InputStream in3 = this.getClass().getResourceAsStream("/data/migong03.mapx");
                                mapWidth = (byte) in3.read();
                                mapHeight = (byte) in3.read();
                                mapTiles3 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in3).readFully(mapTiles3[i]);
                   }
                                in3.close();
               } catch (IOException ex) {
                   System.out.println("\u6ca1\u6709\u56fe\u7247");
               }
               break;
            case 7:
               try {
                   mapImage = Image.createImage("/pic/migong.png");
                   playerImage = Image.createImage("/pic/player.png");
                   npcImage = Image.createImage("/pic/NPC.png");
                   // The cavern has its own sheet and two files, the drawn layer and the walk
                   // codes; mapTiles3 keeps what it held before.
                   InputStream in = this.getClass().getResourceAsStream("/data/migong11.mapx");
                                mapWidth = (byte) in.read();
                                mapHeight = (byte) in.read();
                                mapTiles1 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in).readFully(mapTiles1[i]);
                   }
                                in.close();
                   InputStream in2 = this.getClass().getResourceAsStream("/data/migong12.mapx");
                                mapWidth = (byte) in2.read();
                                mapHeight = (byte) in2.read();
                                mapTiles2 = new byte[mapHeight][mapWidth];
                                for (int i = 0; i < mapHeight; i++) {
                                    new DataInputStream(in2).readFully(mapTiles2[i]);
                   }
                                in2.close();

               } catch (IOException ex) {
                   System.out.println("\u6ca1\u6709\u56fe\u7247");
               }
               break;
            case 8:
               try {
                   // Menu images; middleMenuImage was already loaded by the constructor.
                   middleFontImage = Image.createImage("/pic/middlefont.png");
                   thingsImage = Image.createImage("/pic/things.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 11:
               try {
                   // Both fight scenes load the same six pictures.
                   mapImage = Image.createImage("/pic/fightmap.png");
                   playerFightImage = Image.createImage("/pic/playerfight.png");
                   bossFightImage = Image.createImage("/pic/boss.png");
                   fightStatusImage = Image.createImage("/pic/fightzhuangtai.png");
                   fightMenuImage = Image.createImage("/pic/fightmenu.png");
                   fightEndImage = Image.createImage("/pic/fightend.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 12:
               try {
                   mapImage = Image.createImage("/pic/fightmap.png");
                   playerFightImage = Image.createImage("/pic/playerfight.png");
                   bossFightImage = Image.createImage("/pic/boss.png");
                   fightStatusImage = Image.createImage("/pic/fightzhuangtai.png");
                   fightMenuImage = Image.createImage("/pic/fightmenu.png");
                   fightEndImage = Image.createImage("/pic/fightend.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 13:
               try {
                   mapImage = Image.createImage("/pic/pass.png");
               } catch (IOException ex) {
                   System.out.println("no");
               }
               break;
            case 14:
               try {
                   // The opening loads its own map and player pictures, plus loadingImage again.
                   mapImage = Image.createImage("/pic/movemap.png");
                   playerImage = Image.createImage("/pic/moveplayer.png");
                   loadingImage = Image.createImage("/pic/beginloading.png");
               } catch (IOException ex) {
                   System.out.println("\u6ca1\u6709\u56fe\u7247");
               }
               break;
            default:
               break;
        }
        // Requests a paint of the new scene.
        this.repaint();
 }
}
