// Stand-in for the Banner 1.4 library (com.youth.banner, not served by any registry here): only
// the members this app uses, written from its callers. The base of util.GlideImageLoader
// (HomeFragment:330): Banner asks it for one view per image and has it show the image there.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements java.io.Serializable {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
