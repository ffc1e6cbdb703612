package net.caltano.conf.user;

import android.content.Context;
import android.text.TextUtils;

import com.a.b.c;
import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.c.BaseActivity;
import net.caltano.check.CRC;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.game.AppConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.task.RewardTask;
import net.caltano.json.ObjectFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One call to the game's server. The answer is a JSON object: "code" (>= 0 success), "msg" (shown
 * as a toast), "data" (fills the callback's @JsonProperty adders), state that UserContext keeps
 * ("user", "points", "counts", "parent", "invite", "tasks", "config"), and optionally "task" (a
 * dragon's countdown task, for AppConfig), "ad_config" (for AdsConfig), "version"/"url" (the latest
 * build, for AppUpdateUtils) and "dialog" (a DialogInfo to show).
 */
public class UserRequest {

    public interface ResponseCallback {
        /** Ends every request: >= 0 success, < 0 failure, -1 no answer. */
        default void onError(int code) {
        }

        /** On success, before onError: the number of "list" entries. */
        default void onSuccess(int count) {
        }
    }

    private final Context context;
    private final ResponseCallback callback;
    /** A sign-in: when it signs in a user who was not, the app goes to its home. */
    private boolean signIn;

    public UserRequest(Context context) {
        this(context, null);
    }

    public UserRequest(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void login(String type, String platform, String code) {
        signIn = true;
        // When a user is already signed in, the login goes to the bind url instead of the sign-in
        // url.
        boolean bind = UserContext.getInstance(context).isLoggedIn();
        post(bind ? ApiUrls.bindUrl : ApiUrls.signInUrl, "type", type, "platform", platform, "code", code);
    }

    public void loginByPhone(String phone, String code) {
        signIn = true;
        // Always the bind url, whether or not a user is signed in.
        post(ApiUrls.bindUrl, "phone", phone, "code", code);
    }

    public void submitPhone(String phone) {
        post(ApiUrls.smsUrl, "phone", phone);
    }

    public void submitInviteCode(String code) {
        post(ApiUrls.inviteCodeUrl, "code", code);
    }

    public void requestAutoMode(boolean silent) {
        signIn = true;
        post(ApiUrls.skipUrl, "silent", silent ? "1" : "0");
    }

    public void requestCancellation() {
        post(ApiUrls.cancellationUrl);
    }

    public void confirmCancellation() {
        post(ApiUrls.cancellationConfirmUrl);
    }

    public void requestPointsHistory() {
        post(ApiUrls.pointsHistoryUrl);
    }

    public void requestInviteList() {
        post(ApiUrls.inviteListUrl);
    }

    public void requestSignRewards() {
        post(ApiUrls.gameSignUrl);
    }

    public void requestGamesHistory() {
        post(ApiUrls.gamesHistoryUrl);
    }

    public void requestBonusUsers() {
        post(ApiUrls.bonusUrl);
    }

    public void requestBonusList() {
        post(ApiUrls.gameBonusUrl);
    }

    public void requestLevelRules() {
        post(ApiUrls.gameLevelUrl, "action", "rules", "level", currentLevel());
    }

    public void requestLevelRecords() {
        post(ApiUrls.gameLevelUrl, "action", "records", "level", currentLevel());
    }

    public void requestUpgrade(int detailId) {
        post(ApiUrls.gameLevelUrl, "action", "detail", "id", "" + detailId);
    }

    public void buyItem(int levelId, int actionId) {
        post(ApiUrls.gameBuyUrl, "level", "" + levelId, "action", "" + actionId);
    }

    public void syncBonus(int dragonId) {
        post(ApiUrls.gameBonusSyncUrl, "id", "" + dragonId);
    }

    public void reportMaxLevel() {
        post(ApiUrls.gameMaxUrl, "level", currentLevel());
    }

    public void requestLottery() {
        post(ApiUrls.lotteryUrl);
    }

    public void drawLottery() {
        post(ApiUrls.lotteryClickUrl);
    }

    public void requestWorkVideo() {
        post(ApiUrls.workVideoUrl);
    }

    public void requestTaskById(String id) {
        post(ApiUrls.taskFinishUrl, "id", id);
    }

    public void requestWithdrawList() {
        post(ApiUrls.withdrawListUrl);
    }

    public void requestWithdraw(String id) {
        post(ApiUrls.withdrawExchangeUrl, "id", id);
    }

    public void reportInstall(String pkg) {
        post(ApiUrls.appInstallFinishUrl, "pkg", pkg);
    }

    public void requestRewardTask(RewardTask task) {
        String url = RewardTask.TYPE_FAST.equals(task.getType()) ? ApiUrls.gameFastUrl : ApiUrls.gameRewardUrl;
        // Fast tasks go to their own url. The same fields are sent either way.
        post(url, "id", "" + task.getId(), "type", task.getType(),
                "points", "" + task.getPoints(), "score", "" + task.getScore());
    }

    public void syncStatus() {
        post(ApiUrls.syncUrl);
    }

    private String currentLevel() {
        return "" + AppConfig.getInstance(context).getCurrentLevel();
    }

    /** Posts name/value pairs (null values left out). */
    private void post(String url, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        // Read two at a time, so an odd trailing name is dropped.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                params.put(nameValues[i], nameValues[i + 1]);
            }
        }
        request(url, params);
    }

    /** Signs the params (with the user's uid and token), posts them and handles the answer. */
    public void request(String url, Map<String, String> params) {
        UserContext user = UserContext.getInstance(context);
        // Works on a copy, so the caller's map never gains uid, token or signature fields.
        Map<String, String> p = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        UserInfo info = user.getUserInfo();
        if (info != null) {
            if (info.getUid() != null) p.put("uid", info.getUid());
            if (info.getToken() != null) p.put("token", info.getToken());
        }
        // Signs last, once uid and token are already in the map.
        CRC.sign(context, p);
        // Taken before the call, so the answer can tell whether this request is the one that
        // signed the user in.
        final boolean wasLoggedIn = user.isLoggedIn();
        new HttpRequest(context).request(url, p, JSONObject.class, new HttpCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, c status) {
                super.callback(url, json, status);
                onAnswer(json, wasLoggedIn);
            }
        });
    }

    private void onAnswer(JSONObject json, boolean wasLoggedIn) {
        // No answer gives -1. An answer without a code counts as success (0).
        int code = json == null ? -1 : json.optInt("code", 0);
        int count = 0;
        if (json != null) {
            UserContext user = UserContext.getInstance(context);
            ObjectFactory factory = new ObjectFactory();
            // State is stored before any callback runs, so callbacks already read the new values.
            user.update(json);
            JSONObject task = json.optJSONObject("task");
            if (task != null) {
                RewardTask t = new RewardTask();
                factory.fillFromJson(task, t);
                // Stored under the task's own id.
                AppConfig.getInstance(context).setTask(t.getId(), t);
            }
            JSONObject adConfig = json.optJSONObject("ad_config");
            if (adConfig != null) {
                UserContext.putAll(AdsConfig.getInstance(context), adConfig);
            }
            // Only an answer with "version" replaces the stored build. A missing url removes the
            // stored one, since putString with null acts as remove.
            if (json.has("version")) {
                context.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
                        .putInt("version", json.optInt("version"))
                        .putString("url", json.optString("url", null)).apply();
            }
            JSONObject data = json.optJSONObject("data");
            // Without a callback, "data" is ignored. count stays 0 when there is no "list" array.
            if (data != null && callback != null) {
                factory.fillFromJson(data, callback);
                JSONArray list = data.optJSONArray("list");
                count = list == null ? 0 : list.length();
            }
            String msg = json.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                BaseActivity.showToast(msg);
            }
            JSONObject dialog = json.optJSONObject("dialog");
            if (dialog != null) {
                DialogInfo info = new DialogInfo();
                factory.fillFromJson(dialog, info);
                BaseActivity.showInfoDialog(info);
            }
            // The start page opens only when a sign-in call turns a signed-out user into a
            // signed-in one.
            if (signIn && !wasLoggedIn && code >= 0 && user.isLoggedIn()) {
                DeepLinkRegistry.openPage(context, "start");
            }
        }
        // onSuccess comes before onError. onError runs on every outcome, including -1 for no
        // answer.
        if (callback != null) {
            if (code >= 0) {
                callback.onSuccess(count);
            }
            callback.onError(code);
        }
    }
}
