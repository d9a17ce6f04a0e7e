/*
 * Shows an image from a URL with an optional suffix through Universal Image Loader; a null or
 * empty URL leaves the view untouched.
 */
package cn.bratania.callme.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {

    public static void displayImage(String url, String suffix, ImageView imageView){
        if (!TextUtils.isEmpty(url) && null != url) {
            // Without this, a null suffix would be appended as the text "null".
            if (TextUtils.isEmpty(suffix)) {
                suffix = "";
            }
            ImageLoader.getInstance().displayImage(url+suffix, imageView);
        }
    }
}
