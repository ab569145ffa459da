/**
 * Holds the player's level, hp, mp, combat stats, gold, pill counts and heal amounts. updateStats
 * clamps hp and mp to their maxima, then applies at most one level-up per call. For example, at
 * level 1 with exp 130, exp drops to 30, level becomes 2 and expToNext 150. maxHp becomes 107 and
 * maxMp 128, both refilled, and attack and defense each gain 2.
 */
public class PlayerStats
{
    volatile int level=1;
    volatile int maxHp=100;
    volatile int maxMp=120;
    volatile int attack=45;
    volatile int defense=30; 
    volatile int exp=0;
    volatile int gold=300;
    volatile int expToNext=100;
    volatile int hp=100;
    volatile int mp=120;
    int smallHpHeal=100;
    int middleHpHeal=200;
    int bigHpHeal=350;
    int smallMpHeal=120;
    int middleMpHeal=210;
    int bigMpHeal=360;
    int regen=50;
    int shield=100;
    int guard=200;
    int evade=60;
    int critRate=120;
    int expCap=240;
    volatile int smallHpPills=3;
    volatile int middleHpPills=0;
    volatile int bigHpPills=0;
    volatile int smallMpPills=5;
    volatile int middleMpPills=0;
    volatile int bigMpPills=0;
    
    public void updateStats()
    {
        if (hp>maxHp)
        {
            hp=maxHp;
        }
        if(mp>maxMp)
        {
            mp=maxMp;            
        }
        if (exp>=expToNext)
        {
        	exp-=expToNext;
            level++;
            expToNext=100+(level-1)*50;
            maxHp=maxHp+level+5;
            hp=maxHp;
            maxMp=maxMp+level+6;
            mp=maxMp;
            attack+=2;
            defense+=2;
        }
    }
}
