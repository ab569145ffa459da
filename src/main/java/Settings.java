public class Settings
{
	public GameScreen game;
	
	/**
	 * Fixed stats of each enemy kind, 0 to 3, copied into the fields below when a fight starts;
	 * they are plain ints because nothing here changes them.
	 */
	int enemyDodge0 = 100;
	int enemyAttack0 = 45;
	int enemyDefense0 = 20;
	
	int enemyExp0 = 25;
	
	int enemyHp0 = 13;
	
	int enemyHp1 = 130;
	
	int enemyAttack1 = 50;
	
	int enemyDefense1 = 25;
	
	int enemyExp1 = 45;
	
	int enemyDodge1 = 23;
	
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
	 * The stats of the enemies in the current fight. They are volatile, so a write from one thread
	 * is seen by reads on another without locking.
	 */
	volatile int enemyDefense;
	volatile int enemyAttack;
	volatile int enemyHp;
	volatile int enemyExp;
	volatile int enemyDodge;
	volatile int secondEnemyHp;
	volatile int secondEnemyAttack;
	volatile int secondEnemyDefense;
	volatile int secondEnemyExp;
	volatile int secondEnemyDodge;

}
