// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls,
// written from its callers (MyApplication:48-49, MainActivity:184). Nothing is sent anywhere: the
// calls only record their state here, and log it when debug mode is on. Push messages reach the
// app's receivers as ordinary broadcasts.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static Context appContext;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName());
        }
    }

    public static void setTags(Context context, int sequence, Set<String> tagSet) {
        tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tagSet));
        if (debugMode) {
            Log.d(TAG, "setTags sequence=" + sequence + " tags=" + tags);
        }
    }
}
