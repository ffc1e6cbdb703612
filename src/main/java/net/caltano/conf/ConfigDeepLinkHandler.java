/*
 * Runs deep-link commands against a BaseModel supplied by a subclass: path "/query" reads the key
 * in "name", "/set" writes it with a "type" tag, and "/reset" calls onReset. The return is 0 when
 * result ends true, otherwise code, which starts at -1. A stored true returns 0 and false returns
 * -1, a stored Integer is returned as is, and a String or missing value is tested by the "action"
 * condition.
 */
package net.caltano.conf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import net.caltano.conf.link.DeepLinkRegistry;

public abstract class ConfigDeepLinkHandler implements DeepLinkRegistry.DeepLinkHandler {

    /**
     * Called again on every handleUri, so subclasses return the model they want commands to act
     * on.
     */
    protected abstract BaseModel createModel(Context context);

    @Override
    public int handleUri(Context context, Uri uri, String action) {
        BaseModel model = createModel(context);
        boolean result = false;
        int code = -1;
        String name = uri.getQueryParameter("name");
        // Any other path leaves result false and code -1, so the method returns -1.
        switch (uri.getPath()) {
            case "/query":
                Object value = model.getValue(name);
                if (value instanceof Boolean) {
                    result = (boolean) value;
                } else if (value instanceof Integer) {
                    code = (int) value;
                } else if (value instanceof String || value == null) {
                    String condition = uri.getQueryParameter("action");
                    if (!TextUtils.isEmpty(condition)) {
                        switch (condition) {
                            // "null" is the literal action text, not a missing value; an unknown
                            // action leaves the result at -1.
                            case "null":
                                result = value == null;
                                break;
                            case "not_null":
                                result = value != null;
                                break;
                            case "empty":
                                result = TextUtils.isEmpty((String) value);
                                break;
                            case "not_empty":
                                result = !TextUtils.isEmpty((String) value);
                                break;
                            // With name=k&action=equals&value=x and "x" stored under k, result is
                            // true and 0 is returned.
                            case "equals":
                                result = TextUtils.equals(uri.getQueryParameter("value"), (String) value);
                                break;
                            case "not_equals":
                                result = !TextUtils.equals(uri.getQueryParameter("value"), (String) value);
                                break;
                        }
                    }
                }
                break;
            case "/set":
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type)) {
                    String newValue = uri.getQueryParameter("value");
                    switch (type) {
                        // Every typed branch except bool returns 0 after storing; text that does
                        // not parse as the type throws NumberFormatException.
                        case "int":
                            model.putValue(name, Integer.valueOf(newValue));
                            result = false;
                            code = 0;
                            break;
                        case "double":
                            model.putValue(name, Double.valueOf(newValue));
                            result = false;
                            code = 0;
                            break;
                        case "float":
                            model.putValue(name, Float.valueOf(newValue));
                            result = false;
                            code = 0;
                            break;
                        // With value=false the flag is saved as false and -1 is returned, and with
                        // value=true 0 is returned.
                        case "bool":
                            // the stored flag itself decides the result
                            result = Boolean.valueOf(newValue);
                            model.putValue(name, result);
                            break;
                        case "string":
                            model.putValue(name, newValue);
                            result = false;
                            code = 0;
                            break;
                    }
                }
                break;
            case "/reset":
                // result stays false and code is still -1, so a reset returns -1.
                model.onReset();
                result = false;
                break;
        }
        return result ? 0 : code;
    }
}
