package net.caltano.dragon.account;

import android.app.Dialog;
import android.net.Uri;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.MainPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppHarness {

    @Test
    public void newUserAgreesAndIsSignedIn() throws Exception {
        MainActivity activity = launch();
        assertTrue(top(activity) instanceof LoginFragment);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        agreement.findViewById(net.caltano.dragon.R.id.yes).performClick();
        waitFor(() -> UserContext.getInstance(app).isLoggedIn());
        waitFor(() -> activity.getSupportFragmentManager().getFragments().get(0) instanceof MainPager);
        assertNotNull(UserContext.getInstance(app).getUserInfo().getCode());
    }

    @Test
    public void signOutClearsTheUser() throws Exception {
        signIn();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=sign_out"), "test");
        assertFalse(UserContext.getInstance(app).isLoggedIn());
    }
}
