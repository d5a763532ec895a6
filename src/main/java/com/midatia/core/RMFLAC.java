/*
 * Declares the native FLAC repair of the libFLAC library: rewrites an incompletely written FLAC
 * file (for example a recording cut off by a crash) as a complete one at outPath.
 */
package com.midatia.core;

public class RMFLAC {
    public static boolean repairIncompleteFile(String inPath, String outPath) {
        return RepairIncompleteFile(inPath, outPath);
    }

    private static native boolean RepairIncompleteFile(String inPath, String outPath);
}
