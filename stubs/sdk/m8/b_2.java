// Stand-in for a scrambled class (m8.b_2) of an outside SDK that is not served here and could not
// be identified: the app only passes it on.
package m8;

public class b_2 {
}
