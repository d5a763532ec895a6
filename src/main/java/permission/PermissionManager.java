package permission;

import openad.OpenAd;

/**
 * Completion listener picked by kind; EZAudioCutMTAPP passes kind 5 to an app-open ad show.
 */
public class PermissionManager implements OpenAd {
    public final int kind;

    public PermissionManager(int kind) {
        this.kind = kind;
    }
}
