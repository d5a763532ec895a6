/*
 * One clip's file path, length in samples, name and selection flag.
 */
package app.torlaren;

import java.io.Serializable;

public final class SplitClip implements Serializable {
    public String path;
    public long sampleCount;
    public boolean selected;
    public String name;
}
