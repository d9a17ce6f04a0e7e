/*
 * Holds two bitmap helpers. scale stretches a bitmap to an exact size. scal shrinks large image
 * files, applies the EXIF rotation and writes the result as a JPEG. It first reads only the
 * bounds, derives a shrink factor from the file size, then decodes with sampling. It then rotates
 * while copying, compresses the copy and recycles both bitmaps.
 */
package cn.bratania.callme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Returns null for a null bitmap or a non-positive size. Each axis is scaled on its own, so
     * the aspect ratio is not kept: 200x100 to 100x100 scales x by 0.5 and y by 1.0.
     */
    public static Bitmap scale(Bitmap oldBitmap, int width, int height) {
        Bitmap scaledBitmap = null;
        if (oldBitmap != null && width > 0 && height > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(width / (float) oldBitmap.getWidth(), height / (float) oldBitmap.getHeight());

            scaledBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(),
                oldBitmap.getHeight(), matrix, true);
        }
        return scaledBitmap;
    }

    /**
     * Threshold in bytes, 204800.
     */
    private final static int SIZE_COMPRESS = 1024 * 200;

    /**
     * 如果图片不小于200KB，则对其进行压缩处理，并按EXIF方向旋转。
     *
     * @param filePath   当前文件地址
     * @param targetPath 缩放之后导出的地址
     * @return 是否进行了压缩
     */
    public static boolean scal(String filePath, String targetPath) throws Exception {
        // Returns false without writing targetPath for GIFs and for files under the threshold, so
        // the caller must then keep using the original file.
        File file = new File(filePath);

        // 不处理gif的情况
        if (Global.isGif(filePath)) {
            return false;
        }

        long fileSize = file.length();
        if (fileSize < SIZE_COMPRESS) {
            return false;
        }
        boolean filter = true;
        Matrix matrix = new Matrix();

        ExifInterface exif = new ExifInterface(filePath);
        int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);

        // Only the three pure rotations are applied; mirrored or unknown orientations fall to
        // default and add no transform.
        switch (attribute) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                break;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        double scaleRatio = 0.0;
        /**
         * 缩放比例 sqrt(x / (200 * 1024))
         *  x代表图片文件的大小，单位B
         */
        scaleRatio = Math.sqrt(fileSize / (SIZE_COMPRESS * 1.0f));

        // The square root spreads the size ratio over both sides. For example, 819200 bytes gives
        // a ratio of 4, so scaleRatio is 2 and 4000x3000 becomes 2000x1500.
        options.outHeight = (int) (outHeight / scaleRatio);
        options.outWidth = (int) (outWidth / scaleRatio);
        // Rounds scaleRatio to the nearest integer, e.g. 2.0 gives 2 and 2.6 gives 3.
        options.inSampleSize = (int) (scaleRatio + 0.5);
        options.inJustDecodeBounds = false;

        Bitmap decodedBitmap = BitmapFactory.decodeFile(filePath, options);
        // Passing true as the filter flag smooths the image while the rotation matrix is applied.
        Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, options.outWidth, options.outHeight,
            matrix, filter);

        // 实现这个图片的压缩的操作
        FileOutputStream fos = new FileOutputStream(new File(targetPath));
        // Output is always JPEG at quality 50, whatever the source format.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        fos.close(); // 释放文件流连接
        Log.d("", "sss ok " + file.length());
        // Both bitmaps are recycled before returning, so only the written file remains.
        if (!rotatedBitmap.isRecycled()) {
            rotatedBitmap.recycle();
        }
        if (!decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
        }

        return true;
    }
}
