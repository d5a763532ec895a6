// Stand-in for an outside SDK's client that holds its service connection (not served here): only the member the
// app reads.
package app.project2;

public final class ProjectServiceHolder {
    public Object connection;
}
