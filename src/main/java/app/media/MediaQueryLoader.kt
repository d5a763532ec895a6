/*
 * Queries the external MediaStore Files collection for one media type and groups the rows into
 * folder entries. A selection string and its argument list are built together, and the query runs
 * newest ID first. Each row becomes an IndexedMediaItem appended to the ProjectItem of its bucket.
 * The grouped list is written into the shared result holder, which MediaViewModel.queryMedia then
 * returns.
 */
package app.media

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import kotlin.jvm.internal.Ref
import app.model.IndexedMediaItem
import app.model.ProjectItem

class MediaQueryLoader(
    private val viewModel: MediaViewModel,
    private val mediaType: Int,
    private val imageSizeLimit: Int,
    private val videoSizeLimit: Int,
    private val bucketId: String?,
    private val result: Ref.ObjectRef<MutableList<ProjectItem>>
) {
    suspend operator fun invoke() {
        val uri = MediaStore.Files.getContentUri("external")
        // 规定待查询的条件
        var selection: String
        // Arguments must stay in the same order as the ? placeholders they fill: the size limit is
        // added before the bucket ID, matching the selection text.
        val selectionArgs = ArrayList<String>()
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            // Int.MAX_VALUE means no size limit. Limits are in megabytes and are widened to Long
            // before scaling, so 50 becomes 52428800 bytes and large values such as 3000 cannot
            // overflow Int.
            if (videoSizeLimit != Int.MAX_VALUE) {
                selectionArgs.add("${videoSizeLimit.toLong() * 1024 * 1024}")
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO +
                        " AND " + MediaStore.Files.FileColumns.SIZE + "<=?"
            } else {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            }
        } else {
            // Every type other than video is queried as images.
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        }
        // The image size limit applies only when the type is exactly image.
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            if (imageSizeLimit != Int.MAX_VALUE) {
                selection += " AND " + MediaStore.Files.FileColumns.SIZE + "<=?"
                selectionArgs.add("${imageSizeLimit.toLong() * 1024 * 1024}")
            }
        }
        // 不显示后缀名是gif的图片
        selection += " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='" +
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    "gif"
                ) + "'"
        // 是否按某个目录查找
        if (bucketId != null) {
            selection += " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=?"
            selectionArgs.add(bucketId)
        }
        // 开始查询
        val cursor = viewModel.getApplication<Application>().contentResolver.query(
            uri, null, selection, selectionArgs.toTypedArray(),
            MediaStore.Files.FileColumns._ID + " DESC"
        )
        // Inside this block result is the cursor, and the shared holder is reached as this.result.
        // A null cursor leaves the holder as the caller set it.
        cursor?.let { result ->
            val data = ArrayList<ProjectItem>()
            while (result.moveToNext()) {
                val id =
                    result.getLong(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                val folderId =
                    result.getString(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID))
                val folderName =
                    result.getString(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
                val titleName =
                    result.getString(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))
                val type =
                    result.getInt(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))
                val item = ProjectItem()
                item.id = id
                // 以folderId来区分目录
                item.name = folderId
                item.label = folderName
                // Uses the Images collection by default, swapped for the Video collection when
                // querying videos.
                var uriImage =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    uriImage = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                }
                // Grouping relies on ProjectItem equality: the first row of a group creates the
                // entry, and later matches append their clip to the stored entry.
                if (!data.contains(item)) {
                    // 加入查询到的item，以及目录item
                    val clip = IndexedMediaItem(
                        id,
                        titleName, uriImage, type
                    )
                    item.clips.add(clip)
                    // Only the first row of a folder sets its timestamp. Because rows come by
                    // descending _ID, this is the DATE_ADDED of the folder's highest-ID row, in
                    // seconds per MediaStore.
                    item.timestamp =
                        result.getLong(result.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                    data.add(item)
                } else {
                    val parentIndex = data.indexOf(item)
                    val parentItem = data[parentIndex]
                    parentItem.clips.add(
                        IndexedMediaItem(
                            id, titleName, uriImage, type
                        )
                    )
                }
            }
            this.result.element = data
            result.close()
        }
    }
}
