/*
 * Runs as a started service that reads every finished, unsent training-action record from the
 * local database, posts the batch as one form field and marks it sent when the server accepts it.
 * Two flags link onStartCommand, upload and uploadFinished: a start during an upload only sets a
 * flag, and the finishing callback reads it to choose between another pass and stopping.
 */
package cn.bratania.callme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.db.RecordsDB;
import cn.bratania.callme.model.CoachtActionDetailRecordInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description : 上传训练动作明细记录（RecordsDB 里已结束、未上传的记录），成功后标记为已上传。
 * One upload at a time: a start that arrives during an upload runs once more after it, so no
 * record is sent twice. The service stops itself when nothing is left to do.
 */
public class RecordService extends Service {

    public static final String TAG = "DevTag - RecordService";

    /**
     * True from the moment a request is sent until its callback reaches uploadFinished; an empty
     * pass never sets it.
     */
    private boolean isUploading = false;
    /**
     * Collapses any number of starts during one upload into a single extra pass, e.g. three starts
     * give one rerun.
     */
    private boolean hasNewRequest = false;

    public static void startRecordService() {
        MainApplication application = MainApplication.getInstance();
        application.startService(new Intent(application, RecordService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isUploading) {
            hasNewRequest = true;
        } else {
            upload();
        }
        // If the system kills the process the service is not recreated; unsent records stay in the
        // database until the next start.
        return START_NOT_STICKY;
    }

    private void upload() {
        final RecordsDB recordsDB = RecordsDB.getInstance(this);
        final List<CoachtActionDetailRecordInfo> records = recordsDB.getUnsentCoachtActionDetailRecords();
        if (records.isEmpty()) {
            stopSelf();
            return;
        }
        // Set only after the empty check, so an empty pass leaves it false and a later start calls
        // upload directly.
        isUploading = true;

        RequestParams params = new RequestParams();
        // The whole list goes as one JSON array string, and this same list is what gets marked
        // sent, so records finished during the request stay unsent.
        params.put("records", new Gson().toJson(records));
        HttpUtil.getHttpsClient().post(this, "https://api.trainer.example/workout/record", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "upload records >>>>>> onFailure：" + responseString);
                uploadFinished();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Only code 0 marks the batch sent; any other code, a non-JSON body or a
                    // missing code key leaves it for a later pass.
                    if (new JSONObject(responseString).getInt("code") == 0) {
                        recordsDB.setCoachtActionDetailRecordsSent(records);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every outcome, so the busy flag is always cleared.
                uploadFinished();
            }
        });
    }

    private void uploadFinished() {
        isUploading = false;
        if (hasNewRequest) {
            hasNewRequest = false;
            // The rerun reads the database again, picking up records finished during the previous
            // request.
            upload();
        } else {
            stopSelf();
        }
    }
}
