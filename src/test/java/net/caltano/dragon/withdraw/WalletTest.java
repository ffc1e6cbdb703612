package net.caltano.dragon.withdraw;

import android.Manifest;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserContext;
import net.caltano.conf.user.UserRequest;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.bill.BillFragment;
import net.caltano.dragon.wallet.history.HistoryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppHarness {

    @Test
    public void withdrawChecksThenReportsAndTheListsShowTheRows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInPastGuide();
        MainActivity activity = launch();
        // after the launch's sync, as a user reaches the wallet
        waitFor(() -> UserContext.getInstance(app).isGamesEnabled());
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=withdraw"), "test");
        waitFor(() -> top(activity) instanceof WithdrawFragment);
        View page = top(activity).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        // Six withdraw options are expected.
        waitFor(() -> list.getChildCount() == 6);
        // the first enabled option is selected
        assertTrue(list.getChildAt(0).isSelected());
        assertEquals("0.3", text(list.getChildAt(0), R.id.title));
        assertEquals("新人专享，限提一次", text(page, R.id.desc));
        assertEquals("¥ 0.3", text(page, R.id.score));

        // Before login the submit opens the bind dialog rather than withdrawing.
        page.findViewById(R.id.submit).performClick();
        assertEquals("绑定微信", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        ShadowDialog.getLatestDialog().dismiss();
        // Logging in through UserRequest binds the account; the open page's bind status must
        // update without being reopened.
        new UserRequest(app).login("wechat", "wallet-openid", "auth-code");
        waitFor(() -> "已绑定".equals(text(page, R.id.bind_status)));

        // The third option needs more than the 0.3 balance: submit shows a toast and sends no
        // exchange request.
        list.getChildAt(2).performClick();
        run(50);
        assertTrue(list.getChildAt(2).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        assertEquals("完成试玩赚钱任务可提", text(page, R.id.desc));
        page.findViewById(R.id.submit).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(received("/withdraw/exchange"));

        // The first option takes the whole 0.3 balance, so the shown score drops to ¥ 0.
        list.getChildAt(0).performClick();
        page.findViewById(R.id.submit).performClick();
        waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "¥ 0".equals(text(page, R.id.score)));

        page.findViewById(R.id.history_button).performClick();
        waitFor(() -> top(activity) instanceof BillFragment);
        RecyclerView bills = (RecyclerView) top(activity).getView().findViewById(R.id.recyclerView);
        // Two bills: row 0 is the +0.3 credit, row 1 the -0.3 withdrawal with its status.
        waitFor(() -> bills.getChildCount() == 2);
        assertEquals("+0.3元", text(bills.getChildAt(0), R.id.points));
        assertEquals("微信提现", text(bills.getChildAt(1), R.id.title));
        assertEquals("-0.3元", text(bills.getChildAt(1), R.id.points));
        assertEquals("审核中", text(bills.getChildAt(1), R.id.status));

        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=games_history"), "test");
        waitFor(() -> top(activity) instanceof HistoryFragment);
        View history = top(activity).getView();
        RecyclerView records = (RecyclerView) history.findViewById(R.id.records);
        waitFor(() -> records.getChildCount() == 2);
        assertEquals("微信提现打款", text(records.getChildAt(1), R.id.title));
        assertEquals("+0.3元", text(records.getChildAt(1), R.id.amount));
        // After the withdrawal nothing is usable and 0.3 is shown as used.
        assertEquals("0元", text(history, R.id.usable));
        assertEquals("0.3元", text(history, R.id.use));
    }
}
