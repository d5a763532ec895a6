/*
 * Holds the media picker's LiveData and runs MediaStore queries off the main thread. queryMedia
 * hands a holder to MediaQueryLoader on the IO dispatcher, and the companion's loaders publish to
 * albums or photos and then call registerObserver. One MediaContentObserver is shared state: it is
 * created once, registered on both the image and video collections, and unregistered in onCleared.
 */
package app.media

import android.app.Application
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import callback.ChangeCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.IndexedMediaItem
import app.model.ProjectItem
import observer.MediaContentObserver

// 加载相册页面的界面资源管理
class MediaViewModel(application: Application) : BaseViewModel(
    application
) {

    /**
     * Null until registerObserver runs; its non-null value is what prevents a second registration.
     */
    var observer: MediaContentObserver? = null
    val photos = MutableLiveData<List<IndexedMediaItem>>()
    val albums = MutableLiveData<List<ProjectItem>>()
    val folders = MutableLiveData<List<ProjectItem>>()

    override fun onCleared() {
        observer?.let {
            this.getApplication<Application>().contentResolver.unregisterContentObserver(
                it
            )
        }
    }

    suspend fun queryMedia(
        bucketId: String?,
        mediaType: Int,
        imageSizeLimit: Int,
        videoSizeLimit: Int
    ): MutableList<ProjectItem> {
        val result = Ref.ObjectRef<MutableList<ProjectItem>>()
        // Preset to an empty list so a null cursor yields an empty result.
        result.element = mutableListOf()
        withContext(Dispatchers.IO) {
            MediaQueryLoader(this@MediaViewModel, mediaType, imageSizeLimit,
                videoSizeLimit, bucketId, result).invoke()
        }
        return result.element
    }

    companion object {

        fun loadAllMedia(viewModel: MediaViewModel, mediaType: Int, imageSizeLimit: Int, videoSizeLimit: Int) {
            viewModel.launch { AllMediaLoader(viewModel, mediaType, imageSizeLimit, videoSizeLimit).invoke() }
        }

        fun loadAlbums(viewModel: MediaViewModel, mediaType: Int, imageSizeLimit: Int, videoSizeLimit: Int) {
            viewModel.launch { AlbumsLoader(viewModel, null, mediaType, imageSizeLimit, videoSizeLimit).invoke() }
        }

        /**
         * 注册照片的观察者
         */
        fun registerObserver(self: MediaViewModel) {
            // Repeated calls, such as one per loader run, register nothing new once an observer
            // exists.
            if (self.observer == null) {
                val resolver = self.getApplication<Application>()
                    .contentResolver
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // The Images and Video collections, including their descendants, are watched.
                val change = ChangeCallback(self)
                // The no-argument Handler binds to the Looper of the calling thread.
                val observer = MediaContentObserver(change, Handler())
                resolver.registerContentObserver(uri, true, observer)
                // The same observer instance is registered on both URIs, so the single unregister
                // call in onCleared removes both registrations.
                resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer)
                self.observer = observer
            }
        }
    }
}
