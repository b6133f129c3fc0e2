/*
 * Holds three package-visible byte arrays and has no behavior of its own.
 */
package app.engine;

final class SpriteBuffers {
    byte[] primary;
    byte[] secondary;
    byte[] tertiary;
}
