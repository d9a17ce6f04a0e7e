/*
 * Stand-in for the Coding maopao module's net.coding.program.maopao.common.PhotoOperate (module
 * never published): scal returns the photo's file, or a JPEG copy in the cache dir scaled down
 * to 1280 px wide when the photo is wider than that.
 */
package net.coding.program.maopao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * scal samples the photo by the largest power of two that keeps it at least 1280 px wide, then
 * scales it to 1280 px with the height kept in ratio. For example, a 5000 px photo is sampled by 2
 * to 2500 px, then scaled to 1280 px.
 */
public class PhotoOperate {

    private static final int MAX_WIDTH = 1280;

    private final Context context;

    public PhotoOperate(Context context) {
        this.context = context;
    }

    public File scal(Uri uri) throws Exception {
        File file = toFile(context, uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= MAX_WIDTH) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_WIDTH) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (sampled == null) {
            throw new Exception("cannot decode " + file);
        }
        int height = Math.max(1, (int) ((long) sampled.getHeight() * MAX_WIDTH / sampled.getWidth()));
        Bitmap scaled = sampled.getWidth() > MAX_WIDTH
                ? Bitmap.createScaledBitmap(sampled, MAX_WIDTH, height, true) : sampled;
        File output = new File(context.getCacheDir(), "scal_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(output);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return output;
    }

    // file:// and plain paths are used as they are; other URIs are copied into the cache dir.
    public static File toFile(Context context, Uri uri) throws Exception {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new Exception("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
