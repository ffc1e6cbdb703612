package net.caltano.conf.user;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.dragon.AppHarness;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UserRequestTest extends AppHarness {

    /** A request that fails calls back with its status instead of throwing. */
    @Test
    public void aFailedRequestEndsWithItsStatus() throws Exception {
        signIn();
        List<String> calls = new ArrayList<>();
        UserRequest.ResponseCallback callback = new UserRequest.ResponseCallback() {
            @Override
            public void onError(int code) {
                calls.add("end " + code);
            }

            @Override
            public void onSuccess(int count) {
                calls.add("success " + count);
            }
        };
        // the server refuses: its code, no success
        new UserRequest(app, callback).requestWithdraw("none");
        // The callback comes after background work, so the test waits for it.
        waitFor(() -> !calls.isEmpty());
        assertEquals("[end -2]", calls.toString());

        // the server can't be reached: -1
        calls.clear();
        // Nothing listens on port 1 on loopback, so the request can't connect. Later requests read
        // default_ip, so this redirects them.
        AdsConfig.getInstance(app).putValue("default_ip", "127.0.0.1:1");
        new UserRequest(app, callback).requestWithdrawList();
        waitFor(() -> !calls.isEmpty());
        assertEquals("[end -1]", calls.toString());
    }
}
