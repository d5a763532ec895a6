/*
 * Supplies a ShapeableImageView's outline from a drawable built from its shape model, so the
 * system can shape shadows or clipping to it.
 */
package shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import drawable.ShapeModelDrawable;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final ShapeableImageView view;
    /**
     * Reused on every call so outline queries do not allocate a new rect.
     */
    public final Rect bounds = new Rect();

    public ShapeOutlineProvider(ShapeableImageView imageView)
    {
        super();
        this.view = imageView;
    }

    @Override
    public final void getOutline(View view, Outline outline)
    {
        // With no shape model the outline is left untouched.
        if (this.view.H == null)
            return;
        // The outline drawable is created lazily from the current shape model
        if (this.view.G == null)
            this.view.G = new ShapeModelDrawable(this.view.H);
        // Rounding into the reused integer rect sizes the drawable before it writes the outline.
        this.view.A.round(this.bounds);
        this.view.G.setBounds(this.bounds);
        this.view.G.getOutline(outline);
    }
}
