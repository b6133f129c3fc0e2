/*
 * Holds fixed stat tables for weapons, armor, accessories and drugs, which are read through
 * getters that take an item index. getInstance returns the instance held in RewardHolder. Prices
 * are stored divided by 100, and the getters scale them back. Upgrade costs are stored as five
 * entries per item, one per level 1 to 5. Stat getters that take a level add a per-level bonus
 * whose size depends on the item's type byte.
 */
package unnamed;

public final class GameData
{
    /**
     * There are 20 entries, and getWeaponCount returns that length. Every weapon table is indexed
     * by the same weapon index.
     */
    private byte[] weaponIndices = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 18, 19
    };
    
    private String[] weaponNames = {
        "木枪", "短枪", "长枪", "铁枪", "红缨", "透骨", "飞羽", "百战", "千征", "淬血", 
        "天象", "偏锋", "无名", "噬日", "龙鳞", "审判", "护国", "往生", "霸王", "沥泉"
    };
    
    /**
     * Each weapon has two entries, its minimum then its maximum at level 1, read at index<<1 and
     * (index<<1)+1. For example, weapon 2 reads entries 4 and 5, which gives 21 to 39.
     */
    private short[] weaponPowerRanges = {
        15, 18, 18, 26, 21, 39, 26, 46, 34, 66, 
        49, 95, 57, 113, 70, 134, 89, 167, 111, 189, 
        178, 252, 25, 59, 44, 88, 61, 123, 99, 191, 
        118, 207, 166, 259, 192, 288, 179, 334, 214, 381
    };
    
    /**
     * These are base rates before getWeaponCritRate adds the level bonus.
     */
    private byte[] weaponCritRates = {
        0, 1, 1, 1, 2, 2, 2, 3, 3, 2, 
        4, 3, 3, 3, 4, 3, 5, 5, 15, 15
    };
    
    /**
     * The getter multiplies these by 100, so weapon 19 returns 70000.
     */
    private short[] weaponCosts = {
        3, 9, 18, 27, 39, 51, 63, 75, 87, 98, 
        108, 45, 83, 113, 135, 173, 203, 235, 450, 700
    };
    
    // Five upgrade levels per weapon
    private byte[] weaponUpgradeCosts = {
        8, 8, 8, 8, 8, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        12, 17, 22, 27, 32, 
        12, 17, 22, 27, 32, 
        12, 17, 22, 27, 32, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        20, 26, 32, 38, 42, 
        20, 26, 32, 38, 42, 
        20, 26, 32, 38, 42, 
        20, 26, 32, 38, 42, 
        25, 32, 39, 46, 53, 
        25, 35, 45, 55, 65, 
        35, 50, 65, 80, 95
    };
    
    /**
     * Values 0 to 2 choose the level growth used by the crit and power getters.
     */
    private byte[] weaponType = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 1, 1, 1, 1, 1, 1, 1, 2, 2
    };
    
    private byte[] weaponKind = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 1, 1, 1, 1, 1, 1, 1, 2, 2
    };
    
    private byte[] armorIndices = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
        10, 11, 12, 13, 14, 15
    };
    
    private String[] armorNames = {
        "皮衣", "铜甲", "铁甲", "锁甲", "鳞甲", "钢甲", "磐石", "裂心", "遮云", "银鳞", 
        "蔽日", "冷月", "无常", "玄武", "羲和", "盘龙"
    };

    // Read as unsigned bytes
    private byte[] armorHpBonuses = {
        2, 5, 9, 16, 20, 28, 33, 39, 44, 50, 
        56, 62, 67, 73, 96, -128 
    };

    /**
     * These are base values, which getArmorReduction reads as unsigned and raises by level
     * according to armorType.
     */
    private byte[] armorReductions = {
        0, 0, 1, 1, 2, 2, 3, 4, 3, 4, 
        5, 6, 8, 10, 15, 15
    };

    private short[] armorCosts = {
        3, 14, 33, 57, 77, 90, 104, 117, 131, 55, 
        113, 163, 217, 262, 525, 700
    };

    // Five upgrade levels per armor
    private byte[] armorUpgradeCosts = {
        8, 8, 8, 8, 8, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        10, 13, 16, 19, 22, 
        12, 17, 22, 27, 32, 
        12, 17, 22, 27, 32, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        15, 20, 25, 30, 35, 
        20, 26, 32, 38, 42, 
        20, 26, 32, 38, 42, 
        25, 32, 39, 46, 53, 
        25, 35, 45, 55, 65, 
        35, 50, 65, 80, 95
    };

    /**
     * Values 3 to 5 choose the level growth for reduction and HP bonus.
     */
    private byte[] armorType = {
        3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 
        4, 4, 4, 4, 5, 5
    };

    private byte[] armorIcons = {
        5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 
        4, 4, 4, 4, 3, 3
    };

    private byte[] accessoryIds = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
        10, 11, 12, 13, 14, 15, 16, 17, 18
    };

    private String[] accessoryNames = {
        "玲珑", "荆棘", "胡琴", "刺杀", "碧玉", "鸳", "鸯", "太虚", "天工", "惊云", 
        "绝影", "怨恨", "阴", "阳", "冲霄", "无言", "丹心", "不渝", "贯日" 
    };

    // Read as unsigned bytes
    private byte[] accessoryDamages = {
        6, 11, 16, 22, 27, 35, 20, 44, 43, 48, 
        53, 57, 62, 66, 71, 75, 80, 101, -123 
    };

    private byte[] accessoryReductions = {
        0, 0, 2, 1, 2, 1, 5, 3, 3, 4, 
        5, 6, 6, 7, 7, 8, 10, 13, 17 
    };

    private short[] accessoryCosts = {
        15, 33, 48, 72, 84, 105, 105, 120, 55, 113, 
        125, 193, 263, 263, 300, 410, 520, 630, 700 
    };

    private byte[] accessoryIcons = {
        6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 
        7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private byte[] accessoryTypes = {
        6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 
        7, 7, 7, 7, 7, 8, 8, 8, 8
    };

    private byte[] drugIds = {
        0, 1
    };
    
    private String[] drugNames = {
        "金创药", "怒气丸"
    };
    
    private String[] drugDescriptions = {
        "使用后恢复25%总生命值", "增加怒气100点"
    };
    
    /**
     * Drug 1 costs 0, and getDrugCost returns 0 for it.
     */
    private byte[] drugCosts = {
        10, 0
    };
    
    /**
     * Each drug has two bytes. getDrugEffect reads only the first of each pair: 25 for drug 0 and
     * 100 for drug 1.
     */
    private byte[] drugEffects = {
        25, 1, 100, 0
    };
    
    private byte[] drugIcons = {
        11, 11
    };
	
    /**
     * This constructor is private. The byte argument is ignored and only tells it apart from the
     * package-private no-arg constructor.
     */
    private GameData(byte unused) { }

    public static GameData getInstance() {
        return RewardHolder.instance;
    }
    
    public final int getWeaponCount(){
    	return weaponIndices.length;
    }
    
    public final byte getWeaponKind(int index){
    	return weaponKind[index];
    }

    public final byte getWeaponType(int index){
    	return weaponType[index];
    }

    /**
     * Level must be 1 to 5, or the read lands in another weapon's block. For example, weapon 1 at
     * level 3 reads entry 7, which is 13, and returns 1300.
     */
    public final int getWeaponUpgradeCost(int index, int level){
    	return weaponUpgradeCosts[(index * 5) + (level - 1)] * 100;
    }

    public final int getWeaponCost(int index){
    	return weaponCosts[index] * 100;
    }

    /**
     * Type 0 adds 0, 1, 1, 2, 2 for levels 1 to 5, type 1 adds 0, 1, 1, 2, 3, and type 2 adds 0,
     * 1, 2, 3, 4. Any other level adds nothing. For example, weapon 18 (type 2) at level 4 gives
     * 15 + 3 = 18.
     */
    public final int getWeaponCritRate(int index, int level){
    	int value = weaponCritRates[index];
        switch(weaponType[index]){
		case 0:
	    	switch(level){
			case 2:
			    value++;
			    break;
		
			case 3:
			    value++;
			    break;
		
			case 4:
			    value += 2;
			    break;
		
			case 5:
			    value += 2;
			    break;
	    
			}
	    	break;

		case 1:
	    	switch(level){
			case 2:
			    value++;
			    break;
		
			case 3:
			    value++;
			    break;
		
			case 4:
			    value += 2;
			    break;
		
			case 5:
			    value += 3;
			    break;
	    
			}
	    	break;

		case 2:
	    	switch(level){
			case 2:
			    value++;
			    break;
		
			case 3:
			    value += 2;
			    break;
		
			case 4:
			    value += 3;
			    break;
		
			case 5:
			    value += 4;
			    break;
	    
			}
			break;
		}
        return value;
    }

    
    public final byte getWeaponIndex(int index){
    	return weaponIndices[index];
    }

    /**
     * Per level above 1, type 0 adds 12, type 1 adds 20 and type 2 adds 32. The expression level -
     * 1 << 5 parses as (level - 1) << 5. For example, weapon 18 at level 3 gives 179 + 64 = 243.
     */
    public final int getWeaponMinPower(int index, int level){
        int power = weaponPowerRanges[index << 1];
        switch(weaponType[index]){
		case 0:
		    power += (level - 1) * 12;
		    break;
	
		case 1:
		    power += (level - 1) * 20;
		    break;
	
		case 2:
		    power += level - 1 << 5;
		    break;
    
		}
        return power;
    }
    
    /**
     * This uses the same growth as the minimum, so the spread between minimum and maximum stays
     * the same at every level.
     */
    public final int getWeaponMaxPower(int index, int level){
        int power = weaponPowerRanges[(index << 1) + 1];
        switch(weaponType[index]){
		case 0:
		    power += (level - 1) * 12;
		    break;
	
		case 1:
		    power += (level - 1) * 20;
		    break;
	
		case 2:
		    power += level - 1 << 5;
		    break;
    
		}
        return power;
    }

    public final String getWeaponName(int index){
    	return weaponNames[index];
    }
    
    public final int getArmorCount(){
    	return armorIndices.length;
    }

    public final byte getArmorIcon(int index){
    	return armorIcons[index];
    }

    public final byte getArmorType(int index){
    	return armorType[index];
    }

    /**
     * The layout matches the weapon upgrade table, with five entries per armor. For example, armor
     * 4 at level 2 reads entry 21, which is 17, and returns 1700.
     */
    public final int getArmorUpgradeCost(int index, int level){
    	return armorUpgradeCosts[(index * 5) + (level - 1)] * 100;
    }

    public final int getArmorCost(int index){
    	return armorCosts[index] * 100;
    }

    /**
     * The growth copies the weapon crit steps: type 3 matches weapon type 0, type 4 matches type
     * 1, and type 5 matches type 2. For example, armor 14 (type 5) at level 5 gives 15 + 4 = 19.
     */
    public final int getArmorReduction(int index, int level){
    	int value = 0xff & armorReductions[index];
	    switch(armorType[index]){
	case 3:
	    switch(level){
	    case 2:
	        value++;
	        break;
	
	    case 3:
	        value++;
	        break;
	
	    case 4:
	        value += 2;
	        break;
	
	    case 5:
	        value += 2;
	        break;
	    
	    }
	    break;
	
	case 4:
	    switch(level){
	    case 2:
	        value++;
	        break;
	
	    case 3:
	        value++;
	        break;
	
	    case 4:
	        value += 2;
	        break;
	
	    case 5:
	        value += 3;
	        break;
	    
	    }
	    break;

	case 5:
	    switch(level){
	    case 2:
	        value++;
	        break;
	
	    case 3:
	        value += 2;
	        break;
	
	    case 4:
	        value += 3;
	        break;
	
	    case 5:
	        value += 4;
	        break;
	    
	    }
	    break;
	    }
	    return value;
    }

    public final byte getArmorIndex(int index){
    	return armorIndices[index];
    }

    public final int getArmorHpBonus(int index, int level){
    	// The masking turns the stored -128 into 128, so armor 15 starts at 1280. Each level above
    	// 1 adds 10, 50 or 80 for types 3, 4 and 5. For example, armor 15 at level 2 gives 1280 +
    	// 80 = 1360.
    	int result = (0xff & armorHpBonuses[index]) * 10;
        switch(armorType[index]){
		case 3:
		    result += (level - 1) * 10;
		    break;
	
		case 4:
		    result += (level - 1) * 50;
		    break;
	
		default:
		    // Types other than 3, 4 and 5 get no level growth.
		    if(armorType[index] == 5) result += (level - 1) * 80;
		    break;
    
		}
        return result;
    }
    
    public final String getArmorName(int index){
    	return armorNames[index];
    }

    public final int getAccessoryCost(int index){
    	return accessoryCosts[index] * 100;
    }

    /**
     * Accessories have no level parameter, so their stats are fixed.
     */
    public final int getAccessoryReduction(int index){
    	return 0xff & accessoryReductions[index];
    }

    /**
     * Reading as unsigned turns the last entry, -123, into 133.
     */
    public final int getAccessoryDamage(int index){
    	return 0xff & accessoryDamages[index];
    }

    public final byte getAccessoryId(int index){
    	return accessoryIds[index];
    }
    
    public final String getAccessoryName(int index){
    	return accessoryNames[index];
    }
    
    public final int getAccessoryCount(){
    	return accessoryIds.length;
    }
    
    public final byte getAccessoryType(int index){
    	return accessoryTypes[index];
    }

    public final byte getAccessoryIcon(int index){
    	return accessoryIcons[index];
    }
    
    public final int getDrugCount(){
    	return drugIds.length;
    }
    
    public final byte getDrugId(int index){
    	return drugIds[index];
    }

    public final String getDrugName(int index){
    	return drugNames[index];
    }
    
    public final String getDrugDescription(int index){
    	return drugDescriptions[index];
    }

    public final int getDrugCost(int index){
    	return drugCosts[index] * 100;
    }

    public final int getDrugEffect(int index){
    	// index << 1 selects the first byte of the drug's pair.
    	return 0xff & drugEffects[index << 1];
    }

    public final int getDrugIcon(int index){
    	return drugIcons[index];
    }

    /**
     * The package-private entry point delegates to the private constructor.
     */
    GameData() {
        this((byte) 0);
    }
}
