// Stand-in for AGConnect's config reader: values come from assets/agconnect-services.json, by a path such as "client/app_id".
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {

    private static final String FILE = "agconnect-services.json";

    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = new JSONObject();
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w("AGConnectServicesConfig", "no readable " + FILE + ": " + e);
        }
        return new AGConnectServicesConfig(json);
    }

    /** The value at a slash-separated path, or null when there is none. */
    public String getString(String path) {
        JSONObject node = json;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) return null;
        }
        Object value = node.opt(keys[keys.length - 1]);
        return value == null ? null : value.toString();
    }
}
