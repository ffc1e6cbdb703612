package net.caltano.dragon.invite;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.caltano.conf.AdConfig;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.account.InviteCodeFragment;
import net.caltano.dragon.invite2.InviteFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Income tab, invitee lists, share page and invite-code entry, all driven by server data.
 */
public class InviteIncomeTest extends AppHarness {

    private MainActivity openIncomeTab() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        activity.findViewById(R.id.tab_income).performClick();
        // "2" in the invite count means the stats have loaded, and each test starts from there.
        waitFor(() -> "2".equals(text(activity.findViewById(R.id.tab_content), R.id.income_invite)));
        return activity;
    }

    @Test
    public void incomeTabShowsTheStatsListsAndPopups() throws Exception {
        MainActivity activity = openIncomeTab();
        View tab = activity.findViewById(R.id.tab_content);
        assertEquals("0.1元", text(tab, R.id.income_points));
        assertEquals("50元", text(tab, R.id.income_level));
        assertEquals("1.0倍", text(tab, R.id.invite_speed));
        View today = tab.findViewById(R.id.invite_today_speed);
        // Today's total is direct plus secondary: 0.04 + 0.01 = 0.05.
        assertEquals("0.05元", text(today, R.id.expand_points));
        assertEquals("0.04元", text(today, R.id.direct_points));
        assertEquals("0.01元", text(today, R.id.sub_points));
        // The earlier figures stay hidden until this tap expands them.
        tab.findViewById(R.id.invited_speed).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.invited_old_speed).getVisibility());
        assertEquals("0.05元", text(tab.findViewById(R.id.invited_old_speed), R.id.expand_points));

        tab.findViewById(R.id.invite_total_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前总收益说明", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.dismiss();

        tab.findViewById(R.id.invite_rules).performClick();
        waitFor(() -> top(activity) instanceof InviteIncomeDescFragment);
        ViewGroup desc = (ViewGroup) top(activity).getView().findViewById(R.id.desc_contain);
        // The first rules line names AdConfig.title.
        assertEquals("1. 好友在" + AdConfig.title + "里越活跃，你的收益越多。", ((TextView) desc.getChildAt(0)).getText().toString());
        top(activity).getView().findViewById(R.id.title).performClick();
        waitFor(() -> !(top(activity) instanceof InviteIncomeDescFragment));

        // the invitee list, direct and secondary, and its rules
        tab.findViewById(R.id.invite_code).performClick();
        waitFor(() -> top(activity) instanceof InviteFragment);
        View list = top(activity).getView();
        // The tab titles carry the counts, two direct and one secondary, and the lists below must
        // match them.
        waitFor(() -> "直邀（2）".equals(text(list, R.id.tab_direct)));
        assertEquals("扩散（1）", text(list, R.id.tab_sub));
        RecyclerView users = (RecyclerView) list.findViewById(R.id.invite_list);
        waitFor(() -> users.getChildCount() == 2);
        assertTrue(text(users.getChildAt(0), R.id.user_name).startsWith("好友"));
        // Switching tabs replaces the rows with the single secondary invitee.
        list.findViewById(R.id.tab_sub).performClick();
        waitFor(() -> users.getChildCount() == 1);
        assertEquals("5级", text(users.getChildAt(0), R.id.user_level));
        list.findViewById(R.id.invite_rules_link).performClick();
        waitFor(() -> top(activity) instanceof InviteRewardRulesFragment);
    }

    @Test
    public void sharePageShowsNameCodeAndTheQrCodeOfTheShareUrl() throws Exception {
        signInPastGuide();
        // A wechat login gives the user the name prefix plus the code checked below.
        new UserRequest(app).login("wechat", "share-openid", "auth-code");
        waitFor(() -> UserContext.getInstance(app).getUserInfo().getUsername() != null);
        String code = UserContext.getInstance(app).getUserInfo().getCode();
        MainActivity activity = launch();
        activity.findViewById(R.id.tab_income).performClick();
        activity.findViewById(R.id.invite_qr_code).performClick();
        waitFor(() -> top(activity) instanceof InviteShareFragment);
        View page = top(activity).getView();
        assertEquals("微信用户" + code, text(page, R.id.nickname));
        assertEquals("我的邀请码： " + code, text(page, R.id.invite_code));
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // RGBLuminanceSource takes the packed ARGB ints of the whole bitmap. The decoded text is
        // the share URL.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The URL carries AdConfig.pathKey and the user's code as uid.
        assertTrue(url, url.contains("/" + AdConfig.pathKey + "/?uid=" + code + "&name="));
    }

    @Test
    public void inviteCodeEntryTakesFiveCharactersOnly() throws Exception {
        MainActivity activity = openIncomeTab();
        activity.findViewById(R.id.income_invite).performClick();
        waitFor(() -> top(activity) instanceof InviteCodeFragment);
        View page = top(activity).getView();
        ((EditText) page.findViewById(R.id.input)).setText("AB12");
        page.findViewById(R.id.submit).performClick();
        run(300);
        assertEquals("请正确填写邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(received("/invite/code"));

        ((EditText) page.findViewById(R.id.input)).setText("ZZZZ2");
        page.findViewById(R.id.submit).performClick();
        waitFor(() -> "填写成功".equals(ShadowToast.getTextOfLatestToast()));
        View tab = activity.findViewById(R.id.tab_content);
        assertEquals("用户ZZZZ2", text(tab, R.id.invited_user_nick));
        assertEquals(View.GONE, tab.findViewById(R.id.invite_code).getVisibility());
    }
}
