package net.caltano.conf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import net.caltano.conf.link.DeepLinkRegistry;

public abstract class ConfigDeepLinkHandler implements DeepLinkRegistry.DeepLinkHandler {

    protected abstract BaseModel createModel(Context context);

    @Override
    public int handleUri(Context context, Uri uri, String action) {
        BaseModel model = createModel(context);
        boolean r = false;
        int rcode = -1;
        String name = uri.getQueryParameter("name");
        switch (uri.getPath()) {
            case "/query":
                Object value = model.getValue(name);
                if (value instanceof Boolean) {
                    r = (boolean) value;
                } else if (value instanceof Integer) {
                    rcode = (int) value;
                } else if (value instanceof String || value == null) {
                    String a = uri.getQueryParameter("action");
                    if (!TextUtils.isEmpty(a)) {
                        switch (a) {
                            case "null":
                                r = value == null;
                                break;
                            case "not_null":
                                r = value != null;
                                break;
                            case "empty":
                                r = TextUtils.isEmpty((String) value);
                                break;
                            case "not_empty":
                                r = !TextUtils.isEmpty((String) value);
                                break;
                            case "equals":
                                r = TextUtils.equals(uri.getQueryParameter("value"), (String) value);
                                break;
                            case "not_equals":
                                r = !TextUtils.equals(uri.getQueryParameter("value"), (String) value);
                                break;
                        }
                    }
                }
                break;
            case "/set":
                String t = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(t)) {
                    String v = uri.getQueryParameter("value");
                    switch (t) {
                        case "int":
                            model.putValue(name, Integer.valueOf(v));
                            r = false;
                            rcode = 0;
                            break;
                        case "double":
                            model.putValue(name, Double.valueOf(v));
                            r = false;
                            rcode = 0;
                            break;
                        case "float":
                            model.putValue(name, Float.valueOf(v));
                            r = false;
                            rcode = 0;
                            break;
                        case "bool":
                            // the stored flag itself decides the result
                            r = Boolean.valueOf(v);
                            model.putValue(name, r);
                            break;
                        case "string":
                            model.putValue(name, v);
                            r = false;
                            rcode = 0;
                            break;
                    }
                }
                break;
            case "/reset":
                model.onReset();
                r = false;
                break;
        }
        return r ? 0 : rcode;
    }
}
