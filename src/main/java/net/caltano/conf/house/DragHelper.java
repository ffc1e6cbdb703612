/*
 * Turns touches on a 4x4 grid view into drag, swap, merge and recycle actions on the dragon levels
 * held by AppConfig. onTouch sends ACTION_DOWN to startDrag, ACTION_MOVE to onDrag, and ACTION_UP
 * or ACTION_CANCEL to endDrag. These three share the dragging flag and the dragged level, which
 * are set only between a successful start and the end of that drag. cellAt maps each event to a
 * cell index, to -2 for the trash zone, or to -1, and endDrag picks its action from that index and
 * the level stored there. A merge blocks new drags for 300 ms through the Handler, the same length
 * as its animation.
 */
package net.caltano.conf.house;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import net.caltano.animation.AnimationUtils;
import net.caltano.c.BaseActivity;
import net.caltano.conf.AdConfig;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.dragon.DragonInfo;
import net.caltano.conf.game.DragonLevel;
import net.caltano.conf.user.UserRequest;
import net.caltano.util.ViewUtils;

public class DragHelper implements Handler.Callback, View.OnTouchListener {

    private RecyclerView.Adapter adapter;

    private AppConfig store;

    private Handler handler;

    /**
     * dragView follows the finger and is reused as one half of the merge animation; mergeView is
     * shown only for that animation.
     */
    private ImageView dragView, mergeView;

    private View trashZone;

    /**
     * Screen rectangle of trashZone, filled by isOverTrash on its first call and never refreshed
     * afterwards.
     */
    private Rect bounds;

    /**
     * Level being dragged, null when idle; for a max-level merge it stays set until the request
     * callback runs.
     */
    private DragonLevel dragged;

    private boolean dragging = false;

    /**
     * Set by lockTouch and cleared by handleMessage; while it is true, startDrag ignores new
     * touches.
     */
    private boolean touchLocked = false;

    private DragListener listener;

    public interface DragListener {
        void onDragStart(DragonLevel level);

        void onDragEnd();
    }

    public DragHelper(RecyclerView.Adapter adapter, ImageView dragView, ImageView mergeView, View trashZone) {
        store = AppConfig.getInstance(dragView.getContext());
        handler = new Handler(this);
        this.adapter = adapter;
        this.dragView = dragView;
        this.mergeView = mergeView;
        this.trashZone = trashZone;
    }

    // 返回 4x4 格子的序号，-2 表示在回收区上，-1 表示其它位置
    private int cellAt(View view, MotionEvent event) {
        // A touch outside the view never maps to a cell, so touches above or beside the grid return -1.
        int y = (int) event.getY();
        Log.d("DragHelper", "" + bounds + event.getRawY() + event.getRawX());
        // Uses view-local coordinates with truncating integer division: for a 400x400 view, x=250
        // and y=120 give col 250*4/400=2 and row 480/400=1, so the index is 1*4+2=6. A coordinate
        // exactly on 0 or on the far edge falls through to -1.
        if (y > 0 && y < view.getHeight() && event.getX() > 0 && event.getX() < view.getWidth()) {
            int col = (int) event.getX() * 4 / view.getWidth();
            int row = y * 4 / view.getHeight();
            return row * 4 + col;
        } else if (y > view.getHeight() && isOverTrash(event)) {
            // Reached only when the touch is below the grid, and isOverTrash has already updated
            // the trash highlight as a side effect.
            return -2;
        }
        return -1;
    }

    private void lockTouch() {
        touchLocked = true;
        // Message 0 reaches handleMessage 300 ms later, which clears the lock.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private void moveTo(View view, int x, int y) {
        int halfWidth = ViewUtils.getViewWidth(view) / 2;
        int halfHeight = ViewUtils.getViewHeight(view) / 2;
        // The translation centres the view on (x, y): with a 100 px wide view and x=500, the view
        // is translated to 450.
        view.setTranslationX(x - halfWidth);
        view.setTranslationY(y - halfHeight);
        Log.d("DragHelper", "x=" + x + ",y=" + y);
    }

    private boolean isOverTrash(MotionEvent event) {
        if (bounds == null) {
            bounds = new Rect();
            trashZone.getGlobalVisibleRect(bounds);
        }
        // Raw screen coordinates are compared because bounds comes from getGlobalVisibleRect; the
        // selected state is also the trash highlight that onDrag reads.
        boolean over = bounds.contains((int) event.getRawX(), (int) event.getRawY());
        trashZone.setSelected(over);
        return over;
    }

