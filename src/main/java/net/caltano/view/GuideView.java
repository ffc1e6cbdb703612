package net.caltano.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * The guide overlay: dims everything but the step's rects and draws its hint lines.
 */
public class GuideView extends FrameLayout {
    private final Paint dimPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private GuideInfo info;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default. Without this the overlay never paints.
        setWillNotDraw(false);
        // Black at alpha 0xB3, about 70% opaque (179 of 255).
        dimPaint.setColor(0xB3000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 18 sp, so the hint follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    public void setGuideInfo(GuideInfo info) {
        this.info = info;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rects and the text anchor are in screen coordinates. Subtracting this view's screen
        // position maps them into the canvas.
        getLocationOnScreen(location);
        // save/restore keeps the cut-outs from clipping the text drawn afterwards.
        canvas.save();
        if (info != null) {
            for (Rect rect : info.getRects()) {
                // DIFFERENCE removes each rect from the clip, so the dim fill below leaves them
                // bright.
                canvas.clipRect(rect.left - location[0], rect.top - location[1],
                        rect.right - location[0], rect.bottom - location[1], Region.Op.DIFFERENCE);
            }
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        canvas.restore();
        if (info != null && info.getLines() != null) {
            float x = info.getX() - location[0];
            float y = info.getY() - location[1];
            // Each line goes one font spacing below the last, centred on x.
            for (String line : info.getLines().split("\n")) {
                canvas.drawText(line, x, y, textPaint);
                y += textPaint.getFontSpacing();
            }
        }
    }
}
