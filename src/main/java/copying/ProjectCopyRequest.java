package copying;

/**
 * One project duplicate: the source project's uuid, the copy's new uuid and its display name.
 */
public final class ProjectCopyRequest {
    public String sourceUuid;
    public String newUuid;
    public String newName;
}
