package net.caltano.conf.game;

import android.content.Context;
import android.text.TextUtils;

import net.caltano.c.BaseActivity;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.BaseModel;
import net.caltano.conf.UnitUtils;
import net.caltano.conf.dragon.DragonInfo;
import net.caltano.conf.task.RewardTask;
import net.caltano.conf.user.UserRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's state (the "game" model): the farm of 16 cells, the score, the current level and
 * the guide step, kept in SharedPreferences. Codes told to BalanceListeners: 2 bought, 3 back,
 * 4/5 swap, 6 emptied by a merge, 7 merged, 8 sold, 10 reward or task.
 */
public class AppConfig extends BaseModel {

    public interface BalanceListener {
        default void onItemUpdated(int position, int code) {
        }

        default void onScoreChanged(double score, double points) {
        }
    }

    public interface DragonLevelListener {
        void onLevelChanged(int level, int code);
    }

    public interface ProgressListener {
        void onProgressChanged(int level);
    }

    /**
     * The farm size. The saved farm string holds at most this many cells.
     */
    private static final int COUNT = 16;
    private static final double START_SCORE = 500;
    // a new player: two level-1 dragons in the first cells
    private static final String START_FARM = "1:0;1:0";

    private static AppConfig instance;

    /**
     * Indexed by level-1, with one shared DragonLevel per level, apart from the dragons in the
     * cells.
     */
    private final DragonLevel[] table = new DragonLevel[DragonInfo.MAX_LEVEL];
    private final DragonLevel[] cells = new DragonLevel[COUNT];
    private final Map<Integer, RewardTask> tasks = new HashMap<>();
    private final List<BalanceListener> balanceListeners = new CopyOnWriteArrayList<>();
    private final List<DragonLevelListener> levelListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private boolean paused;

