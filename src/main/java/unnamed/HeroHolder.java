/*
 * Builds one Hero on first access of instance; every later read returns it.
 */
package unnamed;

final class HeroHolder {
    static final Hero instance = new Hero();

    private HeroHolder() {
    }
}
