package solver;

/**
 * A row of the layout solver that ActionHandler kind 16 prints.
 */
public final class ArrayBox {
}
