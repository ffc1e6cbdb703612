/*
 * Reflection-based binder that copies values from a JSON object, an asset file or a URI query
 * string into a target by calling its public @JsonProperty methods whose names match the keys.
 * Annotated methods are found once per class and cached. Each value is converted to the method's
 * first parameter type (String, boolean, int, float, double or long), or, for any other type, a
 * new instance is built, filled recursively and passed in. A JSON array calls the method once per
 * element, which is how list-collecting adders work. Conversion failures for a field are logged
 * and skipped while other fields still apply.
 */
package net.caltano.json;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectFactory {

    /**
     * The cache belongs to this instance, so code that creates a new factory per call rescans the
     * class's methods each time.
     */
    private Map<Class<?>, Map<String, Method>> classMethodCache = new HashMap<>();

    /**
     * Only fillFromAsset uses this. With the no-argument constructor it stays null, and
     * fillFromAsset then fails inside its catch and logs.
     */
    private Context context;

    public ObjectFactory() {
        context = null;
    }

    public ObjectFactory(Context context) {
        // Keeps the application context, not the one passed in.
        this.context = context.getApplicationContext();
    }

    // 按类缓存带@JsonProperty注解的公开方法，键为注解值
    private Map<String, Method> getAnnotatedSetters(Class<?> aClass) {
        Map<String, Method> methodMap = classMethodCache.get(aClass);
        if (methodMap == null) {
            methodMap = new LinkedHashMap<>();
            // getMethods returns only public methods, including inherited ones, so non-public
            // annotated methods are never found. If two methods share a key, the one later in
            // getMethods' unspecified order wins.
            Method[] methods = aClass.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(JsonProperty.class)) {
                    methodMap.put(method.getAnnotation(JsonProperty.class).value(), method);
                }
            }
            classMethodCache.put(aClass, methodMap);
        }
        return methodMap;
    }


    private void applyStringValue(Object parent, Method method, String value) {
        try {
            // URI values are always strings, so no nested-object branch exists here. A parameter
            // of any other type gets no call, and a method with no parameters throws here and is
            // logged.
            Class<?> type = method.getParameterTypes()[0];
            if (String.class.equals(type)) {
                method.invoke(parent, value);
            } else if (boolean.class.equals(type)) {
                // Only the exact text "true" gives true; for example, "TRUE" or "1" both pass
                // false.
                method.invoke(parent, "true".equals(value));
            } else if (int.class.equals(type)) {
                // Unparsable text such as "abc" throws NumberFormatException, which is logged, and
                // the setter is not called.
                method.invoke(parent, Integer.parseInt(value));
            } else if (float.class.equals(type)) {
                method.invoke(parent, Float.parseFloat(value));
            } else if (double.class.equals(type)) {
                method.invoke(parent, Double.parseDouble(value));
            } else if (long.class.equals(type)) {
                method.invoke(parent, Long.parseLong(value));
            }
        } catch (Exception e) {
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

    private void applyArrayValue(Object parent, Method method, JSONArray array, int index) {
        try {
            Class<?> type = method.getParameterTypes()[0];
            Log.d("ObjectFactory", type + ":" + array.getString(index));
            if (String.class.equals(type)) {
                method.invoke(parent, array.getString(index));
            } else if (boolean.class.equals(type)) {
                method.invoke(parent, array.getBoolean(index));
            } else if (int.class.equals(type)) {
                method.invoke(parent, array.getInt(index));
            } else if (float.class.equals(type)) {
                // Android's JSONArray has no getFloat, so the element's string form is parsed; 3.5
                // and "3.5" both give 3.5f.
                method.invoke(parent, Float.valueOf(array.getString(index)));
            } else if (double.class.equals(type)) {
                method.invoke(parent, array.getDouble(index));
            } else if (long.class.equals(type)) {
                method.invoke(parent, array.getLong(index));
            } else {
                // 其他类型视为嵌套对象，递归填充
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object newObject = type.newInstance();
                // The element must be a JSON object. The new instance is completely filled before
                // the setter receives it; for example, each "data" element becomes a WorkGame
                // passed to addGamesItem.
                fillFromJson(array.getJSONObject(index), newObject);
                method.invoke(parent, newObject);
            }
        } catch (Exception e) {
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

    private void applyJsonValue(Object parent, Method method, JSONObject jsonObject, String key) {
        try {
            Log.d("ObjectFactory", key + ":" + jsonObject.getString(key));
            Class<?> type = method.getParameterTypes()[0];
            if (String.class.equals(type)) {
                method.invoke(parent, jsonObject.getString(key));
            } else if (boolean.class.equals(type)) {
                method.invoke(parent, jsonObject.getBoolean(key));
            } else if (int.class.equals(type)) {
                method.invoke(parent, jsonObject.getInt(key));
            } else if (float.class.equals(type)) {
                // Same string-based float parsing as for arrays: "19.9" gives 19.9f, and
                // non-numeric text is logged and skipped.
                method.invoke(parent, Float.valueOf(jsonObject.getString(key)));
            } else if (double.class.equals(type)) {
                method.invoke(parent, jsonObject.getDouble(key));
            } else if (long.class.equals(type)) {
                method.invoke(parent, jsonObject.getLong(key));
            } else {
                // Arrays never reach this method, so here the value is expected to be a JSON
                // object; anything else fails in getJSONObject and is logged.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object newObject = type.newInstance();
                fillFromJson(jsonObject.getJSONObject(key), newObject);
                method.invoke(parent, newObject);
            }
        } catch (Exception e) {
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

    public void fillFromUri(Uri uri, Object parent) {
        try {
            // For a non-hierarchical URI this throws UnsupportedOperationException, so the catch
            // logs it and no setter is called.
            uri.getQueryParameterNames();
            Map<String, Method> methodMap = getAnnotatedSetters(parent.getClass());
            // Each name is visited once. getQueryParameter returns the first value, so ?n=1&n=2
            // passes "1".
            for (String key : uri.getQueryParameterNames()) {
                Method method = methodMap.get(key);
                if (method != null) {
                    applyStringValue(parent, method, uri.getQueryParameter(key));
                } else {
                    // Query names without a matching method are only logged as warnings.
                    Log.w("ObjectFactory", key + ":" + uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

    public void fillFromAsset(String fileName, Object parent) {
        try {
            // Reads the whole asset as UTF-8 text and parses it as one JSON object; a missing
            // file, invalid JSON or a null context is logged before any setter runs.
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            fillFromJson(new JSONObject(new String(buffer, "UTF-8")), parent);
        } catch (Exception e) {
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

    public void fillFromJson(JSONObject jsonObject, Object parent) {
        try {
            // The target's class, including annotations inherited through public methods, decides
            // which keys are used.
            Map<String, Method> methodMap = getAnnotatedSetters(parent.getClass());
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Method method = methodMap.get(key);
                if (method != null) {

                    // For example, {"list":[a,b,c]} calls the list method three times in order,
                    // and an empty array calls it zero times.
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray) {
                        // 数组中的每个元素分别调用一次对应方法
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            applyArrayValue(parent, method, jsonArray, i);
                        }
                    } else {
                        applyJsonValue(parent, method, jsonObject, key);
                    }
                } else {
                    // Keys without a matching method are logged as warnings and otherwise ignored.
                    Log.w("ObjectFactory", key + ":" + jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            // Per-field failures are caught inside the apply methods, so only a JSON lookup
            // failure here stops the remaining keys, and keys applied earlier stay set.
            Log.e("ObjectFactory", e.getMessage(), e);
        }
    }

}
