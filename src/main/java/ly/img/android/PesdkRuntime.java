package ly.img.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host app's context as the license classes read it; it is the one that
 * {@link PesdkApi#init(Context)} keeps.
 */
public final class PesdkRuntime {
    private PesdkRuntime() {
    }

    public static Context getApplicationContext() {
        return PesdkApi.getAppContext();
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    /**
     * The library's version, as the settings file's meta data names it too.
     */
    public static String getVersion() {
        return "6.4.2";
    }
}
