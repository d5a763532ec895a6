/*
 * Describes one injection point as a Key plus two int codes, one for requirement and one for
 * injection style. equals and hashCode compare all three fields, so equal descriptions collapse in
 * hash-based collections.
 */
package injection;

/**
 * {@code Dependency} identifies an object that can be injected and its associated injection
 * strategy.
 */
public final class Dependency {
  /**
   * Creates a required, direct dependency on the given {@link Class}.
   */
  public static Dependency forClass(Class<?> dependentClass) {
    // Yields type 1 (required) and injection 0 (direct), with the class wrapped in an unqualified
    // Key.
    return new Dependency(1, 0, dependentClass);
  }


  public final Key key;
  // 0 = optional, 1 = required, anything else = set
  public final int type;
  // 0 = direct, 1 = provider, 2 = deferred
  public final int injection;

  public Dependency(int type, int injection, Class<?> anInterface) {
    this(Key.forType(anInterface), type, injection);
  }

  public Dependency(Key key, int type, int injection) {
    this.key = key;
    this.type = type;
    this.injection = injection;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Dependency) {
      Dependency other = (Dependency)obj;
      return key.equals(other.key)
          && type == other.type
          && injection == other.injection;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR and multiplication by 1000003 fold in the three fields in order. Dependencies that are
    // equal under equals therefore get equal hashes.
    int result = key.hashCode() ^ 1000003;
    result = result * 1000003 ^ type;
    result = result * 1000003 ^ injection;
    return result;
  }

  @Override
  public String toString() {
    String injectionName;
    if (injection == 0) {
      injectionName = "direct";
    } else if (injection == 1) {
      injectionName = "provider";
    } else if (injection == 2) {
      injectionName = "deferred";
    } else {
      // toString throws for any injection code outside 0 to 2, while any type other than 0 or 1
      // prints as set.
      throw new AssertionError("Unsupported injection: " + injection);
    }
    return "Dependency{"
        + "anInterface=" + key
        + ", type=" + (type == 1 ? "required"
            : (type == 0 ? "optional" : "set"))
        + ", injection=" + injectionName
        + "}";
  }

}
