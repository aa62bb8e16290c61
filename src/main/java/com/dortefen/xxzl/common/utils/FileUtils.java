/*
 * md5 streams a file through MessageDigest in 8 KB chunks and returns the digest as 32 lowercase
 * hex characters. copyAssets mirrors an assets folder into a directory: it recurses into each
 * entry that lists children and copies the other entries byte for byte, overwriting existing
 * files.
 */
package com.dortefen.xxzl.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    /** The file's MD5 in hex, or "" when it cannot be read. */
    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so 10
                // gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the assets folder, with its subfolders, to the directory. */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names) {
                String asset = assetDir + "/" + name;
                String dest = destDir + File.separator + name;
                String[] children = context.getAssets().list(asset);
                // An entry with no children is taken as a file, so "web/js" holding "app.js"
                // becomes destDir/js/app.js.
                if (children != null && children.length > 0) {
                    copyAssets(context, asset, dest);
                } else {
                    try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends the copy at this level only, and files already written stay. A
            // failure inside a subfolder is caught by that recursive call.
            e.printStackTrace();
        }
    }
}