    private void startDrag(View view, MotionEvent event) {
        if (!touchLocked && !dragging) {
            int position = cellAt(view, event);
            dragged = store.getLevelAt(position);
            // Only a non-null level above 0 can be dragged, and a level whose view type is 1 also
            // needs an expire date with a positive time.
            if (dragged != null && !(DragonInfo.getViewType(dragged) == 1 && (dragged.getExpireDate() == null || dragged.getExpireDate().getTime() <= 0)) && dragged.getLevel() > 0) {
                dragging = true;
                dragged.setSelected(true);
                // Redraws the source cell so its selected state shows while dragView carries the
                // icon under the finger.
                adapter.notifyItemChanged(position);
                moveTo(dragView, (int) event.getRawX(), (int) event.getRawY());
                dragView.setImageResource(dragged.getIcon(view));
                dragView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onDragStart(dragged);
                }
            }
        }
    }

    private void endDrag(View view, MotionEvent event) {
        boolean dragEnd = true;
        if (dragging) {
            dragged.setSelected(false);
            dragView.setVisibility(View.GONE);
            int to = cellAt(view, event);
            // The source index comes from the level itself, not from the touch, because the finger
            // has moved since ACTION_DOWN.
            final int position = dragged.getPosition();
            if (to == -2) {
                DialogInfo dialog = new DialogInfo("回收恐龙", "gydragon://action?target=sale&pos=" + position, "确定回收");
                // Level 301 and levels above the store's max level get fixed messages; the others
                // show the price from the store's dragon info.
                if (dragged.getLevel() == 301) {
                    dialog.setMessage("回收可获得5-10元现金红包");
                } else if (dragged.getLevel() > store.getMaxLevel()) {
                    dialog.setMessage("回收后不可恢复，请确认是否回收？");
                } else {
                    dialog.setMessage("可回收" + UnitUtils.formatPercent(store.getDragonInfo(dragged.getLevel()).getPrice()) + AdConfig.bonusName);
                }
                dialog.setNegLabel("取消");
                BaseActivity.showInfoDialog(dialog);
                trashZone.setSelected(false);
                // The dragon goes back to its source cell with code 3; the confirmation dialog
                // carries that position in its action string.
                store.moveDragon(dragged, position, 3);
            } else if (to < 0 || to > 15) {
                // 拖到外边
                store.moveDragon(dragged, position, 3);
            } else if (to < 0 || position == to) {
                // 拖到原位或无效位
                store.moveDragon(dragged, position, 3);
            } else {
                // dest is null for an empty cell, which falls through to the swap branch at the
                // end.
                DragonLevel dest = store.getLevelAt(to);
                if (dest == dragged) {
                    Log.e("DragHelper", "combine self error");
                } else if (dest != null && dest.getLevel() < 0) {
                    // 目标格子不可用
                    store.moveDragon(dragged, position, 3);
                } else if (dest != null && dest.getLevel() == dragged.getLevel() && dest.getLevel() == store.getMaxLevel()) {
                    // 合并最高等级
                    dragEnd = false;
                    // dragEnd is false here, so the reset at the bottom is skipped, and dragging
                    // stays true, blocking new drags, until onError runs. A code of 0 or above
                    // clears the source cell with code 6; a negative code returns the dragon with
                    // code 3.
                    new UserRequest(view.getContext(), new UserRequest.ResponseCallback() {
                        @Override
                        public void onError(int code) {
                            if (code >= 0) {
                                store.moveDragon(null, position, 6);
                            } else {
                                store.moveDragon(dragged, position, 3);
                            }
                            dragged = null;
                            dragging = false;
                            if (listener != null) {
                                listener.onDragEnd();
                            }
                        }
                    }).reportMaxLevel();
                } else if (dest != null && dest.getLevel() == dragged.getLevel() && dest.getLevel() < store.getMaxLevel()) {
                    // 恐龙合并
                    lockTouch();
                    // w and h are the cell size. The drop cell's screen centre is left + (column +
                    // 0.5) * w, so with left=0, width 400 and x=250, w=100 and
                    // icon_x=(2+0.5)*100=250.
                    int w = view.getWidth() / 4, h = view.getHeight() / 4;
                    // This local bounds shadows the trash rectangle field, so the cached trash
                    // bounds stay unchanged.
                    Rect bounds = new Rect();
                    view.getGlobalVisibleRect(bounds);
                    int icon_x = (int) (bounds.left + ((int) (event.getX() / w) + 0.5f) * w);
                    int icon_y = (int) (bounds.top + ((int) (event.getY() / h) + 0.5f) * h);
                    moveTo(dragView, icon_x, icon_y);
                    moveTo(mergeView, icon_x, icon_y);
                    mergeView.setImageResource(dragged.getIcon(view));
                    dragView.setVisibility(View.VISIBLE);
                    mergeView.setVisibility(View.VISIBLE);
                    // The two copies wobble apart in opposite directions by a quarter cell for 300
                    // ms, the same span that lockTouch blocks input.
                    AnimationUtils.wobbleOut(dragView, 300, w / 4);
                    AnimationUtils.wobbleOut(mergeView, 300, -w / 4);
                    dragged.setMerged(true);
                    // The dragged object itself becomes the merged level: its level rises by one,
                    // the source cell is cleared with code 6, and it is placed at the target with
                    // code 7.
                    dragged.setLevel(dragged.getLevel() + 1);
                    store.moveDragon(null, position, 6);
                    store.moveDragon(dragged, to, 7);
                } else {
                    // 两只恐龙调换位置
                    store.moveDragon(dest, position, 4);
                    // Swap: dest, which may be null, goes to the source cell with code 4, and the
                    // dragged level goes to the target with code 5.
                    store.moveDragon(dragged, to, 5);
                }
            }
            // Skipped only for the max-level merge, whose callback resets the same state.
            if (dragEnd) {
                dragged = null;
                dragging = false;
                if (listener != null) {
                    listener.onDragEnd();
                }
            }
        }
    }

    private void onDrag(View view, MotionEvent event) {
        if (dragging) {
            moveTo(dragView, (int) event.getRawX(), (int) event.getRawY());
            // Trash hit-testing runs only below the grid or while the trash is highlighted, so
            // leaving the trash still clears the highlight.
            if (event.getY() > view.getHeight() || trashZone.isSelected()) {
                isOverTrash(event);
            }
        }
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                touchLocked = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(v, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(v, event);
                break;
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
