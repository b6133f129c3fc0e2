/*
 * Keeps one GameScreen, built when this class is first initialized, for package-wide static use.
 */
package unnamed;

final class InstanceHolder {
    static final GameScreen shared = new GameScreen();

    private InstanceHolder() {
    }
}
