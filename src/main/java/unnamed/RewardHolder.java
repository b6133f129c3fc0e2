/*
 * Creates one shared GameData object, built when instance is first read.
 */
package unnamed;

final class RewardHolder
{

    static final GameData instance;

    private RewardHolder()
    {
    }

    static 
    {
        instance = new GameData();
    }
}
