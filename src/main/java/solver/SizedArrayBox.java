package solver;

/**
 * A solver variable with its 9 strength values.
 */
public final class SizedArrayBox {
    public final float[] values = new float[9];
}
