/*
 * Builds the album list headed by a summary entry. Every folder is queried, and a synthetic
 * ProjectItem holding all their clips is labelled by media type and placed first. The list then
 * goes to albums through e before the observer is registered.
 */
package app.media

import android.app.Application
import android.provider.MediaStore
import com.midatia.ezaudiocut_mt_android.R
import app.model.IndexedMediaItem
import app.model.ProjectItem

class AllMediaLoader(
    private val viewModel: MediaViewModel,
    private val mediaType: Int,
    private val imageSizeLimit: Int,
    private val videoSizeLimit: Int
) {
    suspend operator fun invoke() {
        val result = viewModel.queryMedia(
            null,
            mediaType,
            imageSizeLimit,
            videoSizeLimit
        )
        // 放入"所有照片"目录项
        val item = ProjectItem()
        item.name = null // 汇总项不属于任何目录
        val load = viewModel.getApplication<Application>()
            .applicationContext
        // Any type other than image or video gets the all-files label.
        item.label = when (mediaType) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> load
                .getString(R.string.all_photos)
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> load
                .getString(R.string.all_videos)
            else -> load.getString(R.string.all_files)
        }
        result.run {
            // The guard keeps an empty query from failing. The summary is still inserted, just
            // without a timestamp or cover URI, which otherwise come from the first folder and its
            // first clip.
            if (isNotEmpty() && get(0).clips.size > 0) {
                item.timestamp = get(0).timestamp
                item.uri = (get(0).clips[0] as IndexedMediaItem).uri3
            }
        }
        result.forEach { item.clips.addAll(it.clips) }
        result.add(0, item)
        viewModel.albums.e(result)
        MediaViewModel.registerObserver(viewModel)
    }
}
