/*
 * LEFT OUT of the build (see the README's list of *LeftOut files): action 0 of
 * PositiveClickListener, the ads SDK's "share via" chooser (its util singleton l_2.C.c as
 * recovery.AdsUtil, and an ad-side recovery.CheckedChangeListener holding the context). Nothing
 * in the app builds a PositiveClickListener with action 0. First-commit text of the case:
 *
 *             case 0:
 *                 CheckedChangeListener checkedChangeListener = (CheckedChangeListener) this.target;
 *                 String shareText = (String) this.argument;
 *                 AdsUtil adsUtil = l_2.C.c;
 *                 Intent intent = new Intent("android.intent.action.SEND");
 *                 // The text is sent as plain text through a system chooser, so the user picks the
 *                 // receiving app.
 *                 Intent chooserIntent = Intent.createChooser(intent.setType("text/plain").putExtra("android.intent.extra.TEXT", shareText), "Share via");
 *                 AdsUtil.launchIntent(checkedChangeListener.context, chooserIntent);
 *                 break;
 */
package recovery;

final class PositiveClickListenerLeftOut {
    private PositiveClickListenerLeftOut() {
    }
}
