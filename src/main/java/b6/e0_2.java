package b6;

/**
 * Result of saving a clip for the clip list: whether the save worked (w), whether it produced
 * clip details (x; on failure, whether the clip save itself failed rather than the project), the
 * saved clip model (y) and the input file and clip name to open (z, A).
 */
public class e0_2 {
    public boolean w;
    public boolean x;
    public Object y;
    public Object z;
    public Object A;
}
