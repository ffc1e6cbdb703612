package net.caltano.conf.game;

import android.view.View;
import android.widget.ImageView;

import net.caltano.conf.dragon.DragonInfo;
import net.caltano.conf.task.RewardTask;

import java.util.Date;

/**
 * A dragon in a cell of the farm (or a row of the level table).
 */
public class DragonLevel extends DragonInfo {
    /**
     * 0 when the server gave no id; getId then falls back to the level, while getOwnId returns it
     * unchanged.
     */
    private int id;
    private int position;
    private RewardTask task;
    private boolean flashing, merged, selected;

    // a dragon that a reward adds: the cash dragon, known by its server id
    public DragonLevel() {
        this(CASH_LEVEL);
    }

    public DragonLevel(int level) {
        super(level);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // a dragon without its own (server) id is known by its level
    public int getId() {
        return id != 0 ? id : level;
    }

    public void setId(int id) {
        this.id = id;
    }

    int getOwnId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public int getRoleId() {
        return level;
    }

    // score yielded on each interval: 5, 10, 20 ...
    public double getScore() {
        // Doubles per level: level 1 gives 5, and level 3 gives 5 * 2^2 = 20. A dragon outside the
        // table gives 0.
        return inTable() ? 5 * Math.pow(2, level - 1) : 0;
    }

    // the end of a running countdown
    public Date getExpireDate() {
        // Adds the task's time to now, so that time is read as ms remaining. Null with no task or
        // a time of 0 or less, and a new Date on each call.
        return task != null && task.getTime() > 0 ? new Date(System.currentTimeMillis() + task.getTime()) : null;
    }

    public int getIcon(View view) {
        return getIcon();
    }

    public int getIconRes(ImageView view) {
        return getIconRes();
    }

    public RewardTask getTask() {
        return task;
    }

    public void setTask(RewardTask task) {
        this.task = task;
    }

    public boolean isDisabled() {
        // A negative level marks a disabled cell.
        return level < 0;
    }

    public boolean isFlashing() {
        return flashing;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
