package net.caltano.view;

import android.graphics.Rect;

/**
 * One guide step: the rects left bright (global coordinates) and the hint text with its anchor.
 */
public class GuideInfo {
    /**
     * Starts empty rather than null, so GuideView can loop over the rects without a check.
     */
    private Rect[] rects = new Rect[0];
    private String lines;
    private int x;
    private int y;
    private int pageIndex;

    /**
     * With no arguments the step has no bright rects and the whole view is dimmed.
     */
    public void setRects(Rect... rects) {
        this.rects = rects;
    }

    public Rect[] getRects() {
        return rects;
    }

    /**
     * Text lines separated by \n, centred on x, the first baseline at y (screen px).
     */
    public void setLinesAndPosition(String lines, int x, int y) {
        this.lines = lines;
        this.x = x;
        this.y = y;
    }

    public String getLines() {
        return lines;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
