/*
 * Shows one photo in a photo fragment and lets the user save it once it has downloaded. initData
 * hands the intent's "photo" and "thumbnail" URIs to the fragment, and its listener stores the
 * downloaded local URI in mDownloaded. The save menu is inflated only when the photo URI scheme
 * starts with "http". Saving copies the downloaded file into a fixed folder under external
 * storage, adding a ".jpg" suffix.
 */
package cn.bratania.callme.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.bratania.callme.R;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class PhotoActivity extends SwipeBackActivity {

    PhotoFragment mPhotoFragment;

    Uri mUri;

    Uri mDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initView must run before initData, because initData calls into mPhotoFragment.
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.icon){
            // mDownloaded stays null until onDownloaded fires, so a save before that is refused
            // with a "please wait" toast.
            if(mDownloaded==null){
                Toast.makeText(this, "正在下载，请稍后保存！", Toast.LENGTH_SHORT).show();
                return true;
            }


            String SDCardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            File directory = new File(SDCardDirectory, "RongCloud/Image");

            // If the folder cannot be created, opening the output stream in copyFile throws and
            // the catch there shows the error toast.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File from = new File(mDownloaded.getPath());
            // The saved name is the downloaded file's name plus ".jpg", e.g. a cached file "abc"
            // is saved as "abc.jpg".
            String fileName = from.getName() + ".jpg";
            File file = new File(directory.getAbsolutePath(), fileName);

            // An existing target counts as already saved: the success toast appears and nothing is
            // copied.
            if (file.exists()) {
                Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
                return true;
            }

            copyFile(from.getAbsolutePath(), file.getAbsolutePath());
        }else if(item.getItemId() == android.R.id.home){
            this.finish();
        }

        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // try-with-resources closes both streams even when a read or write throws; the
                // exception then reaches the outer catch and shows the error toast.
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        // Only byteread bytes are written, because the last read may fill just
                        // part of the buffer.
                        fs.write(buffer, 0, byteread);
                    }
                }
                Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mUri != null && mUri.getScheme() != null && mUri.getScheme().startsWith("http")) {
            getMenuInflater().inflate(R.menu.de_fix_username, menu);
            return super.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void initView() {
        // Takes the first fragment the manager holds, which must be the layout's PhotoFragment.
        // With no fragments, get(0) throws IndexOutOfBoundsException.
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    }

    protected void initData() {
        Uri uri = getIntent().getParcelableExtra("photo");
        Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
        mUri = uri;
        // With no "photo" URI the fragment is not initialised and mUri stays null, so no save menu
        // appears.
        if (uri != null) {
            mPhotoFragment.initPhoto(uri, thumbUri, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri uri) {
                    mDownloaded = uri;
                }

                @Override
                public void onDownloadError() {
                }
            });
        }
    }
}
