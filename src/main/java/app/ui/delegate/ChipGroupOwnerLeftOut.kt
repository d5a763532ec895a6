// Roles of ChipGroupOwner (app/ui/delegate/ChipGroupOwner.kt) that re-implement served libraries' private
// internals (RecyclerView, DrawerLayout, Fragment results, ExtendedFloatingActionButton, insets, font and asset
// loaders, coroutines flow collect, appcompat toolbar menus) or the ads SDK's and billing's internals, and app roles
// that nothing in the build builds (tip popup export, noise range finish, share provider popup, purchase verifier
// start, the shared kind-0 instance). Kept out of the build (README). A plain holder of the moved lines: not compiled.
package app.ui.delegate

import ae.e_2
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.p0_2
import androidx.recyclerview.widget.RecyclerView
import ralletia.BraviNixListener
import ralletia.DismissListener
import app.ralletia.SeparationTask
import b4.e0_2
import b4.t_2
import b4.y_2
import recovery.h0_2
import c8.h_2
import app.clip.ClipProcessDelegate
import clip.PanScale
import app.clip.ProcessingJob
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.d21
import com.google.android.gms.internal.ads.g81
import com.google.android.gms.internal.ads.ol
import com.google.android.gms.internal.ads.uw1
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.midatia.core.RMRuomu.RMRuomu
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP
import com.midatia.ezaudiocut_mt_android.R
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity
import com.midatia.ezaudiocut_mt_android.ui.common.OptionMarker
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2
import torlaren.LevelAccumulator
import app.audio.ui.DialogListener
import filters.FilterPageHolder
import app.actions.c1_2
import app.actions.f0_2
import app.actions.t0_2
import h.g0_2
import app.bravinix.handlers.TapListener
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import k4.g_2
import k8.f_2
import kotlin.coroutines.coroutineContext
import m.j_2
import od.p_2
import app.project.PurchaseVerifier
import app.project2.AudioSessionUtil
import app.audio.source.EncoderConfig
import t0.a1_2
import t0.d2_2
import t0.w_2
import u0.q_2
import x5.s_2

/**
 * Shared callback implementation; [kind] selects which role an instance plays
 * and [target] holds the object the callbacks act on.
 */
