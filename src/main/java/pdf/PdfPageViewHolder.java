package pdf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.common.pdf.ZoomableImageView;

/** One page row of the PDF viewer's list (MultiSourceAdapter kind 1); imageView shows the page. */
public final class PdfPageViewHolder extends RecyclerView.ViewHolder {
    public ZoomableImageView imageView;

    public PdfPageViewHolder(View itemView) {
        super(itemView);
    }
}
