package net.caltano.conf.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.caltano.conf.BaseModel;
import net.caltano.dragon.invite.InviteStats;
import net.caltano.dragon.task.TaskGroup;
import net.caltano.json.ObjectFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account model ("account"): the signed-in user, points, counters, invite stats and task groups
 * as the server last sent them (JSON text under "user", "points", "counts", "parent", "invite",
 * "tasks"), and the flags of the server's "config" object. One per process.
 */
public class UserContext extends BaseModel {

    public interface PointsListener {
        void onPointsChanged(BonusInfo info);
    }

    public interface StatusListener {
        void onStatusChanged(TaskCounts counts);
    }

    public interface InviteListener {
        void onInviteStatsChanged(InviteStats stats);
    }

    public interface UserListener {
        void onUserInfoUpdated(UserInfo info);
    }

    public interface WorkListener {
        void onDataChanged();
    }

    /**
     * Built from the first context passed in. Later contexts are ignored.
     */
    private static UserContext instance;

    /**
     * Listeners grouped by interface, one entry per listener, in the order added.
     */
    private final Map<Class<?>, List<Object>> listeners = new HashMap<>();
    /**
     * Parsed task groups, cached until an answer brings new "tasks" or clearAll runs.
     */
    private List<TaskGroup> workInfos;

    public static synchronized UserContext getInstance(Context context) {
        if (instance == null) {
            instance = new UserContext(context);
        }
        return instance;
    }

    private UserContext(Context context) {
        super(context, "account");
    }

    /** Stores what a server answer says and tells the listeners whose data came with it. */
    void update(JSONObject answer) {
        // Flags are stored first, so the listeners told below already see them.
        JSONObject config = answer.optJSONObject("config");
        if (config != null) {
            putAll(this, config);
        }
        boolean user = save(answer, "user");
        // Non-short-circuit |, so "parent" is saved even when "points" was too.
        boolean points = save(answer, "points") | save(answer, "parent");
        boolean invite = save(answer, "invite");
        boolean tasks = save(answer, "tasks");
        boolean counts = save(answer, "counts");
        // User listeners are told only when a user is stored.
        UserInfo info = getUserInfo();
        if (user && info != null) {
            for (UserListener l : of(UserListener.class)) l.onUserInfoUpdated(info);
        }
        if (points) {
            for (PointsListener l : of(PointsListener.class)) l.onPointsChanged(getPoints());
        }
        if (invite) {
            for (InviteListener l : of(InviteListener.class)) l.onInviteStatsChanged(getInviteStats());
        }
        if (tasks) {
            // Dropped so the next getWorkInfoList parses the new groups. Counts applied to the old
            // objects do not carry over.
            workInfos = null;
            for (WorkListener l : of(WorkListener.class)) l.onDataChanged();
        }
        if (counts) {
            for (StatusListener l : of(StatusListener.class)) l.onStatusChanged(getRewardCounter());
        }
    }

