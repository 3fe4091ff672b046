// Stand-in for android-gif-drawable's GifImageView (its native library does not load in Robolectric).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its drawable as a still image; inflated from layouts, hence the (Context, AttributeSet)
 * constructor.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
