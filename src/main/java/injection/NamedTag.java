package injection;

import androidx.fragment.app.u_2;

/**
 * Carries a message string; passes variant 0 to the shared base type.
 */
public final class NamedTag extends u_2 {
  /**
   * Every instance passes variant 0, so only the message differs between them.
   */
  public NamedTag(String value) {
    super(value, 0);
  }
}
