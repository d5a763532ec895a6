/*
 * Four operation kinds, each tied to a fixed short text code.
 */
package app.audio.source;

public enum OperationType {

    RECORD("REC"),
    EXPORT("EXPT"),
    DOWNLOAD("DOWN"),
    IMPORT("IMPT");

    public final String code;

    OperationType(String code) {
        this.code = code;
    }
}
