// Roles of ScrollFrameCallback that re-implement library internals and that nothing in the app uses; kept out of the build (README).
// Libraries, by kind: 8 androidx.lifecycle LiveData (post-value runnable: private pending data); 9 androidx.work Worker
// (its private result future); 14 androidx.customview ViewDragHelper (set-idle runnable, package-private setDragState);
// 15 Glide RequestManager (add-self-to-lifecycle runnable: package-private lifecycle field); 24 androidx.recyclerview
// FastScroller (hide runnable, package-private class); 25 androidx.recyclerview StaggeredGridLayoutManager (check-for-gaps
// runnable, package-private); 27 appcompat ToolbarActionBar (menu invalidator); 28 androidx.drawerlayout DrawerLayout
// (peek runnable of its private drag callback); default and collectInvalidatedTableIds: Room InvalidationTracker
// (refresh runnable; Room is not on the class path).
// Also here, with no caller and a target type that exists nowhere in the app (library not identified; see the report):
// 10 background.BackgroundTask.execute(), 18 handlers.ActionHandler.handleAction(), 19 clicks.MenuItemClickListener
// (self-reposting one-minute refresh).
// The import lines below are the ones only these members used. A plain holder of the moved lines: not compiled.
package app.audio.task;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;
import callbacks.DismissListener;
import background.BackgroundTask;
import ads.NewTrackViewHolder;
import com.bumptech.glide.RequestManager;
import clicks.MenuItemClickListener;
import app.actions.AnimatedFader;
import actionbar.ActionBarDelegate;
import drawer.CheckedChangeListener;
import drawer.DrawerLayoutParams;
import invalidation.TableInvalidator;
import invalidation.TableObserver;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import dragging.ScrollTarget;
import menu.MenuBuilder;
import sqlite.SqlStatement;
import handlers.ActionHandler;

final class ScrollFrameCallbackLeftOut {
    /**
     * Chooses the branch of run; each branch casts target to the type that branch needs.
     */
    public final int action;
    public final Object target;

