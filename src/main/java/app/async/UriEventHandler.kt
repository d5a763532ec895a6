/*
 * Wraps one of three coroutine bodies as a function of a CoroutineScope, and each public
 * constructor fixes which one. Kind 0 hands a URI and its input event to the context's handler.
 * Kind 1 runs a block and reports its failures to the launcher's owner. Kind 2 loads buckets from
 * a list and posts them to the view model's LiveData.
 */
package app.async

import android.net.Uri
import android.view.InputEvent
import app.media.BucketViewModel
import app.viewmodel.SafeLauncher
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException

/**
 * Private, so `kind` always matches the types stored in the state slots, which `invoke` casts
 * without checking.
 */
class UriEventHandler private constructor(
    private val kind: Int,
    private val state1: Any?,
    private val state2: Any?,
    private val state3: Any?
) : suspend (CoroutineScope) -> Unit {

    constructor(context: LaunchContext, uri: Uri, event: InputEvent) : this(0, context, uri, event)

    constructor(launcher: SafeLauncher, block: suspend CoroutineScope.() -> Unit) : this(1, launcher, block, null)

    constructor(model: BucketViewModel, list: ArrayList<*>) : this(2, model, list, null)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                with(state1 as LaunchContext) {
                    handler.handle(state2 as Uri, state3 as InputEvent)
                }
            }
            1 -> {
                val block = state2 as suspend CoroutineScope.() -> Unit
                try {
                    block.invoke(scope)
                } catch (ex: Exception) {
                    // Every caught exception is printed, but only a non-cancellation failure goes
                    // to the owner's report. In both cases it goes no further than this block.
                    ex.printStackTrace()
                    if (ex !is CancellationException) {
                        with(state1 as SafeLauncher) {
                            owner.report(ex)
                        }
                    }
                }
            }
            else -> {
                val self = state1 as BucketViewModel
                val list = state2 as ArrayList<*>
                val trial = self.loadBuckets(list)
                // postValue may be called from any thread and delivers the list to observers on
                // the main thread.
                self.liveData.postValue(trial)
            }
        }
    }

}
