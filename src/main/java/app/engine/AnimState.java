/*
 * Groups three package-private byte arrays, with no methods or logic.
 */
package app.engine;

final class AnimState {
    /**
     * All arrays start null, since nothing here allocates them.
     */
    byte[] frameState;
    byte[] frameTimer;
    byte[] frameIndex;
}
