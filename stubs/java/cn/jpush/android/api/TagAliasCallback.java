// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls,
// written from its callers (the anonymous callback at MainActivity:73-76).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
