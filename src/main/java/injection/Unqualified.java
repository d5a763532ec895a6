package injection;

/**
 * A signifier that a type isn't qualified in a {@link Key}.
 */
public @interface Unqualified {}
