// Stand-in for the Banner 1.4 library (com.youth.banner, not served by any registry here): only
// the members this app uses, written from its callers (the anonymous listener at HomeFragment:337).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A tap on the page showing image number position (index into the list given to setImages). */
    void OnBannerClick(int position);
}
