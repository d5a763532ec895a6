/*
 * Fills a pager with full-size pages, each holding one VideoView. onCreateViewHolder builds a
 * FrameLayout that fills the parent and centres a VideoView in it. onBindViewHolder turns the page
 * entry into a Uri, registers onPrepared so the player loops with no sound, and starts the video.
 * onViewRecycled stops playback so a holder that is reused does not keep playing its old page. The
 * pages list is the only state the methods share, and a null list shows zero pages.
 */
package video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The pages of the onboarding pager (OnboardingActivity), one looping, muted video per page. The
 * list comes from the launching intent's "extra_pages": each entry is a raw resource id (Integer)
 * of the app's package or a video address (String or Uri).
 */
public final class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.PageHolder> {

    /**
     * A raw list whose entries may be an Integer, a Uri or anything else; other objects are read
     * through toString, and a null entry binds no video.
     */
    public ArrayList pages;

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final VideoView videoView;

        public PageHolder(FrameLayout root, VideoView videoView) {
            super(root);
            this.videoView = videoView;
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewPager2 requires every page to fill the pager.
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        VideoView videoView = new VideoView(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = android.view.Gravity.CENTER;
        root.addView(videoView, params);
        return new PageHolder(root, videoView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // The prepared listener is set before start, so looping and silence are applied whenever a
        // bound page's player is ready. A null uri leaves the view with no source and nothing
        // playing.
        Uri uri = pageUri(holder, pages.get(position));
        VideoView videoView = holder.videoView;
        videoView.setOnPreparedListener(this::onPrepared);
        if (uri != null) {
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    private void onPrepared(MediaPlayer player) {
        player.setLooping(true);
        player.setVolume(0f, 0f);
    }

    @Override
    public void onViewRecycled(@NonNull PageHolder holder) {
        // Stopping here releases the page's player before the holder is bound to another position.
        holder.videoView.stopPlayback();
    }

    @Override
    public int getItemCount() {
        // With no list, the pager shows zero pages instead of failing on size.
        return pages != null ? pages.size() : 0;
    }

    private static Uri pageUri(PageHolder holder, Object page) {
        if (page instanceof Integer) {
            return Uri.parse("android.resource://" + holder.itemView.getContext().getPackageName() + "/" + page);
        }
        if (page instanceof Uri) {
            return (Uri) page;
        }
        return page != null ? Uri.parse(page.toString()) : null;
    }
}
