/*
 * Lets the user pick one photo, shows a rotated, downsampled preview of it, then uploads it and
 * sends the resulting image URL with the stored nickname to update the user's profile. Tapping the
 * image opens PhotoPickActivity. onActivityResult turns the chosen photo into a file, keeps its
 * path in updateImgPath and calls setCurrentImage, which sets isSelected. The button only proceeds
 * once isSelected is true, then chains two asynchronous calls: UpLoadImageHelper.upload and, on
 * its success, UCApiHelper.updateUser. The button stays disabled and the progress bar visible
 * until a callback ends the chain.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.helper.UpLoadImageHelper;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import net.coding.program.maopao.common.PhotoOperate;
import net.coding.program.maopao.common.photopick.PhotoPickActivity;

public class ResetAvatarActivityCoachT extends BaseTitleActivity implements View.OnClickListener {
	private ImageView resetAvatarImage;
	private Button resetAvatarButton;
	private int currentDietType = 6;
	private String imageBaseName = "/updateImg_";
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int RESULT_REQUEST_PICK_PHOTO = 3;
	private ProgressBar resetAvatarProgressBar;
	/**
	 * Absolute path of the file from the last pick; the upload sends this file, and
	 * setCurrentImage reads its EXIF data.
	 */
	private String updateImgPath;
	/**
	 * Becomes true only after a preview has been decoded and shown; the upload button refuses to
	 * start before that.
	 */
	private boolean isSelected = false;
	private int codeType = 1;
	private String token = "";
    private static final int targetW = 40;

    private static final int targetH = 40;

    /**
     * The view that was tapped to pick a photo, set in onAddImgClick; setCurrentImage draws into
     * it, so a pick has to start from that method.
     */
    private ImageView avatarImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_avatar);
		setTitle(R.string.update_avatar);
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		resetAvatarImage = (ImageView) findViewById(R.id.resetAvatarImage);
		resetAvatarButton = (Button) findViewById(R.id.resetAvatarButton);
		resetAvatarProgressBar = (ProgressBar) findViewById(R.id.resetAvatarProgressBar);
	}
	
	private void initListener() {
		resetAvatarImage.setOnClickListener(this);
		resetAvatarButton.setOnClickListener(this);
	}
	
	private void initData() {
		codeType = getIntent().getIntExtra("codeType", 1);
	}
	
	@Override
	protected void HandleTitleBarEvent(int buttonId, View v) {

	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetAvatarImage:
                onAddImgClick(v);
                break;
            case R.id.resetAvatarButton:
            	// The nickname is read from preferences now, before the upload, and captured by
            	// the nested callback for the profile update.
            	final String nickname = PreferencesUtils.getString(getApplicationContext(), "name");
            	if(!isSelected) {
            		Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
                	break;
            	}
            	// Disabling the button keeps a second tap from starting another upload while this
            	// chain runs.
            	resetAvatarButton.setEnabled(false);
            	resetAvatarProgressBar.setVisibility(View.VISIBLE);
                UpLoadImageHelper.getInstance(MainApplication.getInstance()).upload(updateImgPath, new OnResonseListener() {
					
					@Override
					public void success(Object result) {
						// The upload result is cast to a String holding the image URL, which is
						// passed on to the profile update with the nickname.
						String imageUrl = (String) result;
						UCApiHelper.updateUser(imageUrl, nickname, new OnResonseListener() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void success(Object result) {
								Map<String, Object> data = (Map<String, Object>) result;
								int code = (Integer) data.get("code");
								String uid = (String) data.get("uid");
								// Code 0 is success: the returned uid is saved under "uid" in
								// preferences and the main screen opens; any other code shows the
								// failure toast and leaves the user here.
								if(code == 0) {
									Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
									startActivity(MainActivityCallMe.class);
									PreferencesUtils.putString(ResetAvatarActivityCoachT.this, "uid", uid);
									finish();
								} else {
									Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
								}
								// Runs after both branches, so the controls are restored even when
								// finish has just been called.
								resetAvatarButton.setEnabled(true);
								resetAvatarProgressBar.setVisibility(View.GONE);
							}
							
							@Override
							public void error(Object e) {
								Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
								resetAvatarButton.setEnabled(true);
								resetAvatarProgressBar.setVisibility(View.GONE);
							}
						});
					}
					
					@Override
					public void error(Object e) {
						// A failed upload only restores the controls; no message is shown.
						resetAvatarButton.setEnabled(true);
						resetAvatarProgressBar.setVisibility(View.GONE);
					}
				});
                break;
        }
    }

   
    public void onAddImgClick(View view) {
        avatarImageView = (ImageView) view;
        Intent intent = new Intent(this, PhotoPickActivity.class);
        // Limits the picker to a single photo.
        intent.putExtra("EXTRA_MAX", 1);
        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case RESULT_REQUEST_PICK_PHOTO:

                if (resultCode == RESULT_OK) {
                    try {
                        // This cast runs inside the try, so a missing result intent or a failure
                        // while processing the photo ends in the toast below instead of a crash.
                        ArrayList<PhotoPickActivity.ImageInfo> selectedItems =
                                (ArrayList<PhotoPickActivity.ImageInfo>) data.getSerializableExtra("data");
                        // Each picked item is handled in turn; with more than one, the last one's
                        // path stays in updateImgPath.
                        for (PhotoPickActivity.ImageInfo item : selectedItems) {

                            Uri uri = Uri.parse(item.path);
                            PhotoOperate photoOperate = new PhotoOperate(this);
                            // scal turns the picked URI into a file, and that file's absolute
                            // path, not the original URI, becomes the upload source.
                            File outputFile = photoOperate.scal(uri);
                            updateImgPath = outputFile.getAbsolutePath();
                            setCurrentImage(updateImgPath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "缩放图片失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void setCurrentImage(String pathName) throws IOException {

        Matrix m = new Matrix();
        // Orientation is read from updateImgPath, which is the same file as pathName at the only
        // call site; a missing tag counts as normal and leaves the matrix unrotated.
        ExifInterface ei= new ExifInterface(updateImgPath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.postRotate(270);
                break;
            default:
                break;
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This pass fills only the image bounds into bmOptions and allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, bmOptions);

        double sizeScale = 4;

        // Decode the image file into a downsampled Bitmap
        bmOptions.inJustDecodeBounds = false;
        // A sample size of 4 shrinks each side by four: a 4000x3000 photo decodes to 1000x750.
        bmOptions.inSampleSize = (int) sizeScale;

        // When decodeFile returns a bitmap, it writes the decoded size into outWidth and
        // outHeight. createBitmap below therefore spans the whole 1000x750 image rather than
        // 40x40.
        bmOptions.outWidth = targetW;
        bmOptions.outHeight = targetH;

        Bitmap decodedBitmap = BitmapFactory.decodeFile(pathName, bmOptions);
        // Applies the EXIF rotation; with ORIENTATION_ROTATE_90 the 1000x750 bitmap becomes
        // 750x1000.
        Bitmap bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, bmOptions.outWidth, bmOptions.outHeight, m, true);
        // createBitmap can hand back its source when nothing changes, so the source is recycled
        // only when a new bitmap was made.
        if (decodedBitmap != bitmap) {
            decodedBitmap.recycle();
        }

        avatarImageView.setImageBitmap(bitmap);
        // Set last, so the flag turns true only when decoding and display succeeded.
        isSelected = true;
    }
	
}
