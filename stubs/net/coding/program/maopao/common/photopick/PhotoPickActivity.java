/*
 * Stand-in for the Coding maopao module's photo picker
 * net.coding.program.maopao.common.photopick.PhotoPickActivity (module never published). It
 * lets the user pick one image through the system picker, copies it into the cache dir and
 * returns RESULT_OK with extra "data" = ArrayList<ImageInfo> (path = file:// URI of the copy).
 */
package net.coding.program.maopao.common.photopick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.coding.program.maopao.common.PhotoOperate;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPickActivity extends Activity {

    public static final String EXTRA_MAX = "EXTRA_MAX";

    private static final int REQUEST_PICK = 1;

    public static class ImageInfo implements Serializable {

        public String path;

        public ImageInfo(String path) {
            this.path = path;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = PhotoOperate.toFile(this, data.getData());
                ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
                images.add(new ImageInfo(Uri.fromFile(file).toString()));
                Intent result = new Intent();
                result.putExtra("data", images);
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
