package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import java.io.File;

/**
 * Shows a clip's thumbnail file in one ImageView, through a small shared cache; without a readable
 * file the shared folder image is shown.
 */
public final class ThumbnailHolder {
    public static final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public final ImageView imageView;

    public ThumbnailHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    /** useCache false decodes the file again and replaces the cached copy. */
    public void load(String path, BitmapFactory.Options options, boolean useCache) {
        Bitmap bitmap = useCache ? cache.get(path) : null;
        if (bitmap == null && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        if (bitmap == null) {
            bitmap = ClipListFragment.cachedFolderBitmap;
        }
        imageView.setImageBitmap(bitmap);
    }

    public void clear() {
        imageView.setImageDrawable(null);
    }
}
