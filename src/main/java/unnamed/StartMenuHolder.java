/*
 * Builds one StartMenu on first access of instance; every later read returns it.
 */
package unnamed;

final class StartMenuHolder {
    static final StartMenu instance = new StartMenu();

    private StartMenuHolder() {
    }
}
