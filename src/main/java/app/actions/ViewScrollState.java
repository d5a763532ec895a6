package app.actions;

/**
 * One child's bounds against its parent's, tested with flags. Each 3-bit group compares one child
 * edge with one parent edge: bits 0-2 child start to parent start, 4-6 child start to parent end,
 * 8-10 child end to parent start, 12-14 child end to parent end; in a group 1 means greater, 2
 * equal and 4 less. A group with no bit set is not tested. For example 24579 (0x6003) asks for
 * start >= parent start and end <= parent end, that is, the child lies fully inside.
 */
public final class ViewScrollState {
    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        if (x == y) {
            return 2;
        }
        return 4;
    }

    public boolean matches() {
        if ((flags & 7) != 0 && (flags & compare(childStart, parentStart)) == 0) {
            return false;
        }
        if ((flags & (7 << 4)) != 0 && (flags & (compare(childStart, parentEnd) << 4)) == 0) {
            return false;
        }
        if ((flags & (7 << 8)) != 0 && (flags & (compare(childEnd, parentStart) << 8)) == 0) {
            return false;
        }
        if ((flags & (7 << 12)) != 0 && (flags & (compare(childEnd, parentEnd) << 12)) == 0) {
            return false;
        }
        return true;
    }
}
