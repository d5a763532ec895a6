// Stand-in for a scrambled Google Mobile Ads SDK mediation listener interface (not served here):
// only the type the app names.
package e6;

public interface j_2 {
}
