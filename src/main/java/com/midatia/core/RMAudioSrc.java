/*
 * One source file imported into a project: its path and the name shown for it.
 */
package com.midatia.core;

public class RMAudioSrc {
    public String filePath;
    public String markName;
}
