package app.common;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Pairs a KProgressHUD with the HudDismissTask kept alongside it.
 */
public final class HudRecord {

    public KProgressHUD builder;

    public HudDismissTask dismissTask;

}
