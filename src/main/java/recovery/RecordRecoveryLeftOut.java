/*
 * LEFT OUT of the build (see the README's list of *LeftOut files): roles of RecordRecovery that
 * re-implement outside SDKs' private internals and need types nothing here has:
 * - the ads SDK's screen-state monitor and its remote calls: the w6.b_2 / w6.c_2 connection
 *   callbacks (S, f0), h0 (a Parcel call through ads binder proxies hv0/ev0/dv0/av0/nh), the
 *   screen receiver registration reading ads flags (ol.I4, ol.uc, x5.s_2), setCancelled and
 *   scheduleCheck (ads handlers zn0, pq0, cq0, ej0), flushBinder (w6.e_2);
 * - syncChipGroup: Material ChipGroup's private checkable-group fields (C, D) and listener u4.a_2.
 * Nothing in the app calls these on a RecordRecovery. First-commit text:
 *
 *     @Override
 *     public void S(t6.b_2 result) {}
 *
 *     @Override
 *     public void f0(int cause) {
 *
 *     }
 *
 *     @SuppressWarnings("unchecked")
 *     public void syncChipGroup() {
 *         a6.i table = (a6.i) extra;
 *         if (table != null) {
 *             new HashSet<>((HashSet<Integer>) this.store);
 *             ChipGroup group = (ChipGroup) table.x;
 *             c8.h_2 listener = group.C;
 *             if (listener != null) {
 *                 group.D.collectCheckedChips(group);
 *                 ChipGroup ownerGroup = (ChipGroup) ((u4.a_2) listener).x;
 *                 if (ownerGroup.D.enabled) {
 *                     ownerGroup.getCheckedChipId();
 *                     throw null;
 *                 }
 *             }
 *         }
 *     }
 *
 *     /**
 *      * The stopped flag, checked under the lock, makes the request go out at most once. flushBinder
 *      * runs in the finally block even when the call throws.
 *      * /
 *     @Override
 *     public void h0() {
 *         synchronized (this.extra) {
 *             if (this.stopped) {
 *                 return;
 *             }
 *             this.stopped = true;
 *             try {
 *                 lh scope = (hv0) ((ev0) this.target).t();
 *                 dv0 request = new dv0(((av0) this.store).b(), 1);
 *                 Parcel parcel = scope.P0();
 *                 nh.c(parcel, request);
 *                 scope.C1(parcel, 2);
 *             } catch (Exception e) {
 *
 *             } finally {
 *                 flushBinder();
 *             }
 *         }
 *     }
 *
 *     /**
 *      * The application context is used when there is one, so the receiver does not hold an
 *      * activity. The enabled flag prevents a second registration.
 *      * /
 *     public void register(Context context) {
 *         synchronized (this) {
 *             if (!enabled) {
 *                 Context ctx = context.getApplicationContext();
 *                 this.extra = ctx;
 *                 if (ctx == null)
 *                     extra = context;
 *
 *                 ol.a((Context) extra);
 *
 *                 jl startFlag = ol.I4;
 *
 *                 x5.s_2 settings = x5.s_2.e;
 *                 stopped = (Boolean) settings.c.a(startFlag);
 *                 IntentFilter filter = new IntentFilter();
 *
 *                 filter.addAction(Intent.ACTION_SCREEN_ON);
 *                 filter.addAction(Intent.ACTION_SCREEN_OFF);
 *                 filter.addAction(Intent.ACTION_USER_PRESENT);
 *                 jl exportFlag = ol.uc;
 *                 // RECEIVER_NOT_EXPORTED exists only from API 33, so older devices use the plain
 *                 // registration.
 *                 if ((Boolean) settings.c.a(exportFlag)
 *                         && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
 *                     ((Context) extra).registerReceiver((ScreenReceiver) target, filter,
 *                             Context.RECEIVER_NOT_EXPORTED);
 *                 } else {
 *                     ((Context) extra).registerReceiver((ScreenReceiver) target, filter);
 *                 }
 *
 *                 enabled = true;
 *             }
 *         }
 *     }
 *
 *     /**
 *      * Acts only on a real change, and schedules a check only while enabled.
 *      * /
 *     public void setCancelled(boolean cancelled) {
 *         if (this.stopped != cancelled) {
 *             this.stopped = cancelled;
 *             if (this.enabled) {
 *                 this.scheduleCheck(true, cancelled);
 *             }
 *         }
 *     }
 *
 *     public void flushBinder() {
 *         synchronized (this.extra) {
 *             w6.e_2 session = (ev0) this.target;
 *             if (session.f() || session.c()) {
 *                 session.o();
 *             }
 *             Binder.flushPendingCommands();
 *         }
 *     }
 *
 *     /**
 *      * When both flags are true, the check is posted at once. Otherwise a task is also posted to
 *      * run after 1000 ms, sharing the completion flag with the posted check.
 *      * /
 *     public void scheduleCheck(boolean fetch, boolean register) {
 *         zn0 handler = (zn0) this.store;
 *         if (fetch && register) {
 *             handler.e(new pq0(0, this, fetch, register));
 *             return;
 *         }
 *
 *         final AtomicBoolean complete = new AtomicBoolean(true);
 *         zn0 delayHandler = (zn0) this.extra;
 *         ej0 timerTask = new ej0(this, 4, complete);
 *         delayHandler.a.postDelayed(timerTask, 1000L);
 *
 *         handler.e(new cq0(this, complete, fetch, register));
 *     }
 */
package recovery;

final class RecordRecoveryLeftOut {
    private RecordRecoveryLeftOut() {
    }
}