    /**
     * Collects the first-column values of every row in room_table_modification_log with
     * invalidated = 1; the cursor is closed in the finally block even if reading throws.
     */
    public HashSet collectInvalidatedTableIds() {
        HashSet hashSet = new HashSet();
        Cursor cursor = ((TableInvalidator) this.target).database.i(new NewTrackViewHolder("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 3));
        try {
            while (cursor.moveToNext()) {
                hashSet.add(Integer.valueOf(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        // The reset statement runs only when at least one id was found, so an empty result leaves
        // the log untouched.
        if (!hashSet.isEmpty()) {
            ((TableInvalidator) this.target).resetStatement.execute();
        }
        return hashSet;
    }

    /**
     * Any action without a case of its own, including unknown values, goes to the default branch.
     */
    public final void run() {
        switch (this.action) {
            case 8:
                Object pendingData = null;
                // The field is read and replaced inside the lock, so a concurrent writer lands
                // either before or after the swap and never between; the taken value is handed on
                // only after the lock is released.
                synchronized (((LiveData) this.target).a) {
                    pendingData = ((LiveData) this.target).f;
                    ((LiveData) this.target).f = LiveData.k;
                }
                ((LiveData) this.target).f(pendingData);
                return;
            case 9:
                final Worker worker = (Worker) this.target;
                // The result of doWork goes to worker.B.j and any Throwable to worker.B.k, so a
                // failing doWork is reported instead of escaping run.
                try {
                    final DismissListener doWork = worker.doWork();
                    worker.B.j(doWork);
                    return;
                } catch (Throwable th) {
                    worker.B.k(th);
                    return;
                }
            case 10:
                BackgroundTask backgroundTask = (BackgroundTask) this.target;
                Thread.currentThread();
                backgroundTask.getClass();
                // execute is called directly, so the task runs on whatever thread runs this
                // runnable.
                backgroundTask.execute();
                return;
            case 14:
                ((ScrollTarget) this.target).setDragState(0);
                return;
            case 15:
                RequestManager requestManager = (RequestManager) this.target;
                requestManager.y.b(requestManager);
                return;
            case 18:
                ((ActionHandler) this.target).handleAction();
                return;
            case 19:
                MenuItemClickListener menuItemClickListener = (MenuItemClickListener) this.target;
                // While active is true, each run refreshes and then schedules itself on the same
                // handler 60000 ms later; once active is false, the chain ends at the next run.
                if (menuItemClickListener.active) {
                    menuItemClickListener.refresh(true, null);
                    menuItemClickListener.handler.postDelayed(this, 60000L);
                    return;
                }
                return;
            case 24:
                AnimatedFader animatedFader = (AnimatedFader) this.target;
                ValueAnimator valueAnimator = animatedFader.animator;
                int animationState = animatedFader.animationState;
                // State 1 cancels the running animation first, state 2 starts from the current
                // value, and any other state leaves the animator alone. Both handled states switch
                // to 3 and animate from the current value down to 0 over 500 ms, so a value of 0.7
                // fades to 0 in half a second.
                if (animationState != 1) {
                    if (animationState == 2) {
                        animatedFader.animationState = 3;
                        valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                        valueAnimator.setDuration(500L);
                        valueAnimator.start();
                        return;
                    }
                    return;
                }
                valueAnimator.cancel();
                animatedFader.animationState = 3;
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 25:
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            case 27:
                ActionBarDelegate actionBarDelegate = (ActionBarDelegate) this.target;
                // Item-change dispatch is stopped before the menu is cleared and rebuilt, and the
                // finally block restarts it even if a callback throws.
                Window.Callback callback = actionBarDelegate.windowCallback;
                Menu menu = actionBarDelegate.getMenu();
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // If the window callback refuses to create or prepare panel 0, the partly
                    // built menu is cleared again and left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
            case 28:
                CheckedChangeListener checkedChangeListener = (CheckedChangeListener) this.target;
                DrawerLayout drawerLayout = checkedChangeListener.drawerLayout;
                int edgeSize = checkedChangeListener.dragHelper.edgeSize;
                int gravity = checkedChangeListener.gravity;
                // Gravity 3 is taken as the left edge and any other value as the right.
                boolean leftEdge = gravity == 3;
                View drawerView;
                int targetLeft;
                if (leftEdge) {
                    drawerView = drawerLayout.d(3);
                    // The peek position leaves edgeSize pixels of the drawer on screen: a 300 px
                    // drawer with edgeSize 20 gives targetLeft -280 on the left, and on the right
                    // a 1080 px wide layout gives 1060.
                    targetLeft = (drawerView != null ? -drawerView.getWidth() : 0) + edgeSize;
                } else {
                    drawerView = drawerLayout.d(5);
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                // Only a drawer that exists, sits further off screen than the peek position and
                // for which drawerLayout.f returns 0 is moved; otherwise the branch does nothing.
                if (drawerView != null && ((leftEdge && drawerView.getLeft() < targetLeft) || (!leftEdge && drawerView.getLeft() > targetLeft)) && drawerLayout.f(drawerView) == 0) {
                    DrawerLayoutParams drawerLayoutParams = (DrawerLayoutParams) drawerView.getLayoutParams();
                    checkedChangeListener.dragHelper.slideViewTo(drawerView, targetLeft, drawerView.getTop());
                    // The peek flag is set after the slide starts, and the layout is then
                    // invalidated so it redraws.
                    drawerLayoutParams.isPeeking = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.d(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.b(otherDrawer, true);
                    }
                    // The children get the event only while M is false, and M is set afterwards;
                    // every child receives the same event object, which is recycled only after the
                    // loop.
                    if (!drawerLayout.M) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int childIndex = 0; childIndex < childCount; childIndex++) {
                            drawerLayout.getChildAt(childIndex).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.M = true;
                    }
                }
                return;
            default:
                TableInvalidator tableInvalidator = (TableInvalidator) this.target;
                Set<Integer> invalidatedIds = null;
                // Each return inside the try below still passes through finally, so the read lock
                // is released on every path.
                Lock lock = tableInvalidator.database.h.readLock();
                try {
                    lock.lock();
                    // There are three early exits: the tracker is not initialized, no refresh is
                    // pending, or the database is already in a transaction. compareAndSet(true,
                    // false) also clears the pending flag, so of several queued runs only one does
                    // the work.
                    if (!tableInvalidator.ensureInitialized()) {
                        return;
                    }
                    if (!tableInvalidator.pendingRefresh.compareAndSet(true, false)) {
                        return;
                    }
                    if (((SQLiteDatabase) tableInvalidator.database.c.e().database).inTransaction()) {
                        return;
                    }
                    // When database.f is set, the query and the reset run in their own
                    // transaction, which is marked successful only if collectInvalidatedTableIds
                    // returns normally.
                    if (tableInvalidator.database.f) {
                        SqlStatement sqlStatement = tableInvalidator.database.c.e();
                        sqlStatement.beginTransaction();
                        try {
                            invalidatedIds = collectInvalidatedTableIds();
                            sqlStatement.setTransactionSuccessful();
                        } finally {
                            sqlStatement.endTransaction();
                        }
                    } else {
                        invalidatedIds = collectInvalidatedTableIds();
                    }
                } catch (IllegalStateException | SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                } finally {
                    lock.unlock();
                }
                // Observers are looked at only when at least one table id was collected.
                if (invalidatedIds != null && !invalidatedIds.isEmpty()) {
                    synchronized (tableInvalidator.observers) {
                        Iterator observerIterator = tableInvalidator.observers.iterator();
                        if (observerIterator.hasNext()) {
                            ((TableObserver) ((Map.Entry) observerIterator.next()).getValue()).getClass();
                            throw null;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
