public class Settings
{
	public GameScreen game;
	
	/**
	 * Fixed tuning values read by the game; they are plain ints because nothing here changes them.
	 */
	int dodgeBase = 100;
	int moveSpeed = 45;
	int jumpHeight = 20;
	
	int attackDelay = 25;
	
	int hitRadius = 13;
	
	int maxEnemies = 130;
	
	int spawnInterval = 50;
	
	int armorBase = 25;
	
	int jumpDuration = 45;
	
	int dodgeChance = 23;
	
	int enemyHp2 = 160;
	
	int enemyAttack2 = 55;
	
	int enemyDefense2 = 35;
	
	int enemyExp2 = 65;
	
	int enemyDodge2 = 33;
	
	int enemyHp3 = 600;

	int enemyAttack3 = 65;

    int enemyDefense3 = 45;

    int enemyExp3 = 150;
	
	int enemyDodge3 = 75;
	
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
	volatile int gainStep;
	volatile int dodgeValue;

}
