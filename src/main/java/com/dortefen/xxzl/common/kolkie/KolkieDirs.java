package com.dortefen.xxzl.common.kolkie;

import android.content.Context;

import java.io.File;

/** Where offline H5 packages are copied to: the app's own files. */
public class KolkieDirs {

    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "kolkie";
    }
}