    /**
     * Created lazily without locking. The first caller's context is kept.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    private AppConfig(Context context) {
        super(context, "game");
        for (int i = 0; i < table.length; i++) {
            table[i] = new DragonLevel(i + 1);
        }
        loadFarm();
    }

    // the farm persists as "level:id" per cell, joined by ';' (an empty cell is empty)
    private void loadFarm() {
        // The -1 limit keeps empty fields, so each cell keeps its index: "1:0;;2:5" fills cells 0
        // and 2.
        String[] items = getString("farm", START_FARM).split(";", -1);
        for (int i = 0; i < COUNT; i++) {
            cells[i] = null;
            if (i < items.length && !TextUtils.isEmpty(items[i])) {
                String[] parts = items[i].split(":");
                // A non-numeric level or id throws NumberFormatException out of the constructor or
                // reset.
                DragonLevel dragon = new DragonLevel(Integer.parseInt(parts[0]));
                // A cell saved without ':' gets id 0.
                dragon.setId(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                dragon.setPosition(i);
                cells[i] = dragon;
            }
        }
    }

    private void saveFarm() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < COUNT; i++) {
            if (i > 0) {
                sb.append(';');
            }
            if (cells[i] != null) {
                // getOwnId is written here and read back through setId on load.
                sb.append(cells[i].getLevel()).append(':').append(cells[i].getOwnId());
            }
        }
        putValue("farm", sb.toString());
    }

    // doubles are kept as raw long bits (BaseModel)
    private double readDouble(String key, double defVal) {
        Object v = getValue(key);
        // A Long is the stored bit pattern. Any other number is taken as its value.
        if (v instanceof Long) {
            return Double.longBitsToDouble((Long) v);
        }
        return v instanceof Number ? ((Number) v).doubleValue() : defVal;
    }

    public void addBalanceListener(BalanceListener listener) {
        balanceListeners.add(listener);
    }

    public void removeBalanceListener(BalanceListener listener) {
        balanceListeners.remove(listener);
    }

    public void addDragonLevelListener(DragonLevelListener listener) {
        levelListeners.add(listener);
    }

    public void removeDragonLevelListener(DragonLevelListener listener) {
        levelListeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public int getCount() {
        return COUNT;
    }

    public DragonLevel getLevelAt(int position) {
        return position >= 0 && position < COUNT ? cells[position] : null;
    }

    public void moveDragon(DragonLevel level, int position, int code) {
        if (position < 0 || position >= COUNT) {
            return;
        }
        // Any dragon already in the cell is overwritten, not moved.
        cells[position] = level;
        if (level != null) {
            level.setPosition(position);
            // Only a level above the saved one and within the table raises the saved level.
            if (level.getLevel() > getCurrentLevel() && level.getLevel() <= getMaxLevel()) {
                putValue("level", level.getLevel());
                for (DragonLevelListener l : levelListeners) {
                    l.onLevelChanged(level.getLevel(), 7);
                }
                for (ProgressListener l : progressListeners) {
                    l.onProgressChanged(level.getLevel());
                }
            }
        }
        saveFarm();
        // Code 7 (merged) completes the guide and reports the merge to the server.
        if (code == 7 && level != null) {
            putValue("guide_step", 2);
            Map<String, String> params = new HashMap<>();
            params.put("level", String.valueOf(level.getLevel()));
            params.put("pos", String.valueOf(position));
            new UserRequest(context).request(ApiUrls.gameCombineUrl, params);
        }
        // Runs after saveFarm, so listeners see the new cell.
        for (BalanceListener l : balanceListeners) {
            l.onItemUpdated(position, code);
        }
    }

    public void addDragon(DragonLevel level, int position, int code) {
        if (level != null) {
            level.setFlashing(true);
        }
        moveDragon(level, position, code);
    }

    public int getFreeSlot() {
        for (int i = 0; i < COUNT; i++) {
            if (cells[i] == null) {
                return i;
            }
        }
        // Returns -1 when the farm is full. canUpgrade and upgrade both check for it.
        return -1;
    }

    public DragonLevel getLevel(int level) {
        return level >= 1 && level <= table.length ? table[level - 1] : null;
    }

    public DragonLevel getLevelInfo(int level) {
        return getLevel(level);
    }

    public DragonInfo getDragonInfo(int level) {
        return getLevel(level);
    }

    public int getLevelCount() {
        return table.length;
    }

    public int getMaxLevel() {
        return DragonInfo.MAX_LEVEL;
    }

    public int getCurrentLevel() {
        // A new player starts at level 1.
        return getInt("level", 1);
    }

    public int getDetailId() {
        return getCurrentLevel();
    }

    // 0 new, 1 bought a dragon, 2 merged: the guide is done
    public int getGuideStep() {
        return getInt("guide_step", 0);
    }

    public double getScore() {
        return readDouble("score", START_SCORE);
    }

    public String getScoreText() {
        return UnitUtils.formatCount(getScore());
    }

    public void addScore(double score) {
        // A negative value spends score. The total is not limited at zero.
        double total = getScore() + score;
        putValue("score", total);
        for (BalanceListener l : balanceListeners) {
            l.onScoreChanged(total, score);
        }
    }

    public boolean canUpgrade(int level) {
        // Only levels up to the highest reached, and only while a cell is free.
        return level >= 1 && level <= getCurrentLevel() && getFreeSlot() != -1;
    }

    // buys a dragon of that level into a free cell for its cost
    public void upgrade(int level) {
        int position = getFreeSlot();
        DragonInfo info = getDragonInfo(level);
        // A full farm shows a message. Too little score or an unknown level returns with nothing
        // done.
        if (position == -1) {
            BaseActivity.showToast("你的龙场满了，请合成或回收");
        } else if (info != null && getScore() >= info.getCost()) {
            // The cost is paid before the dragon is placed.
            addScore(-info.getCost());
            // Never moves the guide back from step 2.
            if (getGuideStep() < 1) {
                putValue("guide_step", 1);
            }
            addDragon(new DragonLevel(level), position, 2);
            for (DragonLevelListener l : levelListeners) {
                l.onLevelChanged(level, 2);
            }
        }
    }

    public boolean canShowScore() {
        return !paused;
    }

    // pays one interval's score of a dragon of that level
    public void recordScore(int level) {
        DragonLevel info = getLevel(level);
        if (info != null) {
            addScore(info.getScore());
        }
    }

    public int getScoreIntervalSeconds() {
        return 5;
    }

    // recycles the dragon at the cell; the server credits its price
    public void showSale(int position) {
        DragonLevel dragon = getLevelAt(position);
        if (dragon != null) {
            // The cell empties before the request. Level, id and price come from the removed
            // dragon.
            moveDragon(null, position, 8);
            Map<String, String> params = new HashMap<>();
            params.put("level", String.valueOf(dragon.getLevel()));
            params.put("id", String.valueOf(dragon.getId()));
            params.put("price", String.valueOf(dragon.getPrice()));
            new UserRequest(context).request(ApiUrls.gameSaleUrl, params);
        }
    }

    public RewardTask findTask(int dragonId) {
        return tasks.get(dragonId);
    }

    // a countdown task the server sent for a dragon id
    public void setTask(int dragonId, RewardTask task) {
        // Kept by dragon id for findTask, and also given at once to every cell holding that id.
        tasks.put(dragonId, task);
        for (int i = 0; i < COUNT; i++) {
            if (cells[i] != null && cells[i].getId() == dragonId) {
                cells[i].setTask(task);
                for (BalanceListener l : balanceListeners) {
                    l.onItemUpdated(i, 10);
                }
            }
        }
    }

    // score per second of the whole farm
    private double getScoreRate() {
        double rate = 0;
        for (DragonLevel dragon : cells) {
            if (dragon != null) {
                // Each dragon pays getScore every 5 seconds, so a dragon paying 10 adds 2 per
                // second.
                rate += dragon.getScore() / getScoreIntervalSeconds();
            }
        }
        return rate;
    }

    // adds the score of the time since the pause to the unpaid offline score
    private void addOfflineTime(long now) {
        long pausedAt = getLong("pause_time", 0);
        // Nothing is added without a pause time, or when the clock went back.
        if (pausedAt > 0 && now > pausedAt) {
            // E.g. a rate of 2 per second over 60000 ms adds 120.
            putValue("offline_score", readDouble("offline_score", 0) + getScoreRate() * (now - pausedAt) / 1000);
        }
    }

    public void pause() {
        paused = true;
        // Only the time is saved. The score is counted on resume or in getOfflineScore.
        putValue("pause_time", System.currentTimeMillis());
    }

    public void resume() {
        paused = false;
        addOfflineTime(System.currentTimeMillis());
        // Removed so a later getOfflineScore does not count the same span again.
        removeValue("pause_time");
    }

    // the score earned while paused, paid once
    public double getOfflineScore() {
        long now = System.currentTimeMillis();
        addOfflineTime(now);
        if (paused) {
            // While still paused, the span restarts now so it is not paid twice.
            putValue("pause_time", now);
        } else {
            removeValue("pause_time");
        }
        double score = readDouble("offline_score", 0);
        // Cleared so this score is paid only once.
        removeValue("offline_score");
        return score;
    }

    // sign-out: the farm, score, level and guide back to the start
    public void reset() {
        // After clearAll, loadFarm finds no saved farm and restores START_FARM.
        clearAll();
        tasks.clear();
        loadFarm();
        for (int i = 0; i < COUNT; i++) {
            for (BalanceListener l : balanceListeners) {
                // Code 3 for every cell, so views redraw the whole farm.
                l.onItemUpdated(i, 3);
            }
        }
        // Adding zero only tells listeners the current score.
        addScore(0);
        for (ProgressListener l : progressListeners) {
            l.onProgressChanged(getCurrentLevel());
        }
    }

    @Override
    public void onReset() {
        reset();
    }
}
