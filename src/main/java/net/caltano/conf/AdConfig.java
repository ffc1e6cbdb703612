package net.caltano.conf;

/**
 * 构建常量：服务器地址、应用名称与广告位配置。
 * The hosts lie on the reserved .example domain; no real key, account or host is kept here.
 */
public class AdConfig {
    public static final String protocol = "http://";
    public static final String domain = "gydragon.example";
    public static final String appKey = "api";
    public static final String pathKey = "dragon";
    public static final String adxUrlFormat = protocol + "adx." + domain + "/ad/%s/";

    public static final String title = "恐龙世界";
    public static final String appName = "恐龙世界";
    /**
     * The shown names of the bonus currency and the cash unit.
     */
    public static final String bonusName = "分红币";
    public static final String currencyName = "元";

    public static final String wechatAppId = "wx-app-id";
    public static final String gdtAppId = "qq-app-id";
    public static final String secretKey = "jigsaw-key";
    public static final String adSlotId = "1000";
    public static final String douyinSlotKey = "2000";
    public static final String sdkSignature = "games-sign";

    // 广告来源列表：逗号分隔，依次尝试
    public static final String interstitialSources = "kuaishou";
    /**
     * Comma-separated like the list above. A single entry means a single source.
     */
    public static final String exSources = "api";
    public static final String rewardSources = "kuaishou_reward";

    public static final String splashSlotId = "3000";
    public static final String splashSlotIdAlt = "3001";
    public static final String feedSlotId = "4000";
    public static final String feedSlotIdAlt = "4001";
    public static final String fullScreenSlotId = "5000";
    public static final String fullScreenSlotIdAlt = "5001";
    public static final String rewardSlotId = "6000";
    public static final String rewardSlotIdAlt = "6001";
    public static final String toutiaoSlotId = "7000";
    public static final String toutiaoExAppId = "7100";
    public static final String toutiaoExKey = "7101";
    public static final String toutiaoExSlotId = "7102";
    public static final String toutiaoRewardAppId = "7200";
    public static final String toutiaoRewardKey = "7201";
    public static final String toutiaoRewardSlotId = "7202";
    public static final String gdtExAppId = "8100";
    public static final String gdtExPosId = "8101";
    public static final String gdtExSlotId = "8102";
    public static final String gdtRewardAppId = "8200";
    public static final String gdtRewardPosId = "8201";
    public static final String gdtRewardSlotId = "8202";
    public static final String interstitialAppId = "9000";
    public static final String interstitialKey = "9001";
    public static final String interstitialSlotId = "9002";
    public static final String interstitialSlotIdAlt = "9003";
    public static final String interstitialGdtAppId = "9100";
    public static final String interstitialGdtPosId = "9101";
}
