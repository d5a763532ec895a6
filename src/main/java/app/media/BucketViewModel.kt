/*
 * Loads buckets for the given MIME types by running loadBucketsBlock on the IO dispatcher with a
 * holder preset to an empty map, so the caller gets an empty map unless the block fills it.
 */
package app.media

import android.app.Application
import androidx.lifecycle.MutableLiveData
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BucketViewModel(application: Application) : BaseViewModel(application) {
    val liveData = MutableLiveData<Any>()

    suspend fun loadBuckets(mimeTypes: ArrayList<String>): HashMap<Any, Any> {
        val result = Ref.ObjectRef<HashMap<Any, Any>>()
        result.element = HashMap()
        withContext(Dispatchers.IO) {
            loadBucketsBlock(result, mimeTypes)
        }
        return result.element
    }
}
