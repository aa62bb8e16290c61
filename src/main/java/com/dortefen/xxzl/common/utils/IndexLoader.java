package com.dortefen.xxzl.common.utils;

import android.content.Context;

import com.dortefen.android.lib.util.file.FileUtils;

import org.json.JSONObject;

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
            return new JSONObject(FileUtils.readText(in));
        } catch (Exception e) {
            return null;
        }
    }
}
