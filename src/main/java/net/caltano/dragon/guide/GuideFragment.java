/*
 * Runs a two-step tutorial overlay over two game views passed to newInstance. One second after
 * start it measures those views and builds two steps: one highlights the second target, the other
 * the first two cells of the board. It then shows the first step. Touches that start inside the
 * current step's first highlight are forwarded to the real view, and the listed item-update codes
 * from AppConfig move the guide to the next step. Going past the last step, or skipping, closes
 * the fragment, and back is consumed until then.
 */
package net.caltano.dragon.guide;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.caltano.conf.game.AppConfig;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.stat.StatCompat;
import net.caltano.view.GuideInfo;
import net.caltano.view.GuideView;

public class GuideFragment extends BaseFragment implements View.OnTouchListener, AppConfig.BalanceListener{
    private GuideView guideView;
    private View firstTarget;
    private View secondTarget;

    /**
     * Filled by showGuideSteps; entries stay null until the delayed start runs, and onTouch checks
     * for that.
     */
    private GuideInfo[] guideSteps = new GuideInfo[2];
    /**
     * -1 means no step has been shown yet; a value equal to guideSteps.length means finished or
     * skipped, which also frees the back key.
     */
    private int stepIndex = -1;
    private Rect targetRect = new Rect();

    private View activeTarget;
    private AppConfig config;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_guide;
    }

    private void showGuideSteps() {
        // These rectangles are in global coordinates, matching the raw event coordinates that
        // onTouch tests against them.
        secondTarget.getGlobalVisibleRect(targetRect);
        Log.d("GuideFragment", "" + targetRect);
        Rect board = new Rect();
        firstTarget.getGlobalVisibleRect(board);
        Rect firstCell = new Rect(board);
        // the board is a 4x4 grid; highlight its first two cells
        int cellWidth = board.width() / 4;
        int cellHeight = board.height() / 4;
        // Example: a 400x400 board at (40,100) gives 100x100 cells, firstCell (40,100,140,200) and
        // secondCell shifted right to (140,100,240,200).
        firstCell.right = cellWidth + board.left;
        firstCell.bottom = cellHeight + board.top;
        Rect secondCell = new Rect(firstCell);
        secondCell.offset(cellWidth, 0);
        GuideInfo step1 = new GuideInfo();
        step1.setRects(new Rect[]{targetRect});
        step1.setLinesAndPosition("点击召唤你的第一只龙", targetRect.centerX(),
                targetRect.top - targetRect.height() / 2);
        guideSteps[0] = step1;
        GuideInfo step2 = new GuideInfo();
        step2.setRects(firstCell, secondCell);
        step2.setPageIndex(5);
        // With the example cells, the label anchors at (240,250), half a cell below the second
        // cell's lower right corner.
        step2.setLinesAndPosition("将两只相同等级的龙\n拖动合成高等级的龙", secondCell.right, secondCell.bottom + secondCell.height() / 2);
        guideSteps[1] = step2;
    }

    private synchronized void advanceStep() {
        stepIndex++;
        // Moving past index 1 closes the fragment with a completion toast; the index never wraps
        // back.
        if (stepIndex >= 0 && stepIndex < guideSteps.length) {
            guideView.setGuideInfo(guideSteps[stepIndex]);
            guideView.invalidate();
        } else {
            closeFragment();
            showToast("你已经学会了，开始游戏吧");
        }
    }

    public static GuideFragment newInstance(View target1, View target2) {
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setTargets(target1, target2);
        return guideFragment;
    }

    private void setTargets(View target1, View target2) {
        firstTarget = target1;
        secondTarget = target2;
    }

    @Override
    public void onItemUpdated(int position, int code) {
        // Only these specific codes move the guide forward; all other codes are ignored.
        if (code == 6 ||
                code == 2 ||
                code == 1 ||
                code == 4 ||
                code == 11) {
            advanceStep();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addBalanceListener in onViewCreated, so the config stops calling back into a
        // destroyed fragment.
        config.removeBalanceListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideSteps();
                secondTarget.performClick();
                // -1 means this is the first start, so step 0 is shown. On a later start the
                // current step is redrawn without advancing, and nothing is shown once the guide
                // is finished.
                if (stepIndex == -1) {
                    advanceStep();
                } else if (stepIndex < guideSteps.length) {
                    guideView.setGuideInfo(guideSteps[stepIndex]);
                    guideView.invalidate();
                }
            }
        }, 1000);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (view.getId() == R.id.skip_guide) {
                // Setting the index to the end makes consumeBack return false after a skip.
                stepIndex = guideSteps.length;
                closeFragment();
            } else if (activeTarget == null) {
                // A gesture is captured only when it starts inside the first rectangle of a built
                // step; for step 2 that rectangle is the first board cell.
                if (stepIndex >= 0 && stepIndex < guideSteps.length && motionEvent.getAction() == MotionEvent.ACTION_DOWN && guideSteps[stepIndex] != null) {
                    Log.d("GuideFragment", "event+" + (int) motionEvent.getX() + "," + (int) motionEvent.getY());
                    if (guideSteps[stepIndex].getRects()[0].contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        // Touches on the hero_level_5 overlay go to the second target, and touches
                        // on any other overlay go to the first.
                        if (view.getId() == R.id.hero_level_5) {
                            activeTarget = secondTarget;
                        } else {
                            activeTarget = firstTarget;
                        }
                    }
                }
            }
            // forward the gesture to the real view until it ends
            if (activeTarget != null) {
                activeTarget.dispatchTouchEvent(motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    activeTarget = null;
                }
            }
        }catch (Exception e) {
            // Any failure while forwarding ends the guide and is reported instead of propagating.
            closeFragment();
            StatCompat.reportError(e);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        config = AppConfig.getInstance(getContext());
        config.addBalanceListener(this);
        // The layout root must be a GuideView, and the four overlay views wired below all share
        // onTouch.
        guideView = (GuideView) view;
        view.findViewById(R.id.level_one).setOnTouchListener(this);
        view.findViewById(R.id.hero_level_6).setOnTouchListener(this);
        view.findViewById(R.id.hero_level_5).setOnTouchListener(this);
        view.findViewById(R.id.skip_guide).setOnTouchListener(this);
        Log.d("GuideFragment", "onViewCreated");
    }

    @Override
    public boolean consumeBack() {
        // Returns true, so back is blocked, while stepIndex is below 2, including before any step
        // is shown.
        return stepIndex < guideSteps.length;
    }
}
