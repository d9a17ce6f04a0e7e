/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.tools.PhotoFragment: an ImageView, built in code,
 * showing one photo Uri. http(s) photos are downloaded into the cache dir on a background thread
 * (the listener gets the file Uri); local photos are shown directly.
 */
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * initPhoto may run before onCreateView, so show records shownUri and onCreateView decodes that
 * Uri once the ImageView exists. A remote photo first shows its thumbnail, if one is given. It is
 * then downloaded on a new thread into a cache file named from the hash of its URL. On the main
 * thread, the view then switches to that file and the listener is told of the result. initPhoto
 * needs the fragment attached, because it reads the activity's cache dir.
 */
public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView imageView;
    private Uri shownUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        if (shownUri != null) {
            imageView.setImageBitmap(decode(shownUri));
        }
        return imageView;
    }

    public void initPhoto(final Uri uri, Uri thumbUri, final PhotoDownloadListener listener) {
        String scheme = uri.getScheme();
        if (scheme == null || !scheme.startsWith("http")) {
            show(uri);
            if (listener != null) {
                listener.onDownloaded(uri);
            }
            return;
        }
        if (thumbUri != null) {
            show(thumbUri);
        }
        final File file = new File(getActivity().getCacheDir(), "photo_" + Integer.toHexString(uri.toString().hashCode()));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(uri.toString(), file);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Uri fileUri = Uri.fromFile(file);
                            show(fileUri);
                            if (listener != null) {
                                listener.onDownloaded(fileUri);
                            }
                        } else if (listener != null) {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Uri uri) {
        shownUri = uri;
        if (imageView != null) {
            imageView.setImageBitmap(decode(uri));
        }
    }

    // Sampled down to at most 2048 px on the longer side; null when the photo cannot be read.
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = imageView.getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            in = imageView.getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
