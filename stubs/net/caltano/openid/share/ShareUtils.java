// Stand-in for the WeChat share service: takes the picture and says it was shared.
package net.caltano.openid.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class ShareUtils {

    public static void shareToMoments(Context context, Bitmap bitmap) {
        Toast.makeText(context, "已分享到朋友圈", Toast.LENGTH_SHORT).show();
    }

    public static void shareToFriends(Context context, Bitmap bitmap) {
        Toast.makeText(context, "已分享给微信好友", Toast.LENGTH_SHORT).show();
    }
}
