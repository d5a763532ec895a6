/*
 * LEFT OUT of the build (see the README's list of *LeftOut files): the roles of SheetAnimator that
 * copy Material's private internals or name a type nothing here has.
 * - kind 4: BottomSheetBehavior's state-settling tracker: it reads the behavior's private view
 *   reference (obfuscated field q0) and posts a settle runnable (motion.SettleRunnable kind 10)
 *   that no class here provides.
 * - kind 2: (SheetAnimator parent, model.Entry[] entries, boolean flag, int state); model.Entry
 *   exists nowhere and nothing in the app builds this kind.
 * First-commit text of those members:
 *
 *     default:
 *         BottomSheetBehavior bb = (BottomSheetBehavior) behavior;
 *         Reference bottomReference = bb.q0;
 *         if (bottomReference == null
 *                 || bottomReference.get() == null) {
 *             return;
 *         }
 *         this.state = state;
 *         if (!posted) {
 *             ((View) bb.q0.get()).postOnAnimation((SettleRunnable) callback);
 *             posted = true;
 *         }
 *
 *     public SheetAnimator(BottomSheetBehavior bottomSheetBehavior) {
 *         this.kind = 4;
 *         this.behavior = bottomSheetBehavior;
 *         this.callback = new SettleRunnable(10, this);
 *     }
 *
 *     // posted is true only when entries is non-null and flag is set.
 *     public SheetAnimator(SheetAnimator parent, Entry[] entries, boolean flag, int state) {
 *         this.kind = 2;
 *         this.behavior = parent;
 *         this.callback = entries;
 *         this.posted = entries != null && flag;
 *         this.state = state;
 *     }
 *
 * In SheetAnimator, the side-sheet role (kind 3) reads the sheet view from the field sheetView
 * instead of SideSheetBehavior's private field L.
 */
package com.midatia.core.RMRecordInfo;

final class SheetAnimatorLeftOut {
    private SheetAnimatorLeftOut() {
    }
}
