/*
 * Constructs an IntentService with the given worker name and requests redelivery of the last
 * intent if the process dies mid-handling.
 */
package cn.bratania.callme.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

public class FetchDataService extends IntentService {

    /**
     * The one the system calls when it starts the service.
     */
    public FetchDataService() {
        this("FetchDataService");
    }

    public FetchDataService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void fetchDataAndUpdateDB(Uri uri, String url) {
    }
}
