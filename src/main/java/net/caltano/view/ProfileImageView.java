package net.caltano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Behaves as a plain ImageView. The three constructors let it be built in code or inflated from a
 * layout, with or without a style.
 */
public class ProfileImageView extends ImageView {

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
