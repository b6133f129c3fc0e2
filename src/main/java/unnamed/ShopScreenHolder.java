/*
 * Builds one ShopScreen on first access of instance; every later read returns it.
 */
package unnamed;

final class ShopScreenHolder {
    static final ShopScreen instance = new ShopScreen();

    private ShopScreenHolder() {
    }
}
