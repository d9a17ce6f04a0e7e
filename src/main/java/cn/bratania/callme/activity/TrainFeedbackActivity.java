/*
 * Shows the after-workout feedback form, fills it from a fetch of earlier feedback, and on submit
 * sends intensity, two heart rates and free text to the server, messages the coach and uploads a
 * sweat photo if one was picked. onCreate starts the feedback fetch and the coach fetch. Their
 * callbacks fill the form and store the coach info that submit later reads. Both seek bars share
 * one listener, which keeps beforeHeartRate and afterHeartRate in step with the bars, offset by
 * BASE_HEART_RATE. sweatScaledImageName and imageUrl record whether the shown photo is a local
 * file to upload or an image already on the server, and delete and the photo results switch
 * between them.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.helper.SignHelper;
import cn.bratania.callme.model.MyCoachInfo;
import cn.bratania.callme.model.TrainFeedbackInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.Utils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.coding.program.maopao.common.PhotoOperate;
import net.coding.program.maopao.common.photopick.PhotoPickActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练反馈页面
 */
@EActivity(R.layout.activity_train_feedback)
public class TrainFeedbackActivity extends BaseTitleActivity implements TrainFeedbackInfo.OnFetchTrainFeedbackInfoListener, MyCoachInfo.OnFetchMyCoachInfoListener, SignHelper.UnSignResultListener, SignHelper.SignResultListener {
    /**
     * Request code whose result carries a labelled image path under "labeledImagePath"; that
     * result is handled like a picked photo.
     */
    private static final int REQUEST_CODE_LABEL = 3;
    private static final int RESULT_REQUEST_PICK_PHOTO = 4;
    /**
     * Heart rate shown at seek bar progress 0. A rate is the progress plus this value, so progress
     * 30 gives 80; a fetched rate becomes progress by subtracting it.
     */
    private static final int BASE_HEART_RATE = 50;
    /**
     * Labels for intensity, indexed 0 to 2 in the same order as the radio buttons and as levels 1
     * to 3.
     */
    @StringArrayRes(R.array.level_values)
    String[] intensityLevels;
    @ViewById
    SeekBar beforeHeartRateSeekBar;
    @ViewById
    TextView beforeHeartRateValueTextView;
    @ViewById
    SeekBar afterHeartRateSeekBar;
    @ViewById
    TextView afterHeartRateValueTextView;
    @ViewById
    EditText feedbackEditText;
    @ViewById
    TextView feedbackTextView;
    @ViewById
    RadioGroup radioGroup;
    @ViewById(R.id.signImageView)
    ImageView signImageView;
    @ViewById(R.id.deleteImageView)
    ImageView deleteImageView;
    @ViewById(R.id.sweatImagePromptTextView)
    TextView sweatImageViewPromptTextView;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    /**
     * Stays null until onFetchMyCoachInfo runs; while it is null, no message goes to the coach.
     */
    private MyCoachInfo myCoachInfo;
    private int beforeHeartRate;//训练前心跳
    private int afterHeartRate;//训练后心跳
    private SignHelper signHelper;
    /**
     * Absolute path of a locally picked and scaled photo; when it is non-empty, submit uploads it.
     */
    private String sweatScaledImageName;
    /**
     * URL of a photo already stored on the server from the fetched feedback; when it is non-empty,
     * delete cancels the server sign.
     */
    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the views exist, so that init can attach it to both bars and call
        // it.
        onSeekBarChangeListener = new HeartRateSeekBarListener();
        TrainFeedbackInfo.fetchTrainFeedbackInfo(this, this);
        MyCoachInfo.fetchMyCoachInfo(this, this);
        signHelper = new SignHelper();
    }

    @AfterViews
    void init() {
        setTitle(R.string.train_finish_feedback);
        // The right button, labelled submit, is handled in HandleTitleBarEvent.
        setNavBtn(R.drawable.back, "", 0, getString(R.string.submit));
        beforeHeartRateSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        afterHeartRateSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The rates and their texts start from the bars, in case the bars never move.
        onSeekBarChangeListener.onProgressChanged(beforeHeartRateSeekBar, beforeHeartRateSeekBar.getProgress(), false);
        onSeekBarChangeListener.onProgressChanged(afterHeartRateSeekBar, afterHeartRateSeekBar.getProgress(), false);
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // Only the right button submits; back and the other buttons keep the base behaviour.
        if (buttonId == RIGHT_BUTTON) {
            submit();
        } else {
            super.HandleTitleBarEvent(buttonId, v);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any soft keyboard the feedback text opened, so it does not stay up over the next
        // screen.
        Utils.hideKeyBoard(this);
    }

    /**
     * 提交反馈
     */
    void submit() {
        Utils.hideKeyBoard(this);

        // getCheckedRadioButtonId gives -1 when nothing is checked. That falls to default, which
        // shows a prompt and sends nothing.
        int intensity = -1;
        int checkedId = radioGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            // Button names count down from the levels: button 2 is level 3, button 1 is level 2,
            // button 0 is level 1.
            case R.id.intensityLevel_2_RadioButton:
                intensity = TrainFeedbackInfo.INTENSITY_LEVEL_3;
                break;
            case R.id.intensityLevel_1_RadioButton:
                intensity = TrainFeedbackInfo.INTENSITY_LEVEL_2;
                break;
            case R.id.intensityLevel_0_RadioButton:
                intensity = TrainFeedbackInfo.INTENSITY_LEVEL_1;
                break;
            default:
                Toast.makeText(this, getString(R.string.select_intensity), Toast.LENGTH_LONG).show();
                return;
        }

        String feedback = "";
        if (feedbackEditText.getText() != null) {
            feedback = feedbackEditText.getText().toString();
        }

        // The server request, the coach message and the photo upload start one after another; none
        // waits for another to finish.
        submit(intensity, beforeHeartRate, afterHeartRate, feedback);
        sendFeedbackToCoach(intensity, beforeHeartRate, afterHeartRate, feedback);
        if (!TextUtils.isEmpty(sweatScaledImageName)) {
            // Slot 0 is the same one that delete cancels with cancelSign(0, ...).
            new SignHelper().sign(this, sweatScaledImageName, 0, this);
        }
    }

    private void sendFeedbackToCoach(int intensity, int beforeHeartRate, int afterHeartRate, String feedback) {
        String intensityLevel = "";
        // Maps the level back to its label, e.g. INTENSITY_LEVEL_2 gives intensityLevels[1]; any
        // other value leaves the label empty.
        switch (intensity) {
            case TrainFeedbackInfo.INTENSITY_LEVEL_3:
                intensityLevel = intensityLevels[2];
                break;
            case TrainFeedbackInfo.INTENSITY_LEVEL_2:
                intensityLevel = intensityLevels[1];
                break;
            case TrainFeedbackInfo.INTENSITY_LEVEL_1:
                intensityLevel = intensityLevels[0];
                break;
        }
        // feedback here is still the raw text, because the URL encoding in submit only reassigns
        // that method's own parameter.
        String msg = getString(R.string.train_feedback_msg, intensityLevel, beforeHeartRate, afterHeartRate, feedback);
        // The message goes out only once the coach fetch has arrived with code 0 and the user is a
        // VIP.
        if (myCoachInfo != null && myCoachInfo.getCode() == 0 && MainApplication.getInstance().isVipUser) {
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, myCoachInfo.getData().getCoach_uid(), TextMessage.obtain(msg), "", "", new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                    //消息发送失败
                }

                @Override
                public void onSuccess(Integer integer) {
                }
            });

        }
    }

    private void submit(int intensity, int beforeHeartRate, int afterHeartRate, String feedback) {
        String uid = PreferencesUtils.getString(this, "uid");
        // Empty text skips encoding and goes into the query as an empty value.
        if (!TextUtils.isEmpty(feedback)) {
            try {
                feedback = URLEncoder.encode(feedback, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If encoding fails, no request is sent.
                return;
            }
        }

        // The after rate goes to finished_heart and the before rate to warm_heart, so the order of
        // the format arguments must match these placeholders.
        String url = String.format("https://api.fitness.example/workoutresult?uid=%s&training_intensity=%d&finished_heart=%d&warm_heart=%d&workout_tweet=%s", uid, intensity, afterHeartRate, beforeHeartRate, feedback);
        HttpUtil.getHttpsClient().get(this, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The application context lets the toast outlive this activity.
                Toast.makeText(MainApplication.getInstance(), getString(R.string.sign_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Posted on any HTTP success, before the code is checked, so TrainFinishActivity
                // closes even when the server rejects the feedback or the body is not JSON.
                EventBus.getDefault().post(new MessageEvent.TrainFinish());
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    // Code 0 closes this screen; any other code shows the server's msg and keeps
                    // the form open so it can be sent again.
                    if (code == 0) {
                        Toast.makeText(MainApplication.getInstance(), R.string.sign_success, Toast.LENGTH_LONG).show();
                        TrainFeedbackActivity.this.finish();
                    } else {
                        Toast.makeText(MainApplication.getInstance(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取训练反馈信息回调
     */
    @Override
    public void onFetchTrainFeedbackInfo(TrainFeedbackInfo trainFeedbackInfo) {
        updateTrainFeedbackInfo(trainFeedbackInfo);
    }

    private void updateTrainFeedbackInfo(TrainFeedbackInfo trainFeedbackInfo) {
        // A missing or failed fetch leaves the form empty; heart rates then stay at whatever the
        // seek bars show.
        if (trainFeedbackInfo == null || trainFeedbackInfo.getCode() != 0) {
            return;
        }

        // Checks the radio button at child index level minus one; an unknown level leaves the
        // group as it is.
        switch (trainFeedbackInfo.getData().getTraining_intensity()) {
            case TrainFeedbackInfo.INTENSITY_LEVEL_3:
                radioGroup.check(radioGroup.getChildAt(2).getId());
                break;
            case TrainFeedbackInfo.INTENSITY_LEVEL_2:
                radioGroup.check(radioGroup.getChildAt(1).getId());
                break;
            case TrainFeedbackInfo.INTENSITY_LEVEL_1:
                radioGroup.check(radioGroup.getChildAt(0).getId());
                break;
        }

        // Subtracting the base turns a stored rate into bar progress, e.g. warm_heart 80 gives 30.
        // setProgress then reaches the shared listener, which updates the rate field and its text.
        beforeHeartRateSeekBar.setProgress(trainFeedbackInfo.getData().getWarm_heart() - BASE_HEART_RATE);
        afterHeartRateSeekBar.setProgress(trainFeedbackInfo.getData().getFinished_heart() - BASE_HEART_RATE);
        feedbackEditText.setText(trainFeedbackInfo.getData().getWorkout_tweet());
        // A server image puts the photo area in its filled state, with the delete button shown and
        // the prompt hidden.
        imageUrl = trainFeedbackInfo.getData().getImg();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, signImageView);
            deleteImageView.setVisibility(View.VISIBLE);
            sweatImageViewPromptTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchMyCoachInfo(MyCoachInfo myCoachInfo) {
        // The value may be null or carry a non-zero code; sendFeedbackToCoach checks both before
        // using it.
        this.myCoachInfo = myCoachInfo;
    }

    @Override
    public void onUnSignSuccess() {

    }

    @Override
    public void onUnSignFail(String msg) {

    }

    @Override
    public void onSignSuccess(String signImageUrl) {

    }

    @Override
    public void onSignFaile(String msg) {

    }

    @Click(R.id.signImageView)
    void pickImage() {
        // Opens the photo picker limited to one photo; the result comes back in onActivityResult
        // under RESULT_REQUEST_PICK_PHOTO.
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MAX", 1);
        startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
    }

    @Click(R.id.deleteImageView)
    void delete() {
        // The server-side sign is cancelled only for an image that came from the server; a locally
        // picked image is only forgotten, so submit does not upload it.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Slot 0 is the same one submit signs into.
            signHelper.cancelSign(0, this);
            imageUrl = null;
        }
        sweatScaledImageName = null;
        signImageView.setImageResource(R.drawable.sign);
        deleteImageView.setVisibility(View.GONE);
        sweatImageViewPromptTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LABEL:
                if (resultCode == RESULT_OK) {
                    // A labelled image replaces the current photo and becomes the local file to
                    // upload. Clearing imageUrl keeps delete from cancelling a server sign.
                    sweatScaledImageName = data.getStringExtra("labeledImagePath");
                    ImageLoader.getInstance().displayImage("file://" + sweatScaledImageName, signImageView);
                    deleteImageView.setVisibility(View.VISIBLE);
                    sweatImageViewPromptTextView.setVisibility(View.GONE);
                    imageUrl = null;
                }
                break;
            case RESULT_REQUEST_PICK_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // The picked list arrives as a serializable extra. Each entry is scaled to
                        // a new file, so if several come back, the last one is kept.
                        ArrayList<PhotoPickActivity.ImageInfo> pickPhots = (ArrayList<PhotoPickActivity.ImageInfo>) data.getSerializableExtra("data");
                        for (PhotoPickActivity.ImageInfo item : pickPhots) {
                            Uri uri = Uri.parse(item.path);
                            PhotoOperate photoOperate = new PhotoOperate(this);
                            // Scaling errors, and a missing list, end in the catch, which shows a
                            // short toast.
                            File outputFile = photoOperate.scal(uri);
                            sweatScaledImageName = outputFile.getAbsolutePath();
                            ImageLoader.getInstance().displayImage("file://" + sweatScaledImageName, signImageView);
                            deleteImageView.setVisibility(View.VISIBLE);
                            sweatImageViewPromptTextView.setVisibility(View.GONE);
                            imageUrl = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "缩放图片失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Shared by both bars. The bar's id picks which rate and text are updated, and any other bar
     * is ignored.
     */
    protected class HeartRateSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.beforeHeartRateSeekBar:
                    // Example: progress 45 on the before bar gives a rate of 95.
                    beforeHeartRate = progress + BASE_HEART_RATE;
                    beforeHeartRateValueTextView.setText(beforeHeartRate + "");
                    break;
                case R.id.afterHeartRateSeekBar:
                    afterHeartRate = progress + BASE_HEART_RATE;
                    afterHeartRateValueTextView.setText(afterHeartRate + "");
                    break;
            }
        }
    }
}
