package app.engine;

public interface Matcher {
    boolean matches(Object o1, Object o2);

    boolean matchesStrict(Object o1, Object o2);
}
