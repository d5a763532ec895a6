// Stand-in for a Google data-transport runtime internal provider interface (not served here; scrambled name): only
// the member the app calls.
package bd;

public interface a_2 {
    Object get();
}
