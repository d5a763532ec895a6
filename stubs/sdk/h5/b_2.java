// Stand-in for a Google data-transport runtime internal factory interface (not served here; scrambled name): only
// the member the app implements.
package h5;

public interface b_2 {
    Object get();
}
