/*
 * Application base that stores the package name and data directory in static fields and then calls
 * the overridable setupAppSettings hook. It reads the version string, decides first run from the
 * presence of the default preferences file, and loads default SharedPreferences. Finally it fills
 * the shared static SystemLogInfo with version, device model, OS release and connection type.
 */
package com.dortefen.authenticator.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dortefen.android.lib.util.commons.SystemLogInfo;
import com.dortefen.authenticator.util.DeviceInfoUtils;
import com.dortefen.authenticator.util.NetUtils;

import java.io.File;

public class CommonApplication extends Application {
    private static final String TAG = "CommonApplication";
    public static String sPackageName;
    public static String sDatadir;
    public static String sVersion = "";
    protected SharedPreferences mPrefs;
    private boolean mIsFirstRun;
    public static SystemLogInfo sLogInfo = new SystemLogInfo();

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate");
        sPackageName = getPackageName();
        sDatadir = getApplicationInfo().dataDir;
        
        // Subclass hook that runs before anything else in onCreate reads settings; it does nothing
        // here.
        setupAppSettings(getResources());
        sVersion = DeviceInfoUtils.getVersionString(this);
        // First-run status is checked before the default preferences are loaded.
        mIsFirstRun = checkIfIsFirstRun();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        initLogInfo();

    }

    protected void setupAppSettings(Resources resources) {
       
    }

    private boolean checkIfIsFirstRun() {
        // Builds the default preferences file path, "<package>_preferences.xml" under
        // shared_prefs; a missing file counts as a first run.
        File file = new File("/data/data/" + sPackageName + "/shared_prefs/" + sPackageName
                + "_preferences.xml");
        return !file.exists();
    }

    /**
     * system info init
     */
    protected void initLogInfo() {
        sLogInfo.setVersion(sVersion);
        sLogInfo.setAsm(Build.MODEL);
        sLogInfo.setAsv(Build.VERSION.RELEASE);
        // The connection type is captured once, when this runs, and is not refreshed here.
        sLogInfo.setAbt(NetUtils.getConnectionType(this));
    }
}
