/*
 * Runs one of nine actions, chosen by `kind`, on up to two captured values when the object is
 * invoked as a suspend function. Kinds 1 and 5 return the result of what they call, and every
 * other kind returns Unit. Kind 3 is the only branch that uses the invocation argument, as an
 * InitScope. Kinds 7 and 8 build a camera intent on the IO dispatcher, then either start it from a
 * picker fragment or show a toast.
 */
package app.async

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.window.layout.a0_2
import app.actor.MessageActor
import app.client.RequestContext
import app.collect.LayoutCollector
import app.flow.BlockFlow
import app.host.PickerHost
import app.layout.LayoutObserver
import app.migration.MigrationRunner
import app.picker.CameraIntentTask
import app.picker.MediaPickerFragment
import app.picker.PhotoPickerFragment
import app.request.FetchRequest
import app.store.InitScope
import app.transform.MappedFlow
import com.google.android.gms.internal.ads.vw0
import com.midatia.ezaudiocut_mt_android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext

class LaunchBlock(private val state1: Any?, private val state2: Any?, private val kind: Int) : suspend (Any?) -> Any? {

    /**
     * Leaves state1 null, so it only suits kinds that never read state1: 3, 4, 7 and the default
     * branch; the others would fail their cast.
     */
    constructor(state2: Any?, kind: Int) : this(null, state2, kind)

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> {
                with(state1 as LaunchContext) {
                    handler.process(state2 as Uri)
                }
            }
            1 -> {
                return (state1 as RequestContext).client.fetch(state2 as FetchRequest)
            }
            2 -> {
                vw0.e(state1 as vw0, state2 as String)
            }
            3 -> {
                MigrationRunner.runAll(state2 as List<*>, receiver as InitScope)
            }
            4 -> {
                val actor = state2 as MessageActor
                // At least one message must be pending on entry. With pending at 3, the loop
                // delivers three messages while the counter goes 2, 1, 0, and then stops.
                check(actor.pending.get() > 0)
                // hands queued messages to the consumer until none are left
                do {
                    // If the actor's scope is cancelled, this throws CancellationException, so no
                    // further message is handed over.
                    actor.scope.ensureActive()
                    actor.consumer(actor.queue.receive())
                } while (actor.pending.decrementAndGet() != 0)
            }
            5 -> {
                // Passes state2 to the wrapped suspend function and returns its result, ignoring
                // the receiver.
                return (state1 as suspend (Any?) -> Any?).invoke(state2)
            }
            6 -> {
                val observer = state1 as LayoutObserver
                val activity = state2 as Activity
                val layoutInfo = BlockFlow(a0_2(observer.tracker, activity, null, 0))
                // distinctUntilChanged drops consecutive equal values, so LayoutCollector sees
                // only changes; collect suspends this block for as long as the flow keeps
                // emitting.
                MappedFlow(6, layoutInfo, observer, false)
                    .distinctUntilChanged()
                    .collect(LayoutCollector(2, observer))
            }
            7 -> {
                // A null intent from the IO task means no camera intent could be built, so a toast
                // is shown instead. Request code 257 identifies the result when it comes back to
                // the fragment.
                val intent = withContext(Dispatchers.IO, CameraIntentTask(this, null, 1)) as Intent?
                val fragment = (state2 as PickerHost).fragment as PhotoPickerFragment
                if (intent != null) {
                    fragment.startActivityForResult(intent, 257, null)
                } else {
                    Toast.makeText(fragment.d(), R.string.no_camera_exists, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Same flow as kind 7, but the task runs with selector 3 and the host is a
                // MediaPickerFragment.
                val intent = withContext(Dispatchers.IO, CameraIntentTask(this, null, 3)) as Intent?
                val fragment = state2 as MediaPickerFragment
                if (intent != null) {
                    fragment.startActivityForResult(intent, 257, null)
                } else {
                    Toast.makeText(fragment.J(), R.string.no_camera_exists, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return Unit
    }

}
