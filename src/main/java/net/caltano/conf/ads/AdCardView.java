/*
 * Renders one advertisement from an IAdInfo into a host layout and passes taps back to that ad.
 * The constructor inflates the card layout and looks up its text and image views once, then bind
 * fills them, starts the image load and reports the ad as shown. Because the view itself is the
 * click listener, every tap on the card goes to the ad's own click handling.
 */
package net.caltano.conf.ads;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.ImageLoader;
import com.dorvalio.sdk.IAdInfo;

import net.caltano.dragon.R;
import net.caltano.util.ViewUtils;

/**
 * Holds the looked-up views and the bound ad between bind and later taps.
 */
public class AdCardView implements View.OnClickListener {
    private View root;
    private IAdInfo info;
    private TextView titleView, sourceView;
    private TextView descView;
    private ImageView logoView;
    private ImageView imageView;


    public AdCardView(ViewGroup container) {
        // Passing a non-null parent attaches the inflated layout to it, so the returned view is
        // the container itself. The view lookups and the click listener therefore work on the
        // container.
        root = View.inflate(container.getContext(), 2130968748, container);
        titleView = (TextView) root.findViewById(R.id.title);
        descView = (TextView) root.findViewById(2131362463);
        logoView = (ImageView) root.findViewById(2131362493);
        imageView = (ImageView) root.findViewById(2131362511);
        sourceView = (TextView) root.findViewById(2131362512);
        root.setOnClickListener(this);

    }

    /**
     * A null ad returns early and leaves whatever was bound before in place, including the ad that
     * onClick forwards to.
     */
    public void bind(IAdInfo info) {
        if (info == null) {
            return;
        }
        this.info = info;
        titleView.setText(info.getTitle());
        descView.setText(info.getDesc());
        // An empty or null source shows only the fixed label; otherwise the label is appended to
        // the source name.
        if (!TextUtils.isEmpty(info.getSource())) {
            sourceView.setText(info.getSource() + "广告");
        } else {
            sourceView.setText("广告");
        }
        // The logo is set from a per-brand named resource, and the ad image is loaded into the
        // image view.
        ViewUtils.loadImage(logoView, "ic_logo_ad_" + info.getSdkBrand(), 2130903094);
        ImageLoader loader = new ImageLoader(imageView);
        // The requested width is the view's current width and the height argument is 0.
        loader.load(info.getImgUrl(), false, true, ViewUtils.getViewWidth(imageView), 0);
        // Reports the impression on the card only after all views are filled.
        info.show(root);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131362513) {
            // clicks on this view are ignored
        } else if (v.getId() == 2131362464) {
            info.click(v);
        } else {
            info.click(v);
        }
    }
}
