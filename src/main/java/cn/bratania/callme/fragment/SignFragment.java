/*
 * Lets the user pick a photo for one sign slot, optionally label it, upload it as a sign, and
 * remove it again. The slot's signType is added to every request code, so the pick request started
 * from the grandparent fragment and the label request started here carry base code plus signType;
 * onActivityResult subtracts signType to recover the base code. sweatScaledImageName holds the
 * local file path that submit sends, while imageUrl holds the sign already on the server, which
 * delete cancels. SignHelper reports back through the listener methods, which update the views and
 * tell the parent DietSignFragment the slot's status.
 */
package cn.bratania.callme.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.helper.SignHelper;
import cn.bratania.callme.utils.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.picturetagview.ImageLabelActivity_;

import java.io.File;
import java.util.ArrayList;

import net.coding.program.maopao.common.PhotoOperate;
import net.coding.program.maopao.common.photopick.PhotoPickActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sign)
public class SignFragment extends Fragment implements SignHelper.SignResultListener, SignHelper.UnSignResultListener {

	@ViewById(R.id.promptTextView)TextView promptTextView;
	@ViewById(R.id.signImageView)ImageView signImageView;
	@ViewById(R.id.deleteImageView)ImageView deleteImageView;
	@ViewById(R.id.submitTextView)TextView submitTextView;

	private static final int REQUEST_CODE_LABEL = 3;
	private static final int RESULT_REQUEST_PICK_PHOTO = 4;

	/**
	 * Defaults to -1 when no argument is given; it offsets request codes and identifies the slot
	 * to SignHelper and the parent.
	 */
	@FragmentArg
	int signType = -1;
	@FragmentArg
	String imageUrl;
	private String sweatScaledImageName;
	private SignHelper signHelper;


	/**
	 * A non-empty imageUrl argument means the slot already holds a sign, so it is shown with the
	 * delete button in place of the prompt.
	 */
	@AfterViews
	void init() {
		if (signHelper == null) {
			signHelper = new SignHelper();
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			deleteImageView.setVisibility(View.VISIBLE);
			promptTextView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(imageUrl, signImageView);
		}
	}

	@Click(R.id.signImageView)
	void pickImage() {
		Intent mIntent = new Intent(getActivity(), PhotoPickActivity.class);
		mIntent.putExtra("EXTRA_MAX", 1);
		// Example: signType 2 gives request code 6, and 6 - 2 = 4 selects the pick branch in
		// onActivityResult.
		getParentFragment().getParentFragment().startActivityForResult(mIntent, signType + RESULT_REQUEST_PICK_PHOTO);
	}

	@Click(R.id.submitTextView)
	void submit() {
		// Sends the last scaled or labelled local path set in onActivityResult.
		signHelper.sign(getActivity(), sweatScaledImageName, signType, this);
	}

	@Click(R.id.deleteImageView)
	void delete() {
		// Only a sign already on the server is cancelled, but the views reset at once either way;
		// if that cancel fails, onUnSignFail shows the sign again.
		if (imageUrl != null) {
			signHelper.cancelSign(signType, this);
		}
		signImageView.setImageResource(R.drawable.sign);
		deleteImageView.setVisibility(View.GONE);
		promptTextView.setVisibility(View.VISIBLE);
		submitTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode - signType) {
			case REQUEST_CODE_LABEL:
				if (resultCode == Activity.RESULT_OK) {
					// The labelled image replaces the scaled one as the path that submit sends.
					sweatScaledImageName = data.getStringExtra("labeledImagePath");
					ImageLoader.getInstance().displayImage("file://" + sweatScaledImageName, signImageView);
				}
				break;
			case RESULT_REQUEST_PICK_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					try {
						ArrayList<PhotoPickActivity.ImageInfo> pickPhots = (ArrayList) data.getSerializableExtra("data");
						for (PhotoPickActivity.ImageInfo item : pickPhots) {
							Uri uri = Uri.parse((item).path);
							// Each picked image is scaled into a file; if several are picked, the
							// last one sets the path and the view.
							File file = new PhotoOperate(getActivity()).scal(uri);
							sweatScaledImageName = file.getAbsolutePath();
							ImageLoader.getInstance().displayImage("file://" + sweatScaledImageName, signImageView);
							// Sign type 0 skips labelling; other types open the label screen,
							// which returns a labelled path under this slot's offset label code.
							if (signType != 0) {
								ImageLabelActivity_.intent(this).imagePath(sweatScaledImageName).startForResult(signType + REQUEST_CODE_LABEL);
							}
							deleteImageView.setVisibility(View.VISIBLE);
							promptTextView.setVisibility(View.GONE);
							submitTextView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "缩放图片失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	@Override
	public void onSignSuccess(String imageUrl) {
		// The returned URL is stored so a later delete cancels this sign; nothing changes when the
		// fragment has no parent.
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			this.imageUrl = imageUrl;
			submitTextView.setVisibility(View.INVISIBLE);
			((DietSignFragment)parentFragment).updateSignStatus(signType, true);
		}
	}

	@Override
	public void onSignFaile(String msg) {
		ToastUtil.showToast(getActivity(), getString(R.string.sign_failed));
	}

	@Override
	public void onUnSignSuccess() {
		// The slot holds no server sign any more, so a later delete has nothing to cancel.
		imageUrl = null;
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			((DietSignFragment)parentFragment).updateSignStatus(signType, false);
		}
	}

	/**
	 * The sign still stands, so the slot shows it again.
	 */
	@Override
	public void onUnSignFail(String msg) {
		ImageLoader.getInstance().displayImage(imageUrl, signImageView);
		deleteImageView.setVisibility(View.VISIBLE);
		promptTextView.setVisibility(View.GONE);
	}
}
