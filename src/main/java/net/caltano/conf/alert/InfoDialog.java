/*
 * Shows a DialogInfo as a dialog whose buttons open links through DeepLinkRegistry. onCreate sets
 * the layout, finds the views, fills them from the info and then binds the listeners; each step
 * needs the one before it. The confirm button either opens the resolved link and closes, or, for
 * info coming from "update", starts a download with a visible progress bar and stays open. The
 * cancel button opens the negative link. Any dismiss also opens the dismiss link.
 */
package net.caltano.conf.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.util.AppListHelper;
import net.caltano.util.AppUpdateUtils;
import net.caltano.util.ViewUtils;

public class InfoDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;
    private ProgressBar progressBar;
    private DialogInfo info;

    /**
     * The owner activity is stored because the link and download calls need an Activity rather
     * than the dialog's own context.
     */
    public InfoDialog(Activity context, DialogInfo info) {
        super(context, R.style.dialog_app);
        setOwnerActivity(context);
        this.info = info;
    }

    private void bindListeners() {
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Touch-outside cancel follows the info's cancelable flag.
        setCanceledOnTouchOutside(info.isCancelable());
        setOnCancelListener(this);
    }

    /**
     * Empty or null text hides the view entirely, so a dialog with no negative label shows no
     * negative button.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            ViewUtils.setHtmlText(view, text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void fillViews() {
        setTextOrHide(titleView, info.getTitle());
        setTextOrHide(messageView, info.getMessage());
        if (!TextUtils.isEmpty(info.getImage())) {
            // The image is shown as an icon on the title view, not in a separate view.
            ViewUtils.setTopIconByName(titleView, info.getImage());
        }
        setTextOrHide(yesButton, info.getPosLabel());
        setTextOrHide(noButton, info.getNegLabel());
        // The divider is hidden with the negative button so a lone confirm button does not sit
        // next to a stray line.
        if (TextUtils.isEmpty(info.getNegLabel())) {
            findViewById(R.id.split).setVisibility(View.GONE);
        }
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void dismiss() {
        // Runs after every close, including button clicks, so a click can open both its own link
        // and the dismiss link.
        super.dismiss();
        DeepLinkRegistry.open(getOwnerActivity(), info.getDismissIntent());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back press or on a touch outside when that is allowed. The dialog then also
        // closes through dismiss, which opens the dismiss link as well.
        DeepLinkRegistry.open(getOwnerActivity(), info.getNegIntent());
    }

    @Override
    public void onClick(View view) {
        final Activity context = getOwnerActivity();
        if (view.getId() == R.id.yes) {
            // For update info the dialog stays open, hides the message and hands the progress bar
            // to the download so it can show progress.
            if ("update".equals(info.getFrom())) {
                progressBar.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                String link = info.resolvePosIntent(context);
                AppListHelper.download(context, link, progressBar);
            } else {
                String link = info.resolvePosIntent(context);
                DeepLinkRegistry.open(context, link);
                dismiss();
            }
        } else {
            // Any view other than the confirm button is treated as the negative choice.
            DeepLinkRegistry.open(context, info.getNegIntent());
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        findViews();
        fillViews();
        bindListeners();
        // Update dialogs get the update machinery prepared as soon as they are created, unless it
        // is already ready.
        if ("update".equals(info.getFrom())) {
            if (!AppUpdateUtils.isReady(getContext())) {
                AppUpdateUtils.prepare(getOwnerActivity());
            }
        }
    }

}
