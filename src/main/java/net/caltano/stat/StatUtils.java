package net.caltano.stat;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.d.openid.IOpenID;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.caltano.util.SignUtils;

/**
 * Device facts from Android's public APIs. loadDeviceInfo() keeps the application context that
 * the getters without a context use; before it they give "".
 */
public class StatUtils {
    public static String channel = "default";
    public static String imsi = "";
    public static String phoneNumber = "";
    public static int versionCode;

    private static Context sContext;
    private static String imei = "";
    private static String simSerial = "";
    private static String versionName = "";
    private static String userAgent;
    private static volatile String oaid;

    public static void loadDeviceInfo(Context context) {
        sContext = context.getApplicationContext();
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = str(info.versionName);
        } catch (Exception e) {
            // own package: always there
        }
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || ContextCompat.checkSelfPermission(sContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // each may throw SecurityException on newer systems
        try {
            imei = str(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (Exception e) {
        }
        try {
            imsi = str(tm.getSubscriberId());
            simSerial = str(tm.getSimSerialNumber());
        } catch (Exception e) {
        }
        try {
            phoneNumber = str(tm.getLine1Number());
        } catch (Exception e) {
        }
    }

    public static String getImei() {
        return imei;
    }

    public static String getSimSerial() {
        return simSerial;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getSimOperator() {
        if (sContext == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : str(tm.getSimOperator());
    }

    public static String getAndroidId(Context context) {
        return str(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The Android id, or a random id when there is none, kept in the "stat" preferences. */
    public static String getUserId() {
        if (sContext == null) {
            return "";
        }
        SharedPreferences preferences = sContext.getSharedPreferences("stat", Context.MODE_PRIVATE);
        String userId = preferences.getString("uid", null);
        if (userId == null) {
            userId = getAndroidId(sContext);
            if (userId.isEmpty()) {
                userId = UUID.randomUUID().toString();
            }
            preferences.edit().putString("uid", userId).apply();
        }
        return userId;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** "wifi", "mobile" ..., or "none" without a connection. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName().toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            // no ACCESS_NETWORK_STATE
        }
        return "none";
    }

    public static String fetchUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = str(System.getProperty("http.agent"));
            }
        }
        return userAgent;
    }

    /** The main facts as a URL-encoded query string, without a leading "?". */
    public static String getStatParams() {
        return "uid=" + encode(getUserId())
                + "&imei=" + encode(imei)
                + "&android_id=" + encode(sContext == null ? "" : getAndroidId(sContext))
                + "&app_ver=" + versionCode
                + "&channel=" + encode(channel)
                + "&brand=" + encode(Build.BRAND)
                + "&model=" + encode(Build.MODEL)
                + "&os_ver=" + Build.VERSION.SDK_INT;
    }

    /**
     * The OAID from the system's open-id service (IOpenID), asked once; "" when it is not there.
     * The answer comes on the main thread, so only other threads wait for it, briefly.
     */
    public static String getOaid() {
        final Context context = sContext;
        if (oaid != null || context == null) {
            return str(oaid);
        }
        oaid = "";
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return oaid;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    oaid = str(IOpenID.OpenIdStub.asInterface(service).getOpenId(context.getPackageName(), getSignatureSha1(context), "OUID"));
                } catch (Exception e) {
                }
                latch.countDown();
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) && Looper.myLooper() != Looper.getMainLooper()) {
                latch.await(500, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
        }
        return oaid;
    }

    private static String getSignatureSha1(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return SignUtils.digest("SHA1", info.signatures[0].toByteArray());
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(str(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }
}
