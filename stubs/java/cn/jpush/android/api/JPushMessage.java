// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls,
// written from its callers. PushMessageReceiver takes it as a parameter and reads nothing from it.
package cn.jpush.android.api;

public class JPushMessage {
}
