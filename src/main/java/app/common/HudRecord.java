package app.common;

import hud.HudBuilder;

/**
 * Pairs a HudBuilder with the HudDismissTask kept alongside it.
 */
public final class HudRecord {

    public HudBuilder task;

    public HudDismissTask recreateTask;

}
