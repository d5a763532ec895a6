package injection;

/**
 * {@code Key} identifies an object that can be injected via
 * type and qualifier.
 */
public final class Key {


  /** Creates a key for the given type. */
  public static Key forType(Class type) {
    // Unqualified.class stands for "no qualifier", so this key equals any Key built with it for
    // the same type.
    return new Key(Unqualified.class, type);
  }

  public final Class qualifier;
  public final Class type;

  /**
   * Constructs a new {@code Key} instance.
   */
  public Key(Class qualifier, Class type) {
    this.qualifier = qualifier;
    this.type = type;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Requiring the exact same class keeps equals symmetric. Both type and qualifier must then
    // match.
    if (getClass() != obj.getClass()) return false;

    Key other = (Key)obj;
    return type.equals(other.type)
        && qualifier.equals(other.qualifier);
  }

  @Override
  public int hashCode() {
    return 31 * type.hashCode() + qualifier.hashCode();
  }

  @Override
  public String toString() {
    // Unqualified keys print as the bare class name. Other keys print "@", then the qualifier
    // name, then the type name.
    return qualifier == Unqualified.class
        ? type.getName()
        : ("@" + qualifier.getName() + " " + type.getName());
  }


}
