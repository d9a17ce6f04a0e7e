/*
 * Lets the user change their nickname and avatar. initData fills the form from the "name" and
 * "headImg" preferences. Tapping the image opens PhotoPickActivity for one photo; onActivityResult
 * scales it and stores the local file path in updateImgPath. The update button checks the
 * nickname, uploads a local image first through UpLoadImageHelper to get a URL, and then calls
 * UCApiHelper.updateUser. On code 0, the returned head_url and name are saved, EventBus events
 * announce them, and the main screen opens.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.helper.UpLoadImageHelper;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import net.coding.program.maopao.common.PhotoOperate;
import net.coding.program.maopao.common.photopick.PhotoPickActivity;

/**
 * 更新用户信息
 */
public class UpdateActivityCoachT extends BaseTitleActivity implements View.OnClickListener {

    private ImageView updateImage;
    private EditText nicknameEditText;
    private Button updateButton;
    private ProgressBar updateProgressBar;


    /**
     * Request code for the photo picker; onActivityResult matches on it.
     */
    private final static int RESULT_REQUEST_PICK_PHOTO = 3;
    private static final int targetW = 40;
    private static final int targetH = 40;
    /**
     * Holds either a remote URL from preferences or a local path of a scaled file; the "http"
     * prefix decides whether an upload is needed. It is empty when there is no avatar.
     */
    private String updateImgPath;
    private boolean isSelected = false;
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_update_coacht);
        setNavBtn(R.drawable.back, 0);
        setTitle(R.string.update);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        updateImage = (ImageView) findViewById(R.id.updateImage);
        nicknameEditText = (EditText) findViewById(R.id.nicknameEditText);
        updateButton = (Button) findViewById(R.id.updateButton);
        updateProgressBar = (ProgressBar) findViewById(R.id.updateProgressBar);
    }

    private void initListener() {
        updateImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    private void initData() {
       String cache_name = PreferencesUtils.getString(MainApplication.getInstance(), "name", "");
        nicknameEditText.setText(cache_name);
        // Puts the cursor after the cached nickname.
        nicknameEditText.setSelection(cache_name.length());

        updateImgPath = PreferencesUtils.getString(getApplicationContext(), "headImg", "");
        // The avatar view is loaded only when a cached URL exists.
        if (updateImgPath != null && !TextUtils.isEmpty(updateImgPath)) {
            ImageLoader.getInstance().displayImage(PreferencesUtils.getString(getApplicationContext(), "headImg"),
                    updateImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // The left title-bar button acts as Back.
        if (buttonId == LEFT_BUTTON) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus.
        Utils.hideKeyBoard(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateImage:
                onAddImgClick(v);
                break;
            case R.id.updateButton:
                final String nickname = nicknameEditText.getText().toString();
                // TextUtils.isEmpty checks only the length, so a nickname of spaces still passes.
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The button stays disabled while a request runs, so a second tap cannot start a
                // second update. Every callback path below turns it back on.
                updateButton.setEnabled(false);
                updateProgressBar.setVisibility(View.VISIBLE);
                // a local image must be uploaded first to get its remote url; without any image
                // the nickname is saved alone
                if (!TextUtils.isEmpty(updateImgPath) && !updateImgPath.startsWith("http")) {
                    UpLoadImageHelper.getInstance(MainApplication.getInstance()).upload(updateImgPath, new OnResonseListener() {
                        @Override
                        public void success(Object result) {
                            String imageUrl = (String) result;
                            updateToServer(imageUrl, nickname);
                        }

                        @Override
                        public void error(Object errorCode) {
                            // The error may arrive after the screen has closed, so the views are
                            // only touched while it is still active.
                            if (!isFinishing()) {
                                updateButton.setEnabled(true);
                                updateProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    updateToServer(updateImgPath, nickname);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the avatar URL, which may be empty, and the nickname. The result map is read for
     * "code", where 0 means success, and for the server's "head_url" and "name".
     */
    public void updateToServer(String imageUrl, final String nickname) {
        UCApiHelper.updateUser(imageUrl, nickname, new OnResonseListener() {
            @Override
            public void success(Object result) {
                Map<String, Object> data = (Map<String, Object>) result;
                int code = (Integer) data.get("code");
                if (code == 0) {
                    Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT).show();
                    startActivity(MainActivityCallMe.class);
                    String head_url = (String) data.get("head_url");
                    String name = (String) data.get("name");
                    // The server's values, not the typed ones, are saved to preferences. initData
                    // and other screens read them from there.
                    PreferencesUtils.putString(UpdateActivityCoachT.this,"headImg", head_url);
                    PreferencesUtils.putString(UpdateActivityCoachT.this,"name", name);
                    EventBus.getDefault().post(new MessageEvent.UpdateUserIcon(head_url));
                    EventBus.getDefault().post(new MessageEvent.LoginComplete());


                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }

                // Runs for both success and non-zero codes, so the form is usable again after a
                // failure.
                updateButton.setEnabled(true);
                updateProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void error(Object errorCode) {
                // A network or request failure shows the same message as a non-zero code.
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                updateButton.setEnabled(true);
                updateProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onAddImgClick(View view) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        // EXTRA_MAX limits the picker to one photo.
        intent.putExtra("EXTRA_MAX", 1);
        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_REQUEST_PICK_PHOTO:
                // When the pick is cancelled, the earlier updateImgPath and image are kept.
                if (resultCode == RESULT_OK) {
                    try {
                        ArrayList<PhotoPickActivity.ImageInfo> pickPhots = (ArrayList<PhotoPickActivity.ImageInfo>) data
                                .getSerializableExtra("data");
                        // If several items came back, the last one would win, because each
                        // overwrites updateImgPath.
                        for (PhotoPickActivity.ImageInfo item : pickPhots) {
                            Uri uri = Uri.parse(item.path);
                            PhotoOperate photoOperate = new PhotoOperate(this);
                            File outputFile = photoOperate.scal(uri);
                            updateImgPath = outputFile.getAbsolutePath();
                            ImageLoader.getInstance().displayImage("file://" + updateImgPath, updateImage);
                        }

                    } catch (Exception e) {
                        // A failed cast or scaling shows a toast, and updateImgPath keeps whatever
                        // was set before the failure.
                        e.printStackTrace();
                        Toast.makeText(this, "缩放图片失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
