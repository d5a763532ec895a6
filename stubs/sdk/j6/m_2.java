// Stand-in for a Google Mobile Ads SDK internal result value (not served here; scrambled name): only the type the
// app casts to. No ad ever loads, so none is ever made.
package j6;

public class m_2 {
}
