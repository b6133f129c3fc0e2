/*
 * Builds one BattleScreen on first access of instance; every later read returns it.
 */
package unnamed;

final class BattleScreenHolder {
    static final BattleScreen instance = new BattleScreen();

    private BattleScreenHolder() {
    }
}
