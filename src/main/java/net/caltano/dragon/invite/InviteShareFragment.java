/*
 * Builds a share card for inviting friends: the user's avatar, nickname, invite code and a QR code
 * that encodes a share link. Tapping a share button snapshots the card container into a bitmap and
 * passes it to ShareUtils for sharing to moments or to friends. Both the QR bitmap and the
 * snapshot belong to this fragment and are recycled in onDestroy.
 */
package net.caltano.dragon.invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.net.URLEncoder;

import net.caltano.conf.AdConfig;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserInfo;
import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.openid.share.ShareUtils;
import net.caltano.util.BitmapUtils;
import net.caltano.util.ViewUtils;

public class InviteShareFragment extends BaseFragment implements View.OnClickListener {

    private View shareView;
    private ImageView qrImage;
    private Bitmap captureBitmap;
    private Bitmap qrBitmap;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_invite_share;
    }

    /**
     * The card is captured only on the first share, and later shares reuse the same bitmap.
     * Anything that changes in the card after that first capture does not appear in later shares.
     */
    private Bitmap captureView() {
        if (captureBitmap == null) {
            captureBitmap = BitmapUtils.fromView(shareView);
        }
        return captureBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.share_pyq:
                ShareUtils.shareToMoments(v.getContext(), captureView());
                break;
            case R.id.share_friends:
                ShareUtils.shareToFriends(v.getContext(), captureView());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either bitmap may still be null, for example when no share button was ever tapped, hence
        // the checks.
        if (captureBitmap != null) {
            captureBitmap.recycle();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.share_friends).setOnClickListener(this);
        view.findViewById(R.id.share_pyq).setOnClickListener(this);

        qrImage = (ImageView) view.findViewById(R.id.qrcode);

        shareView = view.findViewById(R.id.qr_contain);

        UserInfo userInfo = UserContext.getInstance(context).getUserInfo();

        ViewUtils.loadImage((ImageView) view.findViewById(R.id.logo), userInfo.getProfilePic());
        ViewUtils.setTextById(view, R.id.nickname, userInfo.getUsername());
        ViewUtils.setTextById(view, R.id.invite_code, "我的邀请码： " + userInfo.getCode());

        // The QR code is generated square at the image view's width, for example 300 by 300 if the
        // view is 300 wide.
        int qrWidth = ViewUtils.getViewWidth(qrImage);

        String username=userInfo.getUsername();
        // The name and picture are URL-encoded so they fit safely in query parameters. If encoding
        // throws, the raw value is kept and the link is still built.
        try {
            username= URLEncoder.encode(username,"utf-8");
        }catch (Exception ignore){}

        String pic=userInfo.getProfilePic();
        try {
            pic=URLEncoder.encode(pic,"utf-8");
        }catch (Exception ignore){}

        // The link carries the invite code as uid, plus the encoded nickname and avatar, under a
        // path segment from AdConfig.pathKey.
        String url = "http://share.example/" + AdConfig.pathKey + "/?uid="+userInfo.getCode()+"&name="+username+"&pic="+pic;

        qrBitmap = BitmapUtils.createQrCode(url, qrWidth, qrWidth);

        qrImage.setImageBitmap(qrBitmap);
    }
}
