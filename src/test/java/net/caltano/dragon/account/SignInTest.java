package net.caltano.dragon.account;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.MainPager;
import net.caltano.dragon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in flows run against the harness's local server. Each test checks the stored UserContext,
 * not only the screen.
 */
public class SignInTest extends AppHarness {

    @Test
    public void newUserAgreesAndIsSignedIn() throws Exception {
        MainActivity activity = launch();
        // A launch with no signed-in user opens on the login page, with the agreement dialog on
        // top.
        assertTrue(top(activity) instanceof LoginFragment);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        agreement.findViewById(R.id.yes).performClick();
        // Agreeing is enough to sign the user in, and the code checked below comes from that
        // sign-in.
        waitFor(() -> UserContext.getInstance(app).isLoggedIn());
        waitFor(() -> activity.getSupportFragmentManager().getFragments().get(0) instanceof MainPager);
        assertNotNull(UserContext.getInstance(app).getUserInfo().getCode());
    }

    @Test
    public void signOutClearsTheUser() throws Exception {
        signIn();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=sign_out"), "test");
        // This is asserted without waiting, so the sign-out link must clear the user within
        // openUri.
        assertFalse(UserContext.getInstance(app).isLoggedIn());
    }

    @Test
    public void wechatLoginSignsIn() throws Exception {
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=wechat"), "test");
        waitFor(() -> UserContext.getInstance(app).isLoggedIn());
        assertTrue(received("/user/sign_in/"));
        // A wechat sign-in names the user with a fixed prefix, which InviteIncomeTest also relies
        // on.
        assertTrue(UserContext.getInstance(app).getUserInfo().getUsername().startsWith("微信用户"));
        waitFor(() -> activity.getSupportFragmentManager().getFragments().get(0) instanceof MainPager);
    }

    @Test
    public void phoneLoginAsksForACodeAndChecksTheInput() throws Exception {
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=phone"), "test");
        run(100);
        TextView phone = activity.findViewById(R.id.phone_input), code = activity.findViewById(R.id.code_input);
        // Ten digits: both the code button and submit must refuse this before any request is sent.
        phone.setText("1380013800");
        activity.findViewById(R.id.get_code_button).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        // An 11-digit phone with a 3-digit code is still refused, because a code needs 4 digits.
        code.setText("123");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(received("/user/sms/") || received("/user/bind/"));

        activity.findViewById(R.id.get_code_button).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送："));
        // The toast is a 7-character prefix followed by the code, so substring(7) yields the code
        // itself.
        code.setText(ShadowToast.getTextOfLatestToast().substring(7));
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> UserContext.getInstance(app).isLoggedIn());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("/user/bind/") && r.contains("phone=13800138000")));
    }

    @Test
    public void cancellationReachesTheServer() throws Exception {
        signIn();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=cancellation"), "test");
        // The first request only opens the confirm dialog. The account stays until yes is clicked.
        waitFor(() -> received("/user/cancellation/") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> received("/user/cancellation/confirm/"));
        waitFor(() -> "账号已注销".equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.message)).getText())));
        // This second yes dismisses the done message. It is asserted without waiting, so the user
        // must be logged out on the click itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(UserContext.getInstance(app).isLoggedIn());
    }
}
