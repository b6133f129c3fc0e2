package unnamed;

public abstract class Entity {
    protected boolean enabled;
    protected boolean locked;
}
