// Stand-in for the game's servers (the api, www, update, stat, task, crm, adx, share and img hosts of
// *.gydragon.example, and the games list and pages the games center loads): a plain HTTP server on
// loopback that keeps one run's state and answers each path the app calls with JSON shaped for its
// caller. It is not the real service.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** Milliseconds a bonus dragon's countdown task runs. */
    static final int COUNTDOWN = 5000;
    static final int LATEST_VERSION = 2;
    static final double TASK_REWARD = 0.05, DAILY_BONUS = 0.12;
    static final String HOST = "http://%s.gydragon.example";
    /** Task items: type, title, target, deep link target. */
    static final String[][] TASKS = {{"video", "观看视频", "5", null}, {"combine", "合成恐龙", "10", "home"},
            {"lottery", "幸运抽奖", "3", "lottery"}, {"sign", "每日签到", "1", "sign"},
            {"invite", "邀请好友", "1", "share"}, {"games", "试玩游戏", "1", "games"}};
    /** Lottery prizes as assets/lottery.dat lists them (id = ring index 0..11): type, name, value. */
    static final String[][] PRIZES = {{"dragon", "分红龙", "0.1"}, {"coin", "金币", "1000"}, {"points", "0.3元", "0.3"},
            {"coin", "金币x2", "2000"}, {"dragon", "5级龙", "0.1"}, {"points", "0.5元", "0.5"}, {"coin", "金币x5", "5000"},
            {"dragon", "10级龙", "0.1"}, {"points", "1元", "1"}, {"coin", "金币x10", "10000"}, {"dragon", "20级龙", "0.1"},
            {"points", "2元", "2"}};
    /** Sign-in rewards of the seven days: type, text. */
    static final String[][] SIGN = {{"points", "0.1元"}, {"coin", "2000币"}, {"points", "0.2元"}, {"coin", "5000币"},
            {"points", "0.3元"}, {"coin", "1万币"}, {"dragon", "分红龙"}};
    /** Withdraw options: yuan, tips. */
    static final String[][] WITHDRAW = {{"0.3", "新人专享，限提一次"}, {"1", "观看视频5次可提"}, {"5", "完成试玩赚钱任务可提"},
            {"20", "邀请5位好友可提"}, {"50", "邀请20位好友可提"}, {"100", "邀请50位好友可提"}};
    static final String[] GAMES = {"消消乐", "跑酷达人", "成语接龙", "斗地主", "麻将", "捕鱼", "台球", "贪吃蛇"};

    private interface Route {
        Object answer(Account a, Map<String, String> p) throws JSONException;
    }

    /** One user's state for the run. */
    private static class Account {
        String uid, token, code, name, img, phone;
        double balance, withdrawn;
        int video, games, combine, buys, draws, lottery = 5, remaining = 10;
        boolean signed;
        JSONObject parent;
        final long created = System.currentTimeMillis();
        final JSONArray bills = new JSONArray(), payouts = new JSONArray(), direct = new JSONArray(),
                sub = new JSONArray(), bonus = new JSONArray();
        final Set<String> claimed = new HashSet<>();
        final Set<Integer> paid = new HashSet<>();
        final Map<Integer, Long> countdowns = new HashMap<>();
    }

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Route> open = new HashMap<>(), user = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final JSONArray sharers = new JSONArray();
    private final Random random = new Random();
    private int nextId = 1000;

    public static GameServer start() throws IOException {
        GameServer s = new GameServer();
        s.server.start();
        return s;
    }

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        try {
            for (int i = 0; i < 6; i++) {
                sharers.put(person("用户" + newCode(), "持有" + (1 + random.nextInt(9)) + "只分红龙").put("points", DAILY_BONUS));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        routes();
    }

    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "path?params" (query and form, decoded). */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void routes() {
        // sign-in and account
        open.put("/user/skip", (a, p) -> state(a != null ? a : newAccount(null)));
        open.put("/user/sign_in", (a, p) -> {
            if (empty(p.get("platform")) || empty(p.get("code"))) return fail(-2, "登录失败");
            Account b = find("openid:" + p.get("type") + ":" + p.get("platform"));
            if (b == null) {
                b = newAccount("openid:" + p.get("type") + ":" + p.get("platform"));
                b.name = "微信用户" + b.code;
                b.img = img("avatar_" + b.code);
            }
            return state(b);
        });
        open.put("/user/sms", (a, p) -> {
            String phone = p.get("phone");
            if (phone == null || phone.length() != 11) return fail(-2, "请输入11位手机号码");
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            // the stand-in delivers the SMS to the device as the toast
            return ok("验证码已发送：" + code);
        });
        open.put("/user/bind", (a, p) -> {
            String phone = p.get("phone");
            if (phone != null) {
                if (!p.containsKey("code") || !p.get("code").equals(smsCodes.get(phone))) return fail(-2, "验证码错误");
                smsCodes.remove(phone);
                if (a == null) {
                    Account b = find("phone:" + phone);
                    if (b == null) {
                        b = newAccount("phone:" + phone);
                        b.phone = phone;
                    }
                    return state(b);
                }
                accounts.put("phone:" + phone, a);
                a.phone = phone;
                return state(a).put("msg", "绑定成功");
            }
            if (a == null) return fail(-3, "请先登录");
            if (empty(p.get("platform")) || empty(p.get("code"))) return fail(-2, "绑定失败");
            accounts.put("openid:" + p.get("type") + ":" + p.get("platform"), a);
            a.name = "微信用户" + a.code;
            a.img = img("avatar_" + a.code);
            return state(a).put("msg", "绑定成功");
        });
        user.put("/user/sync", (a, p) -> state(a).put("config", new JSONObject().put("video_enabled", true)
                .put("games_enabled", true).put("jigsaw_enabled", false)
                .put("qq_group", "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000&card_type=group&source=qrcode")));
        user.put("/user/cancellation", (a, p) -> ok(null).put("dialog", new JSONObject().put("title", "注销账号")
                .put("msg", "注销后账号的收益与数据将被清除，确定注销吗？").put("ok", "确定注销").put("cancel", "取消")
                .put("onOk", "gydragon://action?target=cancellation_confirm")));
        user.put("/user/cancellation/confirm", (a, p) -> {
            accounts.values().removeIf(b -> b == a);
            return ok(null).put("dialog", new JSONObject().put("title", "注销成功").put("msg", "账号已注销")
                    .put("ok", "确定").put("cancelable", false).put("onOk", "gydragon://action?target=sign_out"));
        });
        // invites
        user.put("/invite/code", (a, p) -> {
            String code = p.get("code");
            if (code == null || code.length() != 5) return fail(-2, "请正确填写邀请码");
            if (code.equalsIgnoreCase(a.code)) return fail(-2, "不能填写自己的邀请码");
            if (a.parent != null) return fail(-2, "已填写过邀请码");
            Account inviter = null;
            for (Account b : accounts.values()) if (code.equalsIgnoreCase(b.code)) inviter = b;
            // a code this run does not hold belongs to a user of the wider service
            a.parent = inviter != null ? new JSONObject().put("name", inviter.name).put("img", inviter.img)
                    : person("用户" + code.toUpperCase(), null);
            return state(a).put("msg", "填写成功");
        });
        user.put("/invite/list", (a, p) -> state(a).put("data", new JSONObject().put("direct", a.direct).put("sub", a.sub)));
        // lists
        user.put("/points/history", (a, p) -> state(a).put("data", new JSONObject().put("list", a.bills)));
        Route payouts = (a, p) -> state(a).put("data", new JSONObject().put("list", a.payouts)
                .put("usable", round(a.balance)).put("used", round(a.withdrawn)));
        user.put("/games/history", payouts);
        user.put("/withdraw/history", payouts);
        user.put("/dragon/bonus", (a, p) -> state(a).put("data", new JSONObject().put("list", sharers)));
        user.put("/game/bonus", (a, p) -> state(a).put("data", new JSONObject().put("list", a.bonus)));
        user.put("/game/sign", (a, p) -> {
            a.signed = true;
            int today = (int) Math.min(6, (System.currentTimeMillis() - a.created) / 86400000L);
            JSONArray list = new JSONArray();
            for (int i = 0; i < SIGN.length; i++) {
                list.put(new JSONObject().put("title", "第" + (i + 1) + "天").put("type", SIGN[i][0])
                        .put("desc", SIGN[i][1]).put("selected", i == today));
            }
            return state(a).put("data", new JSONObject().put("list", list));
        });
        // wallet
        user.put("/withdraw/list", (a, p) -> {
            JSONArray list = new JSONArray();
            boolean selected = false;
            for (int i = 0; i < WITHDRAW.length; i++) {
                boolean enable = withdrawable(a, i);
                list.put(new JSONObject().put("id", "w" + i).put("points", Double.parseDouble(WITHDRAW[i][0]))
                        .put("desc", WITHDRAW[i][0] + "元").put("tag", i == 0 ? "新人" : null).put("tips", WITHDRAW[i][1])
                        .put("enable", enable).put("selected", enable && !selected));
                selected |= enable;
            }
            return state(a).put("data", new JSONObject().put("list", list));
        });
        user.put("/withdraw/exchange", (a, p) -> {
            int i = indexOf(p.get("id"), "w", WITHDRAW.length);
            if (i < 0) return fail(-2, "请选择兑换金额");
            if (a.name == null) return fail(-2, "提现需要绑定微信号");
            if (!withdrawable(a, i)) return fail(-2, "暂不满足提现条件");
            double points = Double.parseDouble(WITHDRAW[i][0]);
            if (points > a.balance) return fail(-2, "余额不足");
            a.balance -= points;
            a.withdrawn += points;
            a.claimed.add("w" + i);
            a.bills.put(entry("微信提现", -points).put("status", "审核中"));
            a.payouts.put(entry("微信提现打款", points));
            return state(a).put("msg", "提现申请已提交");
        });
        // tasks
        Route state = (a, p) -> state(a);
        user.put("/task/list", state);
        user.put("/game/work/list", state);
        Route finish = (a, p) -> {
            int i = indexOf(p.get("id"), null, TASKS.length);
            if (i < 0) return fail(-2, "任务不存在");
            if (a.claimed.contains(TASKS[i][0])) return fail(-2, "奖励已领取");
            if (progress(a, TASKS[i][0]) < Integer.parseInt(TASKS[i][2])) return fail(-2, "任务未完成");
            a.claimed.add(TASKS[i][0]);
            credit(a, "任务奖励：" + TASKS[i][1], TASK_REWARD);
            return state(a).put("msg", "领取成功");
        };
        user.put("/task/finish", finish);
        user.put("/work/finish", finish);
        user.put("/work/video", (a, p) -> {
            a.video++;
            return state(a);
        });
        user.put("/app/inst/finish", (a, p) -> {
            a.games++;
            return state(a);
        });
        // the farm
        user.put("/game/combine", (a, p) -> {
            a.combine++;
            return state(a);
        });
        user.put("/game/buy", (a, p) -> {
            a.buys++;
            return state(a);
        });
        user.put("/game/sale", state);
        user.put("/game/max", (a, p) -> {
            a.bonus.put(new JSONObject().put("type", "dragon").put("finished", false).put("status", "分红龙·分红中")
                    .put("points", DAILY_BONUS));
            return state(a).put("msg", "合成分红龙成功");
        });
        user.put("/game/level", (a, p) -> {
            String action = String.valueOf(p.get("action"));
            String msg = "rules".equals(action) ? "相同等级的恐龙拖到一起可合成更高等级，两只最高等级的恐龙合成分红龙，每天参与平台分红。"
                    : "records".equals(action) ? "已购买" + a.buys + "次，已合成" + a.combine + "次，分红龙" + a.bonus.length() + "只。"
                    : "等级详情：" + p.get("id");
            return state(a).put("dialog", new JSONObject().put("title", "rules".equals(action) ? "游戏规则" : "我的记录")
                    .put("msg", msg).put("ok", "我知道了"));
        });
        user.put("/game/bonus/sync", (a, p) -> {
            int id = parseInt(p.get("id"));
            if (!a.countdowns.containsKey(id) && !a.paid.contains(id)) a.countdowns.put(id, System.currentTimeMillis() + COUNTDOWN);
            return state(a).put("task", countdownTask(a, id));
        });
        user.put("/game/reward", (a, p) -> {
            int id = parseInt(p.get("id"));
            if ("dragon".equals(p.get("type")) && a.paid.contains(id)) return fail(-2, "奖励已领取");
            Long end = a.countdowns.get(id);
            if ("dragon".equals(p.get("type")) && end != null && end > System.currentTimeMillis()) return fail(-2, "分红尚未到账");
            if ("dragon".equals(p.get("type"))) {
                a.countdowns.remove(id);
                a.paid.add(id);
            }
            double points = parseDouble(p.get("points"));
            if (points > 0) credit(a, "奖励领取", points);
            return state(a);
        });
        user.put("/game/fast", (a, p) -> {
            if (a.remaining <= 0) return fail(-2, "今日次数已用完");
            a.remaining--;
            return state(a);
        });
        // lottery
        user.put("/dragon/lottery", (a, p) -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < PRIZES.length; i++) {
                list.put(new JSONObject().put("id", i).put("type", PRIZES[i][0]).put("name", PRIZES[i][1]));
            }
            return state(a).put("data", new JSONObject().put("list", list));
        });
        user.put("/lottery/click", (a, p) -> {
            if (a.lottery <= 0) return fail(-2, "今日抽奖次数已用完");
            a.lottery--;
            a.draws++;
            int i = random.nextInt(PRIZES.length);
            double value = Double.parseDouble(PRIZES[i][2]);
            JSONObject reward = new JSONObject().put("typeId", i).put("id", i).put("button", "开心收下");
            if ("dragon".equals(PRIZES[i][0])) {
                int id = nextId++;
                a.countdowns.put(id, System.currentTimeMillis() + COUNTDOWN);
                reward = countdownTask(a, id).put("typeId", i).put("title", "恭喜获得" + PRIZES[i][1]);
            } else if ("points".equals(PRIZES[i][0])) {
                reward.put("type", "points").put("title", "恭喜获得现金").put("desc", PRIZES[i][1]).put("points", value);
            } else {
                reward.put("type", "score").put("title", "恭喜获得分红币").put("desc", PRIZES[i][1]).put("score", value);
            }
            return state(a).put("data", new JSONObject().put("reward", reward));
        });
        // update server
        Route latest = (a, p) -> ok(null).put("version", LATEST_VERSION)
                .put("url", String.format("http://share.gydragon.example/dragon/%s/latest.apk", "default"));
        open.put("/dragon/heart", latest);
        open.put("/dragon/latest", latest);
        open.put("/dragon/active", (a, p) -> ok(null)
                .put("config", new JSONObject().put("time_update", System.currentTimeMillis() / 1000))
                .put("ad_config", new JSONObject().put("ad_enabled", true).put("play_cycle", 2)));
        open.put("/dragon/agree", (a, p) -> ok(null).put("config", new JSONObject().put("auto_agree", true).put("auto_skip", 3000)));
        // games center
        open.put("/api/list", (a, p) -> {
            JSONArray data = new JSONArray();
            for (int i = 0; i < GAMES.length; i++) {
                data.put(new JSONObject().put("icon", img("game_" + i)).put("title", GAMES[i])
                        .put("subtitle", String.format("试玩%d分钟赚%.1f元", i + 2, (i + 1) * 0.1)));
            }
            return ok(null).put("data", data);
        });
        open.put("/games/home", (a, p) -> ok(null).put("tips", "试玩小游戏，<b>赚取现金奖励</b>"));
        open.put("/games/task", (a, p) -> ok(null).put("tips", "完成任务" + p.get("task_id") + "即可获得奖励"));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        form(body.toString("UTF-8"), params);
        StringBuilder record = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            record.append(record.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        requests.add(path + "?" + record);

        Object answer;
        try {
            answer = answer(path, params);
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(-500, null);
        }
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        } else {
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
            if (answer instanceof String) type = "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        String key = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Account a = account(p);
        if (open.containsKey(key)) return open.get(key).answer(a, p);
        if (user.containsKey(key)) return a == null ? fail(-3, "请先登录") : user.get(key).answer(a, p);
        if (key.startsWith("/ad/")) return ads(key.substring(4), parseInt(p.get("count")));
        if (key.endsWith(".png")) return png(key);
        if (key.endsWith(".apk")) return "stand-in apk".getBytes(StandardCharsets.UTF_8);
        if (key.startsWith("/dragon/") || key.startsWith("/v2/") || key.endsWith("/details")) return page(key);
        // stat, event, error and ad report paths: recorded above
        return ok(null);
    }

    /** The account of the token, or one made for an unknown token (so a kept sign-in survives a new run). */
    private Account account(Map<String, String> p) {
        String token = p.get("token");
        if (empty(token)) return null;
        Account a = accounts.get(token);
        if (a == null) {
            a = newAccount(null);
            accounts.remove(a.token);
            a.token = token;
            if (!empty(p.get("uid"))) a.uid = p.get("uid");
            accounts.put(token, a);
        }
        return a;
    }

    private Account find(String key) {
        return accounts.get(key);
    }

    private Account newAccount(String key) {
        Account a = new Account();
        a.uid = "" + nextId++;
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        a.code = newCode();
        accounts.put(a.token, a);
        if (key != null) accounts.put(key, a);
        try {
            credit(a, "新人红包", 0.3);
            a.payouts.put(entry("新人红包", 0.3));
            for (int i = 0; i < 3; i++) {
                JSONObject friend = person("好友" + newCode(), String.format("贡献%.2f元", (i + 1) * 0.01))
                        .put("date", date(System.currentTimeMillis())).put("level", 3 + i);
                (i < 2 ? a.direct : a.sub).put(friend);
            }
            a.bonus.put(new JSONObject().put("type", "dragon").put("finished", false).put("status", "新手分红龙·分红中")
                    .put("points", DAILY_BONUS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return a;
    }

    private String newCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Everything the app keeps of the user. */
    private JSONObject state(Account a) throws JSONException {
        JSONObject o = ok(null)
                .put("user", new JSONObject().put("uid", a.uid).put("token", a.token).put("code", a.code)
                        .put("name", a.name).put("img", a.img).put("phone", a.phone))
                .put("points", new JSONObject().put("bonus", DAILY_BONUS).put("balance", round(a.balance))
                        .put("bonus_progress", Math.min(1, a.bonus.length() / 5.0)).put("progress", Math.min(1, a.combine / 50.0)))
                .put("counts", new JSONObject().put("video", a.video).put("games", a.games).put("combine", a.combine)
                        .put("invite", a.direct.length()).put("lottery", a.lottery).put("remaining", a.remaining))
                .put("invite", invite(a))
                .put("tasks", new JSONArray().put(group(a, 0, "每日任务", 0, 4)).put(group(a, 1, "成长任务", 4, 6)));
        if (a.parent != null) o.put("parent", a.parent);
        return o;
    }

    private JSONObject group(Account a, int index, String title, int from, int to) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            String[] t = TASKS[i];
            list.put(new JSONObject().put("id", t[0]).put("type", t[0]).put("title", t[1])
                    .put("desc", "完成可得" + TASK_REWARD + "元").put("tips", "+" + TASK_REWARD + "元").put("status", "去完成")
                    .put("deeplink", t[3] == null ? null : "gydragon://action?target=" + t[3])
                    .put("enabled", !a.claimed.contains(t[0])).put("count", progress(a, t[0])).put("target", Integer.parseInt(t[2])));
        }
        return new JSONObject().put("index", index).put("title", title).put("list", list);
    }

    private int progress(Account a, String type) {
        switch (type) {
            case "video": return a.video;
            case "games": return a.games;
            case "combine": return a.combine;
            case "invite": return a.direct.length();
            case "lottery": return a.draws;
            default: return a.signed ? 1 : 0;
        }
    }

    private JSONObject invite(Account a) throws JSONException {
        double direct = a.direct.length() * 0.02, sub = a.sub.length() * 0.01;
        JSONObject day = new JSONObject().put("direct", round(direct)).put("sub", round(sub)).put("points", round(direct + sub));
        return new JSONObject().put("invited", a.direct.length()).put("level", 50).put("points", round(2 * (direct + sub)))
                .put("progress", Math.min(1, a.direct.length() / 10.0)).put("speed", "1.0倍")
                .put("today", day).put("yesterday", day);
    }

    private JSONObject countdownTask(Account a, int id) throws JSONException {
        Long end = a.countdowns.get(id);
        long left = end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
        return new JSONObject().put("id", id).put("type", "dragon").put("title", "分红龙").put("desc", "倒计时结束可领取分红")
                .put("time", left).put("total", COUNTDOWN).put("points", 0.1).put("button", "领取分红");
    }

    private boolean withdrawable(Account a, int i) {
        switch (i) {
            case 0: return !a.claimed.contains("w0");
            case 1: return a.video >= 5;
            case 2: return a.games >= 1;
            default: return a.direct.length() >= new int[]{5, 20, 50}[i - 3];
        }
    }

    private void credit(Account a, String title, double points) throws JSONException {
        a.balance += points;
        a.bills.put(entry(title, points).put("status", "已到账"));
    }

    private JSONObject entry(String title, double points) throws JSONException {
        return new JSONObject().put("title", title).put("points", round(points)).put("date", date(System.currentTimeMillis()));
    }

    private JSONObject person(String name, String desc) throws JSONException {
        return new JSONObject().put("name", name).put("img", img("avatar_" + name.hashCode())).put("desc", desc);
    }

    /** Feed ads for ApiAdSdk; their show and click reports come back to this server. */
    private JSONObject ads(String type, int count) throws JSONException {
        JSONArray ads = new JSONArray();
        for (int i = 0; i < Math.max(1, Math.min(count, 5)); i++) {
            int id = nextId++;
            String report = String.format(HOST, "adx") + "/report/%s/?type=" + type + "&id=" + id;
            ads.put(new JSONObject().put("title", "推广内容" + id).put("desc", "点击了解详情（" + type + "）")
                    .put("img", img("ad_" + id)).put("icon", img("ad_icon_" + id))
                    .put("url", String.format(HOST, "www") + "/dragon/ad/?id=" + id)
                    .put("source", "示例联盟").put("brand", "api")
                    .put("show", new JSONArray().put(String.format(report, "show")))
                    .put("click", new JSONArray().put(String.format(report, "click"))));
        }
        return ok(null).put("ads", ads);
    }

    private String img(String name) {
        return String.format(HOST, "img") + "/img/" + name + ".png";
    }

    private byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() | 0x404040));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String page(String path) {
        String[][] titles = {{"help/qa", "常见问题"}, {"help", "帮助中心"}, {"contact", "联系我们"}, {"feedback", "意见反馈"},
                {"privacy", "隐私政策"}, {"agreement", "用户协议"}, {"complaint", "投诉举报"}, {"details", "玩法说明"},
                {"/ad", "广告详情"}, {"/v2/", "游戏中心"}};
        String title = path;
        for (String[] t : titles) {
            if (path.contains(t[0])) {
                title = t[1];
                break;
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>";
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void form(String s, Map<String, String> params) throws IOException {
        if (empty(s)) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!name.isEmpty()) params.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Index of "prefix + i" (or of a task type) among n. */
    private static int indexOf(String id, String prefix, int n) {
        for (int i = 0; id != null && i < n; i++) {
            if (id.equals(prefix == null ? TASKS[i][0] : prefix + i)) return i;
        }
        return -1;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
