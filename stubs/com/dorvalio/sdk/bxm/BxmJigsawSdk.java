// Stand-in for the bxm jigsaw plug-in that JigsawAdSpot loads by name through PluginLoader:
// a small button in the container; a click asks for a reward video and shows it once loaded.
package com.dorvalio.sdk.bxm;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.sdk.IJigsawSdk;
import com.dorvalio.sdk.IRewardAdInfo;

public class BxmJigsawSdk extends IJigsawSdk {
    private TextView mButton;
    private boolean mWaiting;

    @Override
    public void init(Activity activity, ViewGroup view, String appId, String appKey) {
        mButton = new TextView(activity);
        mButton.setText("拼图");
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(Color.rgb(255, 140, 0));
        mButton.setPadding(24, 12, 24, 12);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnJigsawRewardListener != null && !mWaiting) {
                    mWaiting = true;
                    mOnJigsawRewardListener.onStart();
                    mOnJigsawRewardListener.loadVideo();
                }
            }
        });
        view.addView(mButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onVideoLoaded() {
        if (mWaiting && mOnJigsawRewardListener != null) {
            mOnJigsawRewardListener.showVideo();
        }
    }

    @Override
    public void onVideoShow(IRewardAdInfo adInfo) {
        finish("拼图");
    }

    @Override
    public void onVideoError(int error) {
        finish("拼图（暂无视频）");
    }

    private void finish(String text) {
        if (mWaiting) {
            mWaiting = false;
            mButton.setText(text);
            if (mOnJigsawRewardListener != null) {
                mOnJigsawRewardListener.onStop();
            }
        }
    }
}
