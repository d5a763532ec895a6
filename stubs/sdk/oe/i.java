// Stand-in for an internal class of a popup library (not served here; scrambled name): only the
// members the app calls; they do nothing.
package oe;

public class i {
    public void g() {
    }

    public void j() {
    }
}