class ChipGroupOwnerLeftOut : e_2, e.b_2, t_2, b4.a_2, e0_2, h_2, q3.c_2, OptionMarker,
    c1_2, j_2, q_2, DialogListener, i8.h_2, TapListener, g81,
    r3.e_2, BraviNixListener, k4.i, f_2, w_2 {

  /**
   * Fixed at construction; besides the constructors, only toString (27) and w (4) read it. Every
   * other method casts target to its own role's type, so each may be called only on an instance
   * whose target has that type, otherwise the cast throws ClassCastException.
   */
  @JvmField
  val kind: Int

  @JvmField
  var target: Any? = null

  /**
   * Kind 6 gets a new ConcurrentHashMap as target, kind 26 keeps target null, and every other kind
   * gets a fresh DefaultDelegateTarget.
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      6 -> {
        this.target = ConcurrentHashMap<Any, Any>()
        AtomicInteger(0)
      }
      26 -> {
      }
      else -> this.target = DefaultDelegateTarget()
    }
  }

  constructor(kind: Int, target: Any?) {
    this.kind = kind
    this.target = target
  }

  /**
   * Always kind 2; p must also be an hd.h_2, or the cast throws before target is set.
   */
  constructor(p: p_2) {
    this.kind = 2
    this.target = p as hd.h_2
  }

  companion object {
    @Volatile
    @JvmField
    var instance: ChipGroupOwner? = null

    @JvmStatic
    fun getInstance(): ChipGroupOwner {
      if (instance == null) {
        synchronized(ChipGroupOwner::class.java) {
          if (instance == null) {
            instance = ChipGroupOwner(0)
          }
        }
      }
      return instance!!
    }
  }

  override fun A(index: Int): View? {
    return (this.target as g2.e0_2).u(index)
  }

  /**
   * Bottom plus b.bottom of the f0_2 params plus the bottom margin: bottom 100, b.bottom 8 and
   * margin 4 give 112; f below subtracts the same parts from top. The params must be both f0_2 and
   * MarginLayoutParams.
   */
  override fun B(view: View): Int {
    return view.bottom + (view.layoutParams as f0_2).b.bottom +
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
  }

  // Prefers a holder whose view is not hidden; a hidden match is never returned.
  fun findViewHolder(position: Int): t0_2? {
    val recyclerView = this.target as RecyclerView
    val childCount = recyclerView.A.r()
    var result: t0_2? = null
    // Children are visited in index order, and a match whose a is absent from A.z is returned at
    // once.
    for (i in 0 until childCount) {
      val holder = RecyclerView.L(recyclerView.A.q(i))
      if (holder != null && !holder.i() && holder.c == position) {
        if (!(recyclerView.A.z as ArrayList<*>).contains(holder.a)) {
          return holder
        }
        result = holder
      }
    }
    return if (result != null && !(recyclerView.A.z as ArrayList<*>).contains(result.a)) result else null
  }

  fun markItemsChanged(startPosition: Int, payload: Any?, count: Int) {
    val recyclerView = this.target as RecyclerView
    val childCount = recyclerView.A.r()
    // The range is half-open: start 3 and count 2 touch positions 3 and 4, not 5.
    val endPosition = startPosition + count
    for (i in 0 until childCount) {
      val view = recyclerView.A.q(i)
      val holder = RecyclerView.L(view)
      if (holder != null && !holder.p()) {
        val position = holder.c
        if (position >= startPosition && position < endPosition) {
          holder.a(2)
          // A null payload calls a(1024); otherwise the payload is queued in k, but not once that
          // bit is already set in j.
          if (payload == null) {
            holder.a(1024)
          } else if ((1024 and holder.j) == 0) {
            // k and l are created together, l as a read-only view over k, so payloads added later
            // through k show in l.
            if (holder.k == null) {
              holder.k = ArrayList()
              holder.l = Collections.unmodifiableList(holder.k)
            }
            holder.k.add(payload)
          }
          (view.layoutParams as f0_2).c = true
        }
      }
    }
    val cache = recyclerView.x
    val cached = cache.e as ArrayList<*>
    for (i in cached.size - 1 downTo 0) {
      val holder = cached[i] as t0_2?
      if (holder != null) {
        val position = holder.c
        if (position >= startPosition && position < endPosition) {
          holder.a(2)
          cache.e(i)
        }
      }
    }
    recyclerView.F0 = true
  }

  fun offsetPositionsForAdd(startPosition: Int, count: Int) {
    val recyclerView = this.target as RecyclerView
    val childCount = recyclerView.A.r()
    // Holders at startPosition or later, except where p() is true, get m(count, false) and set
    // B0.f; the holder exactly at startPosition is included. Cached holders below get m(count,
    // true) with no p() check.
    for (i in 0 until childCount) {
      val holder = RecyclerView.L(recyclerView.A.q(i))
      if (holder != null && !holder.p() && holder.c >= startPosition) {
        holder.m(count, false)
        recyclerView.B0.f = true
      }
    }
    val cached = recyclerView.x.e as ArrayList<*>
    var i = 0
    val size = cached.size
    while (i < size) {
      val holder = cached[i] as t0_2?
      if (holder != null && holder.c >= startPosition) {
        holder.m(count, true)
      }
      i++
    }
    recyclerView.requestLayout()
    recyclerView.E0 = true
  }

  fun offsetPositionsForMove(from: Int, to: Int) {
    val recyclerView = this.target as RecyclerView
    val childCount = recyclerView.A.r()
    val start: Int
    val end: Int
    val inBetweenOffset: Int
    // The range is inclusive between the lower and higher of from and to. Moving 2 to 5: the
    // holder at 2 gets m(3), those at 3 to 5 get m(-1); moving 5 to 2: the holder at 5 gets m(-3),
    // those at 2 to 4 get m(1).
    if (from < to) {
      start = from
      end = to
      inBetweenOffset = -1
    } else {
      start = to
      end = from
      inBetweenOffset = 1
    }
    for (i in 0 until childCount) {
      val holder = RecyclerView.L(recyclerView.A.q(i))
      if (holder != null && holder.c >= start && holder.c <= end) {
        if (holder.c == from) {
          holder.m(to - from, false)
        } else {
          holder.m(inBetweenOffset, false)
        }
        recyclerView.B0.f = true
      }
    }
    val cached = recyclerView.x.e as ArrayList<*>
    val cacheStart: Int
    val cacheEnd: Int
    val cacheOffset: Int
    if (from < to) {
      cacheStart = from
      cacheEnd = to
      cacheOffset = -1
    } else {
      cacheStart = to
      cacheEnd = from
      cacheOffset = 1
    }
    val size = cached.size
    // Cached holders use the same range and offsets as attached ones, also with false.
    for (i in 0 until size) {
      val holder = cached[i] as t0_2?
      if (holder != null && holder.c >= cacheStart && holder.c <= cacheEnd) {
        if (holder.c == from) {
          holder.m(to - from, false)
        } else {
          holder.m(cacheOffset, false)
        }
      }
    }
    recyclerView.requestLayout()
    recyclerView.E0 = true
  }

  fun setNoteLayout(layout: ImageView.ScaleType?) {
    // Nothing happens when x is null or layout is null; a RemoteException from Q3 is logged, not
    // thrown.
    val iBinder = (this.target as NativeAdView).x ?: return
    if (layout != null) {
      try {
        iBinder.Q3(c7.b_2(layout))
      } catch (e: RemoteException) {
        c6.l_2.d("Unable to call setMediaViewImageScaleType on delegate", e)
      }
    }
  }

  fun onOverlayEvent(event: d21) {
    val sheetController = this.target as a6.w_2
    val method = event.b
    val message = event.a
    // method is stored only when non-empty and the flag read for ol.Wc is false; codes outside the
    // branches below change nothing else.
    if (!TextUtils.isEmpty(method) && !(s_2.e.c.a(ol.Wc) as Boolean)) {
      sheetController.x = method
    }
    when (message) {
      8152 -> sheetController.h("onLMDOverlayOpened", HashMap<String, String>())
      8153 -> sheetController.h("onLMDOverlayClicked", HashMap<String, String>())
      8155 -> sheetController.h("onLMDOverlayClose", HashMap<String, String>())
      // 8157 clears x, y and w instead of passing on an event name.
      8157 -> {
        sheetController.x = null
        sheetController.y = null
        sheetController.w = false
      }
      // The three failure codes share one event whose map carries the code as text, e.g. 8161
      // gives error=8161.
      8160, 8161, 8162 -> {
        val error = HashMap<String, String>()
        error["error"] = message.toString()
        sheetController.h("onLMDOverlayFailedToOpen", error)
      }
    }
  }

  override fun a(drawerView: View): Boolean {
    val drawer = this.target as DrawerLayout
    // b(drawerView, true) runs, and true is returned, only when DrawerLayout.i accepts the view
    // and f(drawerView) is not 2.
    return if (DrawerLayout.i(drawerView) && drawer.f(drawerView) != 2) {
      drawer.b(drawerView, true)
      true
    } else {
      false
    }
  }

  override fun c(result: q3.e_2) {
    val verifier = this.target as PurchaseVerifier
    // Only code 0 starts the queries, in this order: product details for ids 1001 and 1002 as
    // subs, then purchases, then restore; both callbacks are built around this instance.
    // RMRuomu.LogA gets 1 on success and 0 otherwise.
    if (result.a == 0) {
      Log.d("Init IAP succeed", result.toString())
      val callback = z2.i(11, this)
      val list = ArrayList<String>()
      list.add("1001")
      list.add("1002")
      verifier.queryProductDetails(list, "subs", callback, true)
      verifier.queryPurchases(a6.i(12, this))
      verifier.restorePurchases()
      RMRuomu.LogA(0, 1L)
    } else {
      Log.d("Init IAP Failed", result.toString())
      RMRuomu.LogA(0, 0L)
    }
  }

  // Runs the stored block against a collector bound to the caller's context.
  override suspend fun d(collector: ae.f_2) {
    // target must be a suspend function taking ae.f_2; n() runs in finally, so it also runs when
    // the block throws or the coroutine is cancelled.
    val safeCollector = be.h_2(collector, coroutineContext)
    try {
      @Suppress("UNCHECKED_CAST")
      (this.target as suspend (ae.f_2) -> Unit).invoke(safeCollector)
    } finally {
      safeCollector.n()
    }
  }

  override fun e(resultData: Any?) {
    val result = resultData as e.a_2
    val fragmentManager = this.target as p0_2
    // The entry pollLast returns names the fragment by key w and the code by x; a null entry or an
    // unknown key drops the result with a warning, otherwise r gets the code with the result's w
    // and x.
    val requestCode = fragmentManager.D.pollLast() as androidx.fragment.app.l0_2?
    if (requestCode == null) {
      Log.w("FragmentManager", "No Activities were started for result for $this")
      return
    }
    val requestKey = requestCode.w
    val requestCodeValue = requestCode.x
    val fragment = fragmentManager.c.o(requestKey)
    if (fragment == null) {
      Log.w("FragmentManager", "Activity result delivered for unknown Fragment $requestKey")
      return
    }
    fragment.r(requestCodeValue, result.w, result.x)
  }

  override fun f(view: View): Int {
    return view.top - (view.layoutParams as f0_2).b.top -
        (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin
  }

  override fun g(menu: m.l_2) {
    val toolbar = this.target as g0_2
    // When a.a.p() is true the panel is closed; otherwise it opens only if onPreparePanel(0, null,
    // menu) agrees.
    val isOpen = toolbar.a.a.p()
    val callback = toolbar.b
    if (isOpen) {
      callback.onPanelClosed(108, menu)
    } else if (callback.onPreparePanel(0, null, menu)) {
      callback.onMenuOpened(108, menu)
    }
  }

  override fun getHeight(): Int {
    return (this.target as ExtendedFloatingActionButton).getMeasuredHeight()
  }

  override fun getLayoutParams(): ViewGroup.LayoutParams {
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so both dimensions wrap their content.
    return ViewGroup.LayoutParams(-2, -2)
  }

  override fun getWidth(): Int {
    val button = this.target as ExtendedFloatingActionButton
    // Measured width without both collapsed paddings, plus V and W: 200 - 2 * 16 + 12 + 12 gives
    // 192.
    return button.getMeasuredWidth() - button.collapsedPadding * 2 + button.V + button.W
  }

  // 0 continues in the activity, 1 exports the current selection to a file.
  override fun h(cancelled: Int) {
    val dialog = (this.target as ClipSingleEditActivity).tipPopup
    // The popup view is removed and m cleared before branching, and tipPopup is cleared afterwards
    // for every value, including values other than 0 and 1, which do nothing else.
    dialog.h.removeView(dialog.i)
    dialog.m = false
    if (cancelled == 0) {
      (this.target as ClipSingleEditActivity).onTipConfirmed()
    } else if (cancelled == 1) {
      val activity = this.target as ClipSingleEditActivity
      val delegate = ClipProcessDelegate(
        activity, DismissListener(activity, 0))
      val context = delegate.getHostContext()
      if (context != null) {
        // SeparationTask.start appends its generated file name straight onto this outputDir, so
        // the path must already end in a separator.
        val exportPath = w.e_2.b(
          EZAudioCutMTAPP.instance.openedProject.getFolderPath(), "/")
        val project = AudioSessionUtil.getCurrentProject()
        if (project != null) {
          val progress = project.getSelection()
          val position = AudioSessionUtil.getCurrentPosition()
          val tempJob = EncoderConfig.create(2, 4, 2)
          // The current position is passed where SeparationTask takes totalFrames.
          val singleJobInterface = SeparationTask(
            tempJob, 4, exportPath, true, position)
          val message = context.getString(R.string.exporting_audio_file)
          val cancelCallback = b6.e_2(
            delegate, singleJobInterface, 7)
          val layoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
          val exportDialog = ProgressDialog2(context)
          exportDialog.addContentView(
            layoutInflater.inflate(R.layout.dialog_progress_rm, null),
            LinearLayout.LayoutParams(-1, -1))
          // With a screen 1080 px wide the dialog becomes 972 px wide.
          val layoutParams = exportDialog.window!!.attributes
          // Sets the dialog to 90% of the screen width.
          layoutParams.width = (context.resources.displayMetrics.widthPixels * 0.9f).toInt()
          exportDialog.window!!.attributes = layoutParams
          if (message != null) exportDialog.setMessage(message)
          exportDialog.cancelListener = cancelCallback
          exportDialog.setCanceledOnTouchOutside(false)
          // Neither an outside touch nor the back key cancels the dialog.
          exportDialog.setCancelable(false)
          delegate.progressDialog = exportDialog
          // Three outcomes: if prepareExport refuses, the dialog is dropped unstarted; if start
          // cannot open the output, finishProgress runs before the dialog is dropped; otherwise
          // the worker runs with ProcessingJob kind 5 as its sink and the progress starts.
          if (!delegate.prepareExport(
              project, progress.selBegin, a8.c_2(21, singleJobInterface))) {
            delegate.progressDialog = null
          } else if (singleJobInterface.start(ProcessingJob(delegate, 5))) {
            delegate.startProgress()
          } else {
            delegate.finishProgress()
            delegate.progressDialog = null
          }
        }
      }
    }
    (this.target as ClipSingleEditActivity).tipPopup = null
  }

  override fun i() {}

  override fun j() {
    Log.e("billingClient Connect Failed ", "")
  }

  override fun k(): Int {
    return (this.target as g2.e0_2).G()
  }

  override fun l(menu: m.l_2, item: MenuItem): Boolean {
    return false
  }

  override fun m(manager: AssetManager, path: String): v3.e_2 {
    return v3.j_2(manager, path, 0)
  }

  override fun n(): Int {
    return (this.target as ExtendedFloatingActionButton).W
  }

  override fun o(loading: Boolean) {
    // loading is not read: each call refreshes the views and clears isBusy before calling
    // player.c().
    val activity = (this.target as a9.l_2).x as NoiseRangeSelectionActivity
    NoiseRangeSelectionActivity.REQUEST_CODE
    activity.updateViews()
    activity.isBusy = false
    activity.player.c()
  }

  override fun onDismiss() {
    val activity = this.target as AudioShareProviderActivity
    activity.popupWindow = null
    activity.isPopupShown = false
  }

  override fun onAudioUpdated(model: RMAudioListModel) {
    AudioShareProviderActivity.REQUEST_CODE
    // The record is written to the audio list table before the adapter's d() runs.
    EZAudioCutMTAPP.instance.getAudioListDao().update(model)
    (this.target as AudioShareProviderActivity).listAdapter.d()
  }

  override fun q() {}

  override fun r(): Int {
    val manager = this.target as g2.e0_2
    return manager.o - manager.D()
  }

  fun dispatchUpdate(update: g2.a_2) {
    val recyclerView = this.target as RecyclerView
    // Only codes 1, 2, 4 and 8 reach I, each with b and d; any other code is ignored.
    when (update.a) {
      1 -> recyclerView.I.X(update.b, update.d)
      2 -> recyclerView.I.a0(update.b, update.d)
      4 -> recyclerView.I.b0(update.b, update.d)
      8 -> recyclerView.I.Z(update.b, update.d)
    }
  }

  override fun t_4(value: Any?) {
    h0_2.b
    c6.l_2.a("Initialized webview successfully for SDKCore.")
    // Only with the ol.eb flag on does f7.f_2.u get the sgs pairs, including Z's count, and Y
    // become true.
    if (s_2.e.c.a(ol.eb) as Boolean) {
      val generator = this.target as j6.i
      val signalData = arrayOf(
        Pair("se", "query_g"),
        Pair("ad_format", "BANNER"),
        Pair("rtype", Integer.toString(6)),
        Pair("scar", "true"),
        Pair("sgi_rn", Integer.toString(generator.Z.get()))
      )
      f7.f_2.u(generator.H, "sgs", *signalData)
      generator.Y.set(true)
    }
  }

  override fun toString(): String {
    // Only kind 27 appends its target, cast to g_2.
    return when (kind) {
      27 -> super.toString() + "{fragment=" + (this.target as g_2) + "}"
      else -> super.toString()
    }
  }

  override fun u(uri: Uri): v3.e_2 {
    return v3.a_2(this.target as ContentResolver, uri, 1)
  }

  override fun v(view: View, insets: d2_2): d2_2 {
    val layout = this.target as ScrimInsetsFrameLayout
    // The Rect is created once and reused on later calls.
    if (layout.x == null) {
      layout.x = Rect()
    }
    val rect = layout.x
    val left = insets.b()
    val impl = insets.a
    // Rect.set takes left, top, right and bottom, filled from b(), d(), c() and a() in that order.
    rect.set(left, insets.d(), insets.c(), insets.a())
    layout.e(insets)
    // Drawing is skipped when impl.j() equals l0.c_2.e or w is null.
    layout.setWillNotDraw(impl.j().equals(l0.c_2.e) || layout.w == null)
    a1_2.a
    layout.postInvalidateOnAnimation()
    return impl.c()
  }

  override fun w(factory: y_2): b4.s_2 {
    return when (kind) {
      // factory is not read; kind 4 returns a b4.b_2 over the AssetManager target, every other
      // kind a b4.f0_2 built around this instance.
      4 -> b4.b_2(this.target as AssetManager, 0, this)
      else -> b4.f0_2(this)
    }
  }

  override fun x(value: Int) {}

  override fun y(error: Throwable) {
    com.google.android.gms.ads.internal.l_2.C.h.d(
      "SignalGeneratorImpl.initializeWebViewForSignalCollection", error)
    val generator = this.target as j6.i
    val params = arrayOf(
      Pair("sgf_reason", error.message),
      Pair("se", "query_g"),
      Pair("ad_format", "BANNER"),
      Pair("rtype", Integer.toString(6)),
      Pair("scar", "true"),
      Pair("sgi_rn", Integer.toString(generator.Z.get()))
    )
    f7.f_2.u(generator.H, "sgf", *params)
    h0_2.b
    c6.l_2.d("Failed to initialize webview for loading SDKCore. ", error)
    // The && stops early, so Z is incremented only when the flag is on and Y is still false; r4()
    // then runs while the count before incrementing is under the ol.fb limit: with a limit of 3,
    // counts 0, 1 and 2 call it and 3 does not.
    if (s_2.e.c.a(ol.eb) as Boolean && !generator.Y.get() &&
        generator.Z.getAndIncrement() < s_2.e.c.a(ol.fb) as Int) {
      generator.r4()
    }
  }

  override fun z(): Int {
    return (this.target as ExtendedFloatingActionButton).V
  }
}
