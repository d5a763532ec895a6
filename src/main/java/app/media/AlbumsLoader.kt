/*
 * Flattens the clips of every folder from queryMedia into one list, sorts it newest first, passes
 * it to photos through e, then registers the content observer.
 */
package app.media

import java.util.ArrayList
import app.model.IndexedMediaItem

class AlbumsLoader(
    private val viewModel: MediaViewModel,
    private val bucketId: String?,
    private val mediaType: Int,
    private val imageSizeLimit: Int,
    private val videoSizeLimit: Int
) {
    suspend operator fun invoke() {
        val list = ArrayList<IndexedMediaItem>()
        viewModel.queryMedia(
            bucketId,
            mediaType,
            imageSizeLimit,
            videoSizeLimit
        ).forEach {
            list.addAll(it.clips)
        }
        // 统一排序，不分包含或不包含目录的情况
        if (list.size > 1) {
            // Zero or one element needs no ordering, so the sort is skipped.
            list.sortByDescending { it.timestamp }
        }
        viewModel.photos.e(list)
        MediaViewModel.registerObserver(viewModel)
    }
}