    /** Puts each value of a JSON object into a model (numbers with a fraction as Float). */
    static void putAll(BaseModel model, JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = values.opt(key);
            if (v instanceof Double) {
                v = ((Double) v).floatValue();
            } else if (v instanceof JSONObject || v instanceof JSONArray) {
                v = v.toString();
            }
            // An explicit JSON null is skipped, which leaves any earlier value in place.
            if (v != JSONObject.NULL) {
                model.putValue(key, v);
            }
        }
    }

    private boolean save(JSONObject answer, String key) {
        Object v = answer.opt(key);
        // Only objects and arrays count. A missing key or a plain value leaves the stored text
        // untouched and reports no change.
        if (v instanceof JSONObject || v instanceof JSONArray) {
            putValue(key, v.toString());
            return true;
        }
        return false;
    }

    private JSONObject json(String key) {
        Object v = getValue(key);
        try {
            // Stored text that does not parse reads as absent rather than failing.
            return v instanceof String ? new JSONObject((String) v) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject jsonOrEmpty(String key) {
        JSONObject o = json(key);
        return o == null ? new JSONObject() : o;
    }

    private Number number(String key, long defVal) {
        Object v = getValue(key);
        // A missing or non-numeric value gives the default. A Float stored by putAll is accepted
        // as well.
        return v instanceof Number ? (Number) v : defVal;
    }

    private void listen(Class<?> type, Object l, boolean add) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            listeners.put(type, list = new ArrayList<>());
        }
        // Removing first means a listener added twice keeps a single entry, moved to the end.
        list.remove(l);
        if (add) {
            list.add(l);
        }
    }

    /** A copy, so a listener may remove itself while being told. */
    private <T> List<T> of(Class<T> type) {
        List<T> copy = new ArrayList<>();
        List<Object> list = listeners.get(type);
        if (list != null) {
            for (Object l : list) copy.add(type.cast(l));
        }
        return copy;
    }

    // Each listener is told the current state when it is added, then whenever an answer changes it.
    public void addPointsListener(PointsListener l) {
        listen(PointsListener.class, l, true);
        l.onPointsChanged(getPoints());
    }

    public void removePointsListener(PointsListener l) {
        listen(PointsListener.class, l, false);
    }

    public void addInviteListener(InviteListener l) {
        listen(InviteListener.class, l, true);
        l.onInviteStatsChanged(getInviteStats());
    }

    public void removeInviteListener(InviteListener l) {
        listen(InviteListener.class, l, false);
    }

    public void addStatusListener(StatusListener l) {
        listen(StatusListener.class, l, true);
        l.onStatusChanged(getRewardCounter());
    }

    public void removeStatusListener(StatusListener l) {
        listen(StatusListener.class, l, false);
    }

    public void addWorkListener(WorkListener l) {
        listen(WorkListener.class, l, true);
        l.onDataChanged();
    }

    public void removeWorkListener(WorkListener l) {
        listen(WorkListener.class, l, false);
    }

    public void addUserListener(UserListener l) {
        listen(UserListener.class, l, true);
        UserInfo info = getUserInfo();
        // No call until a user is stored.
        if (info != null) {
            l.onUserInfoUpdated(info);
        }
    }

    public void removeUserListener(UserListener l) {
        listen(UserListener.class, l, false);
    }

    public boolean isLoggedIn() {
        UserInfo info = getUserInfo();
        // A stored user without a token counts as signed out.
        return info != null && !TextUtils.isEmpty(info.getToken());
    }

    public boolean isVideoEnabled() {
        return getBoolean("video_enabled", false);
    }

    public boolean isGamesEnabled() {
        return getBoolean("games_enabled", false);
    }

    public boolean isJigsawEnabled() {
        return getBoolean("jigsaw_enabled", false);
    }

    public boolean isAutoAgree() {
        return getBoolean("auto_agree", false);
    }

    /** ms before the automatic login after "agree". */
    public long getAutoSkip() {
        return number("auto_skip", 3000).longValue();
    }

    /** When the ad config was last updated (s), 0 = never. */
    public long getTimeUpdate() {
        return number("time_update", 0).longValue();
    }

    public int getEventDown() {
        return getInt("event_down", 0);
    }

    public void setEventDown(int count) {
        putValue("event_down", count);
    }

    public int getEventMove() {
        return getInt("event_move", 0);
    }

    public void setEventMove(int count) {
        putValue("event_move", count);
    }

    public boolean isRequestPermission() {
        return getBoolean("request_permission", false);
    }

    public void setRequestPermission(boolean requested) {
        putValue("request_permission", requested);
    }

    public UserInfo getUserInfo() {
        JSONObject user = json("user");
        return user == null ? null : new UserInfo(user);
    }

    public void setUserInfo(UserInfo info) {
        if (info == null) {
            // Removing the user notifies no listener.
            removeValue("user");
        } else {
            putValue("user", info.json.toString());
            for (UserListener l : of(UserListener.class)) l.onUserInfoUpdated(info);
        }
    }

    public AccountInfo getParentInfo() {
        JSONObject parent = json("parent");
        return parent == null ? null : new AccountInfo(parent);
    }

    public BonusInfo getPoints() {
        return new BonusInfo(jsonOrEmpty("points"));
    }

    /** Withdrawable balance (yuan). */
    public float getPointsValue() {
        // 0 when no points are stored or they have no balance.
        return (float) jsonOrEmpty("points").optDouble("balance", 0);
    }

    public TaskCounts getRewardCounter() {
        return new TaskCounts(jsonOrEmpty("counts"));
    }

    private InviteStats getInviteStats() {
        InviteStats stats = new InviteStats();
        new ObjectFactory().fillFromJson(jsonOrEmpty("invite"), stats);
        return stats;
    }

    public String getQqGroupUrl() {
        return getString("qq_group", null);
    }

    /** Replaces each {key} in the url by the user's value of that key (or this model's), URL-encoded. */
    public String replacePlaceholders(String url) {
        if (url == null) {
            return null;
        }
        JSONObject user = jsonOrEmpty("user");
        // A key is word characters only, and a key found nowhere is left as written. With a user
        // uid of 42, "a?u={uid}" becomes "a?u=42".
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The user's field wins over a model value of the same name. A JSON null in the user
            // becomes the text "null".
            Object v = user.has(m.group(1)) ? user.opt(m.group(1)) : getValue(m.group(1));
            // quoteReplacement keeps $ and \ in values from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : Uri.encode(String.valueOf(v))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The task groups of the last answer; the same objects until the next one, so counts applied to them stay. */
    public List<TaskGroup> getWorkInfoList() {
        if (workInfos == null) {
            workInfos = new ArrayList<>();
            Object v = getValue("tasks");
            try {
                // With no stored tasks the list is empty.
                JSONArray groups = v instanceof String ? new JSONArray((String) v) : new JSONArray();
                ObjectFactory factory = new ObjectFactory();
                for (int i = 0; i < groups.length(); i++) {
                    TaskGroup group = new TaskGroup();
                    factory.fillFromJson(groups.getJSONObject(i), group);
                    workInfos.add(group);
                }
            } catch (JSONException e) {
                // One unreadable group empties the whole list. The empty list stays cached until
                // new tasks arrive or clearAll runs.
                workInfos.clear();
            }
        }
        return workInfos;
    }

    public TaskGroup[] getWorkInfos() {
        List<TaskGroup> list = getWorkInfoList();
        return list.toArray(new TaskGroup[list.size()]);
    }

    @Override
    public void clearAll() {
        super.clearAll();
        // The cached groups are dropped too, or they would outlive the cleared text.
        workInfos = null;
    }
}
