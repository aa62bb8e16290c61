package com.dortefen.xxzl.common.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/** Reads an H5 package's index (JSON) from a file, or from the assets under file:///android_asset/. */
public class IndexLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** The index, or null when it is missing or not JSON. */
    public static JSONObject load(Context context, String path) {
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
