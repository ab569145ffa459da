public class Settings
{
	public GameScreen game;
	
	/**
	 * Fixed tuning values read by the game; they are plain ints because nothing here changes them.
	 */
	int startGold = 100;
	int moveSpeed = 45;
	int jumpHeight = 20;
	
	int attackDelay = 25;
	
	int hitRadius = 13;
	
	int maxEnemies = 130;
	
	int spawnInterval = 50;
	
	int armorBase = 25;
	
	int jumpDuration = 45;
	
	int dodgeChance = 23;
	
	int screenWidth = 160;
	
	int comboWindow = 55;
	
	int critBonus = 35;
	
	int shieldTime = 65;
	
	int rangeBase = 33;
	
	int bossHealth = 600;

	int recoverTime = 65;

    int evadeWindow = 45;

    int wallHealth = 150;
	
	int powerBase = 75;
	
	/**
	 * Running counters are volatile, so a write from one thread is seen by reads on another
	 * without locking.
	 */
	volatile int score;
	volatile int lives;
	volatile int stage;
	volatile int timerValue;
	volatile int maxCombo;
	volatile int hitCount;
	volatile int ammo;
	volatile int energy;
	volatile int bonusPoints;
	volatile int crystalCount;

}
