package net.caltano.conf.dragon;

import net.caltano.conf.UnitUtils;
import net.caltano.conf.game.DragonLevel;
import net.caltano.dragon.R;

/**
 * A row of the level table: every value follows from the level (1..MAX_LEVEL; CASH_LEVEL is the
 * cash dragon, a level below 0 an unusable cell).
 */
public class DragonInfo {
    public static final int MAX_LEVEL = 30;
    /**
     * Lies outside 1..MAX_LEVEL, so it has the name 红包龙 but cost and price 0.
     */
    public static final int CASH_LEVEL = 301;

    private static final String[] NAMES = {
            "小火龙", "青鳞龙", "飞翼龙", "岩甲龙", "水晶龙", "雷霆龙", "冰霜龙", "烈焰龙", "风暴龙", "翡翠龙",
            "黄金龙", "暗影龙", "星辰龙", "熔岩龙", "白银龙", "紫电龙", "苍穹龙", "深海龙", "赤炎龙", "神木龙",
            "玄冰龙", "天雷龙", "圣光龙", "幽冥龙", "混沌龙", "龙王", "龙皇", "龙帝", "龙神", "龙祖"};

    protected int level;

    public DragonInfo(int level) {
        this.level = level;
    }

    protected boolean inTable() {
        return level >= 1 && level <= MAX_LEVEL;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return inTable() ? NAMES[level - 1] : level == CASH_LEVEL ? "红包龙" : "";
    }

    // R.mipmap.level_N, looked up by name
    public int getIcon() {
        try {
            // Uses reflection on the generated R class. A missing level_N field gives 0, which is
            // no resource.
            return R.mipmap.class.getField("level_" + level).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getIconRes() {
        return getIcon();
    }

    // score price: 100, 250, 625 ...
    public double getCost() {
        // 100 * 2.5^(level-1), rounded, so level 30 costs about 3.5e13.
        return inTable() ? Math.round(100 * Math.pow(2.5, level - 1)) : 0;
    }

    // recycle value in the bonus currency, shown as a percentage
    public float getPrice() {
        // Linear in level: level 10 gives 0.001.
        return inTable() ? 0.0001f * level : 0;
    }

    public int getActionId() {
        return 1; // bought with score
    }

    public String getActionText() {
        return UnitUtils.formatCount(getCost());
    }

    // HolderFactory's types: 1 countdown task, 2 icon only, 5 empty, 3 score
    public static int getViewType(DragonLevel level) {
        // Order matters: a task or the cash dragon counts as type 1 before the table check.
        if (level == null) {
            return 5;
        } else if (level.getTask() != null || level.getLevel() == CASH_LEVEL) {
            return 1;
        } else if (!level.inTable()) {
            return 2;
        }
        return 3;
    }
}
