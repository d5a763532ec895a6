package app.callback;

/** Outcome of a recording-cache check: a detail code and the value it found (an RMRecordCacheInfo). */
public final class CheckResult {
    public int code;
    public Object value;
}
