/*
 * Abstract base type that only carries two protected state flags.
 */
package unnamed;

public abstract class Entity {
    protected boolean finished;
    protected boolean fadingOut;
}
