// Stand-in for the kuaishou ad SDK (com.kwad.sdk.api): only what com.dorvalio.sdk.kuaishou calls.
// Loads are answered on the main looper with plain ads built from the request; nothing is fetched.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KsAdSDK {
    private static final long SPLASH_MILLIS = 3000;
    private static SdkConfig sConfig;
    private static Handler sHandler;
    private static final KsLoadManager sLoadManager = new LoadManager();

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    private static void post(Runnable r) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(r);
    }

    private static class LoadManager implements KsLoadManager {
        @Override
        public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
            final boolean inited = sConfig != null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!inited) {
                        listener.onError(-1, "sdk not init");
                        return;
                    }
                    List<KsNativeAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new NativeAd("快手广告 " + scene.posId + "-" + (i + 1)));
                    }
                    listener.onNativeAdLoad(ads);
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
            final boolean inited = sConfig != null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!inited) {
                        listener.onError(-1, "sdk not init");
                        return;
                    }
                    List<KsRewardVideoAd> ads = new ArrayList<>();
                    for (int i = 0; i < scene.adNum; i++) {
                        ads.add(new RewardVideoAd());
                    }
                    listener.onRequestResult(ads.size());
                    listener.onRewardVideoAdLoad(ads);
                }
            });
        }

        @Override
        public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
            final boolean inited = sConfig != null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!inited) {
                        listener.onError(-1, "sdk not init");
                        return;
                    }
                    listener.onRequestResult(1);
                    listener.onSplashScreenAdLoad(new SplashAd("快手开屏广告 " + scene.posId));
                }
            });
        }
    }

    private static class NativeAd implements KsNativeAd {
        private final String description;

        NativeAd(String description) {
            this.description = description;
        }

        @Override
        public List<KsImage> getImageList() {
            List<KsImage> images = new ArrayList<>();
            images.add(new KsImage() {
                @Override
                public String getImageUrl() {
                    return ""; // the stand-in has no pictures
                }
            });
            return images;
        }

        @Override
        public String getAdDescription() {
            return description;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked(view, NativeAd.this);
                    }
                });
            }
            if (container.isAttachedToWindow()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShow(NativeAd.this);
                    }
                });
            } else {
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onAdShow(NativeAd.this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
    }

    private static class RewardVideoAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            // plays nothing: start, end, reward, close
            post(new Runnable() {
                @Override
                public void run() {
                    l.onVideoPlayStart();
                    l.onVideoPlayEnd();
                    l.onRewardVerify();
                    l.onPageDismiss();
                }
            });
        }
    }

    private static class SplashAd implements KsSplashScreenAd {
        private final String title;

        SplashAd(String title) {
            this.title = title;
        }

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            final TextView view = new TextView(context);
            view.setText(title);
            view.setTextColor(Color.WHITE);
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(255, 80, 0));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
            final Runnable end = new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowEnd();
                }
            };
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShowStart();
                    v.postDelayed(end, SPLASH_MILLIS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(end);
                }
            });
            return view;
        }
    }
}
