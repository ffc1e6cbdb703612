/*
 * Static helpers for views: dp conversion with a cached screen density, images from a URL or a
 * mipmap name, status bar styling, and HTML text whose links are routed through DeepLinkRegistry
 * instead of opening a browser directly. Mipmap lookups by name return 0 when absent, and the
 * callers treat 0 as "leave the view unchanged".
 */
package net.caltano.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a_2;

import net.caltano.conf.link.DeepLinkRegistry;

public class ViewUtils {
    /**
     * Cached on first use; stays 0 until initDensity runs, and later changes in density are not
     * picked up.
     */
    private static float density;

    public static int dipToPx(Context context, float dip) {
        initDensity(context);
        // The product is truncated toward zero. Example: density 2.75 and 10 dp give 27.5,
        // returned as 27.
        return (int) (density * dip);
    }

    private static int getMipmapId(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getViewWidth(View view) {
        int width = 0;
        if (view != null) {
            // Returns the declared layout width, which is negative for MATCH_PARENT or
            // WRAP_CONTENT, not the measured width.
            width = view.getLayoutParams().width;
        }
        return width;
    }

    public static View inflateLayout(ViewGroup parent, int resource) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller adds
        // the view.
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the content is laid out behind a transparent status bar; on KitKat only
        // the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置透明
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The soft keyboard is kept hidden on every version.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void initDensity(Context context) {
        if (density <= 0) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            density = displayMetrics.density;
        }
    }

    public static void setTextById(View view, int id, String text) {
        // Null or empty text leaves the view's current text in place.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) view.findViewById(id);
            textView.setText(text);
        }
    }

    public static void replaceText(ViewGroup parent, String token, String replace) {
        // Only direct children are scanned, not nested groups, and every occurrence of the token
        // is replaced.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                String text = ((TextView) child).getText().toString();
                if (!TextUtils.isEmpty(text) && text.contains(token)) {
                    ((TextView) child).setText(text.replace(token, replace));
                }
            }
        }
    }

    public static void loadImage(ImageView imageView, String path) {
        loadImage(imageView, path, 0);
    }

    public static void loadImage(ImageView imageView, String path, int defaultResId) {
        if (imageView != null && path != null) {
            // Paths starting with "http", which includes "https", are passed to a_2 with the
            // view's layout width and the default resource; any other path is treated as a mipmap
            // name.
            if (path.startsWith("http")) {
                a_2 loader = new a_2(imageView);
                loader.a(path, false, true, getViewWidth(imageView), defaultResId);
            } else {
                int resId = getMipmapId(imageView.getContext(), path);
                // An unknown name falls back to the default, and a default of 0 leaves the current
                // image untouched.
                if (resId == 0) {
                    resId = defaultResId;
                }
                if (resId != 0) {
                    imageView.setImageResource(resId);
                }
            }
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        // Text without "<", including null, is set as is; text with an anchor goes through
        // setLinkText and other markup through Html.fromHtml.
        if (text != null && text.contains("<")) {
            if (text.contains("<a ")) {
                setLinkText(textView, text);
            } else {
                Spanned span = Html.fromHtml(text);
                textView.setText(span);
            }
        } else {
            textView.setText(text);
        }
    }

    public static int getViewHeight(View view) {
        int height = 0;
        if (view != null) {
            height = view.getLayoutParams().height;
        }
        return height;
    }

    public static void setLinkText(TextView textView, String text) {
        Spanned span = Html.fromHtml(text);
        textView.setText(span);

        // Without this movement method the spans would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//响应点击事件
        URLSpan[] spans = span.getSpans(0, text.length(), URLSpan.class);

        // The builder copies the spans, so replacing them does not alter the original Spanned
        // whose positions are read below.
        SpannableStringBuilder builder = new SpannableStringBuilder(span);

        for (URLSpan urlSpan : spans) {
            Log.d("ViewUtils", urlSpan.getURL());
            builder.removeSpan(urlSpan);
            // Each URL span is swapped for a LinkSpan over the same range, so clicks go through
            // DeepLinkRegistry with the source "html".
            builder.setSpan(new LinkSpan(urlSpan.getURL()), span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(builder);
    }

    public static void setTopIconByName(TextView textView, String name) {
        // The icon is placed above the text; an unknown name leaves the drawables unchanged.
        int id = ViewUtils.getMipmapId(textView.getContext(), name);
        if (id != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
        }
    }

    private static class LinkSpan extends ClickableSpan {

        private String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            DeepLinkRegistry.openUrl(widget.getContext(), this.url, "html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in a fixed blue without underline.
            int textColor = Color.parseColor("#1e5494");
            ds.setColor(textColor);
            ds.setUnderlineText(false);
        }
    }
}
