/*
 * Serializable container for the list of split clips.
 */
package app.torlaren;

import java.io.Serializable;
import java.util.ArrayList;

public final class ClipList implements Serializable {
    public ArrayList<SplitClip> items;
}
