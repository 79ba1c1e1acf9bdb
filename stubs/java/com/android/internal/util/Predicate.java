// Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 1.5.0
// refers to and which Android 15 (the android-all jar) no longer has: only the member Fresco uses.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
