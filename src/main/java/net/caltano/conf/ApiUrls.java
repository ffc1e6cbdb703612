/*
 * Builds every server address as a constant from AdConfig's protocol, domain, app key and path
 * key, so changing AdConfig moves all of them together. Endpoints hang off a few bases: the
 * per-app API host, the update host with a path-key segment, the task host, the stat host and www
 * pages under the path key, plus some hosts with a fixed scheme. Static fields are initialised in
 * textual order, so each base has to be declared above the fields that append to it.
 */
package net.caltano.conf;

public class ApiUrls {
    public static final String domain = AdConfig.domain;
    public static final String updateBaseUrl = AdConfig.protocol + "update." + domain + "/" + AdConfig.pathKey + "/";
    // url
    public static final String apiUrl = AdConfig.protocol + AdConfig.appKey + "." + domain + "/";
    /**
     * In this class only deeplinkStatUrl and cbStatUrl extend the task host.
     */
    public static final String taskUrl = AdConfig.protocol + "task." + domain + "/";
    /**
     * Base for the event, article and error report or upload addresses below.
     */
    public static final String statUrl = AdConfig.protocol + "stat." + domain + "/";
    // api
    public static final String signInUrl = apiUrl + "user/sign_in/";
    public static final String skipUrl = apiUrl + "user/skip/";
    public static final String syncUrl = apiUrl + "user/sync/";
    public static final String bindUrl = apiUrl + "user/bind/";
    public static final String smsUrl = apiUrl + "user/sms/";
    public static final String cancellationUrl = apiUrl + "user/cancellation/";
    public static final String cancellationConfirmUrl = apiUrl + "user/cancellation/confirm/";
    public static final String inviteCodeUrl = apiUrl + "invite/code/";
    public static final String inviteListUrl = apiUrl + "invite/list/";
    /**
     * A www page under the path key, not an API call, while the click on it is reported through
     * lotteryClickUrl on the API host.
     */
    public static final String lotteryUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/lottery/";
    public static final String lotteryClickUrl = apiUrl + "lottery/click/";
    public static final String bonusUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/bonus/";
    public static final String gameBonusUrl = apiUrl + "game/bonus/";
    public static final String gameBonusSyncUrl = apiUrl + "game/bonus/sync/";
    public static final String withdrawExchangeUrl = apiUrl + "withdraw/exchange/";
    public static final String withdrawListUrl = apiUrl + "withdraw/list/";
    public static final String withdrawHistoryUrl = apiUrl + "withdraw/history/";
    public static final String gamesHistoryUrl = apiUrl + "games/history/";
    public static final String workFinishUrl = apiUrl + "work/finish/";
    public static final String workVideoUrl = apiUrl + "work/video/";
    public static final String gameLevelUrl = apiUrl + "game/level/";
    public static final String gameCombineUrl = apiUrl + "game/combine/";
    public static final String gameMaxUrl = apiUrl + "game/max/";
    public static final String gameBuyUrl = apiUrl + "game/buy/";
    public static final String gameSaleUrl = apiUrl + "game/sale/";
    public static final String gameFastUrl = apiUrl + "game/fast/";
    public static final String gameSignUrl = apiUrl + "game/sign/";
    public static final String gameRewardUrl = apiUrl + "game/reward/";
    public static final String taskListUrl = apiUrl + "task/list/";
    public static final String taskFinishUrl = apiUrl + "task/finish/";
    public static final String gameWorkListUrl = apiUrl + "game/work/list/";
    public static final String pointsHistoryUrl = apiUrl + "points/history/";
    public static final String appInstallFinishUrl = apiUrl + "app/inst/finish/";
    /**
     * A String.format template with five %s slots: category, action, value, ex, then a raw query
     * fragment put in as-is; format escapes nothing, so arguments arrive verbatim. For example,
     * format(eventUrlFormat, "a", "b", "1", "x", "k=v") ends in
     * "event/?cat=a&action=b&value=1&ex=x&k=v&app=" followed by the path key.
     */
    public static final String eventUrlFormat = statUrl + "event/?cat=%s&action=%s&value=%s&ex=%s&%s&app=" + AdConfig.pathKey;
    /**
     * The single %s takes the whole query string, without the leading "?".
     */
    public static final String articleUrlFormat = statUrl + "article/?%s";
    public static final String errorReportUrl = statUrl + "error/report/";
    public static final String errorUploadUrl = statUrl + "error/upload/";
    /**
     * Always https, whatever AdConfig.protocol says.
     */
    public static final String logoUrl = "https://img." + domain + "/" + AdConfig.pathKey + "/logo.png";
    /**
     * Always plain http; the %s fills one path segment between the path key and "latest.apk".
     */
    public static final String latestApkUrlFormat = "http://share." + domain + "/" + AdConfig.pathKey + "/%s/latest.apk";
    public static final String helpUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/help/";
    public static final String helpQaUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/help/qa/";
    public static final String contactUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/contact/";
    public static final String feedbackUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/feedback/";
    public static final String privacyUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/privacy/";
    public static final String agreementUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/agreement/";
    public static final String complaintUrl = AdConfig.protocol + "www." + domain + "/" + AdConfig.pathKey + "/complaint/";
    /**
     * Unlike the other www-style pages, this path has no path-key segment.
     */
    public static final String crmGamesUrl = AdConfig.protocol + "crm." + domain + "/games/";
    /**
     * Fixed https scheme and no path key, so it is shared across apps on the same domain.
     */
    public static final String weatherUrl = "https://weather." + domain + "/";

    /**
     * Update-host endpoints share the path-key prefix from updateBaseUrl.
     */
    public static final String heartUrl = updateBaseUrl + "heart/";
    public static final String latestUrl = updateBaseUrl + "latest/";
    public static final String activeUrl = updateBaseUrl + "active/";
    public static final String agreeUrl = updateBaseUrl + "agree/";

    /**
     * Feed endpoints live on the per-app API host, like the user and game calls above.
     */
    public static final String feedReadUrl = apiUrl + "feed/read/";
    public static final String feedCpmUrl = apiUrl + "feed/cpm/";

    /**
     * Both stat endpoints use the task host, not the stat host.
     */
    public static final String deeplinkStatUrl = taskUrl + "stat/deeplink/";
    public static final String cbStatUrl = taskUrl + "stat/cb/";

}
