/*
 * Hosts a web game center. Each resume checks permissions and device ids, then loads the signed
 * home page into the WebView once and fetches tips and gif JSON for it. As pages load, the chrome
 * client's progress callback refreshes the title, and checkTaskUrl spots a task page by its
 * task_id, then refetches that task's tips. Page script calls JavascriptBridge as "dysdk", and
 * download progress returns through onDownloadProgress as a call to the page's onProgress
 * function. taskId is shared state read by the URL check, the gif cache name and the tips click.
 */
package net.caltano.dragon.games;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;

import java.io.File;

import net.caltano.base.MainApplication;
import net.caltano.conf.ApiUrls;
import net.caltano.conf.alert.DialogInfo;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.R;
import net.caltano.stat.StatCompat;
import net.caltano.stat.StatUtils;
import net.caltano.fragment.BaseFragment;
import net.caltano.util.ViewUtils;
import net.caltano.view.web.DownloadHandler;
import net.caltano.view.web.FullscreenChromeClient;
import net.caltano.view.web.PageWebViewClient;
import net.caltano.view.web.WebViewHelper;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GamesFragment extends BaseFragment implements View.OnClickListener, ProgressListener, FullscreenChromeClient.ProgressListener {

    private WebView webView;
    private TextView titleView;
    private TextView tipsView;
    private GifImageView gifView;

    private UserContext userInfo;
    /**
     * Id parsed from the current task page URL, or null on other pages; it picks the tips
     * endpoint, the gif file name and the tips link.
     */
    private String taskId;
    /**
     * When false, destroying this fragment also finishes its activity.
     */
    private boolean finishOnDestroy = true;
    /**
     * Keeps the home page from loading more than once across resumes; it is set only once a device
     * id is available.
     */
    private boolean loaded = false;

    private void showPermissionDialog() {
        DialogInfo dialogInfo = new DialogInfo(
                "安全提示",
                "gydragon://action?target=request_permission",
                "设置");
        // When the rationale should not be shown, the positive button switches to opening this
        // app's settings page, where permissions can be granted by hand.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            dialogInfo.setMessage("小游戏需要获得权限才能正确获得收入数据");
        } else {
            dialogInfo.setMessage("小游戏需要获得权限才能正确获得收入数据\n请在应用详情页面点击权限管理并打开所有权限");
            dialogInfo.setPosIntent("package:" + getContext().getPackageName()
                    + "#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;launchFlags=272629760;end");
            dialogInfo.setPosLabel("手动设置");
        }
        // With an OAID the negative button retries the request; without one it goes back, since
        // onResume cannot load the page without IMEI or OAID.
        if (!TextUtils.isEmpty(StatUtils.getOaid())) {
            dialogInfo.setNegIntent("gydragon://action?target=request_permission");
            dialogInfo.setNegLabel("取消");
        } else {
            dialogInfo.setNegIntent("gydragon://action?target=back");
            dialogInfo.setNegLabel("退出");
        }
        showDialog(dialogInfo);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_games;
    }

    // Switches the tips/gif data between the home page and the task page shown in the web view
    private void checkTaskUrl() {
        String url = webView.getUrl();
        // Only task-page URLs that carry a task_id parameter count as a task page; any other URL
        // falls through to the home case.
        if (url.startsWith("https://h5.ads66.com/v2/tasks.html") && url.contains("task_id=")) {
            if (TextUtils.isEmpty(taskId) || !url.contains("task_id=" + taskId)) {
                // For "...?task_id=42&x=1", start points just after "task_id=" and end at the '&',
                // giving "42"; with no '&' the id runs to the end of the URL.
                int start = url.indexOf("task_id=") + "task_id=".length();
                int end = url.indexOf('&', start);
                String id;
                if (end != -1) {
                    id = url.substring(start, end);
                } else {
                    id = url.substring(start);
                }
                // The contains check above can match a prefix, such as task_id=4 inside
                // task_id=42, so the parsed id is compared exactly before refetching.
                if (!id.equals(taskId)) {
                    taskId = id;
                    loadData(ApiUrls.crmGamesUrl + "task/?" + StatUtils.getStatParams() + "&task_id=" + taskId);
                    Log.d("GamesFragment", taskId);
                }
            }
        } else {
            // Clearing taskId means the home tips are refetched only once when leaving a task
            // page, not on each later progress event.
            if (!TextUtils.isEmpty(taskId)) {
                taskId = null;
                loadData(ApiUrls.crmGamesUrl + "home/?" + StatUtils.getStatParams());
            }
        }
    }

    /**
     * A gif that fails to decode is only logged; the view keeps whatever it showed before.
     */
    private void showGif(GifImageView imageView, File file) {
        try {
            imageView.setImageDrawable(new GifDrawable(file));
            Log.d("GamesFragment", file.toString());
        } catch (Exception e) {
            Log.e("GamesFragment", e.getMessage(), e);
        }
    }

    /**
     * Fetches JSON and shows its "tips" as HTML and its "gif" as an animation; a missing key hides
     * the matching view.
     */
    private void loadData(String url) {
        HttpCallback callback = new HttpCallback() {
            public void onJsonLoaded(String s, JSONObject jsonObject, com.a.b.c status) {
                Log.d("GamesFragment", s);
                try {
                    if (jsonObject != null) {
                        if (jsonObject.has("tips")) {
                            String tips = jsonObject.getString("tips");
                            ViewUtils.setHtmlText(tipsView, tips);
                            tipsView.setVisibility(View.VISIBLE);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                        if (jsonObject.has("gif")) {
                            String gif = jsonObject.getString("gif");
                            Context context = GamesFragment.this.getContext();
                            // The name uses taskId as it is when the response arrives; on the home
                            // page string concatenation makes it "_null.gif".
                            File imageFile = MainApplication.getExternalFile("games", "_" + taskId + ".gif");
                            // A gif already on disk is reused, so each task's image is downloaded
                            // at most while its file is absent.
                            if (!imageFile.exists()) {
                                new HttpRequest(context).download(gif, imageFile, new com.a.b.b() {
                                    public void onFileLoaded(String s, File file, com.a.b.c status) {
                                        Log.d("GamesFragment", s);
                                        showGif(gifView, file);
                                    }

                                    @Override
                                    public void callback(String s, Object o, com.a.b.c status) {
                                        onFileLoaded(s, (File) o, status);
                                    }
                                });
                            } else {
                                showGif(gifView, imageFile);
                            }
                            // Made visible at once, before any download finishes.
                            gifView.setVisibility(View.VISIBLE);
                        } else {
                            gifView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("GamesFragment", e.getMessage(), e);
                }
            }

            @Override
            public void callback(String s, Object o, com.a.b.c status) {
                onJsonLoaded(s, (JSONObject) o, status);
            }
        };
        // Sends the web view's current page as the Referer of the tips request.
        callback.header("Referer", webView.getUrl());
        new HttpRequest(tipsView).fetch(url, JSONObject.class, callback);
    }

    public GamesFragment setFinishOnDestroy(boolean finishOnDestroy) {
        this.finishOnDestroy = finishOnDestroy;
        return this;
    }

    @Override
    public void onDownloadProgress(String url, int notificationType, int progress) {
        // The URL goes through toJsStringLiteral, so characters such as quotes in it cannot break
        // the generated onProgress(...) call.
        final String javaScriptString = String.format("javascript:onProgress(%s,%d,%d)", toJsStringLiteral(url), notificationType, progress);
        Log.d("GamesFragment", "javaScriptString = " + javaScriptString);
        // WebView calls must run on the UI thread, so the script load is posted to the view
        // instead of run on the caller's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javaScriptString);
            }
        });
    }

    private static String toJsStringLiteral(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public void onProgressChanged(int progress) {
        String title = webView.getTitle();
        // Empty titles, or ones that start with "http", are skipped, so the task check waits until
        // the page has a real title.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            titleView.setText(title);
            checkTaskUrl();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and the title both act as back.
        if (v.getId() == R.id.btn_action_back || v.getId() == R.id.title) {
            consumeBack();
        } else if (v.getId() == R.id.tips) {
            // Opens the details page for the home page, or for the current task when one is set.
            if (TextUtils.isEmpty(taskId)) {
                DeepLinkRegistry.open(v.getContext(), ApiUrls.crmGamesUrl + "home/details/?" + StatUtils.getStatParams());
            } else {
                DeepLinkRegistry.open(v.getContext(), ApiUrls.crmGamesUrl + "task/details/?" + StatUtils.getStatParams() + "&task_id=" + taskId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finishOnDestroy) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If either permission is missing, the dialog is shown again on every resume.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("GamesFragment", "shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE));
            showPermissionDialog();
        }
        if (TextUtils.isEmpty(StatUtils.getImei())) {
            StatUtils.loadDeviceInfo(getContext());
        }
        // If neither IMEI nor OAID is known, loaded stays false and the load is retried on the
        // next resume.
        if (!loaded) {
            if (!TextUtils.isEmpty(StatUtils.getImei()) || !TextUtils.isEmpty(StatUtils.getOaid())) {
                loaded = true;
                String url = GamesUtils.getHomeUrl(getContext());
                webView.loadUrl(url);
                loadData(ApiUrls.crmGamesUrl + "home/?" + StatUtils.getStatParams());
                StatCompat.onEvent("games");
            } else {
                StatCompat.onEvent("games_error");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();

        titleView = view.findViewById(R.id.title);
        tipsView = view.findViewById(R.id.tips);
        gifView = view.findViewById(R.id.gif_view);
        webView = view.findViewById(R.id.webview);

        userInfo = UserContext.getInstance(context);
        titleView.setText("游戏中心");
        titleView.setOnClickListener(this);
        tipsView.setOnClickListener(this);

        // 开启js
        webView.getSettings().setJavaScriptEnabled(true);
        PageWebViewClient webViewClient = new PageWebViewClient(context);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new FullscreenChromeClient(getActivity(), (ViewGroup) view, this));
        webView.setDownloadListener(new DownloadHandler(context));
        WebViewHelper.configure(webView);

        // The suffix lets the page tell it is running inside this app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString().concat(";duoyou-ad-android"));
        // Exposes the bridge to page script as "dysdk", with this fragment receiving its download
        // progress.
        webView.addJavascriptInterface(new JavascriptBridge(context, this), "dysdk");
    }

    @Override
    public boolean consumeBack() {
        // Back steps through web history first, and the method always reports the press as
        // handled.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.consumeBack();
        }
        return true;
    }
}
