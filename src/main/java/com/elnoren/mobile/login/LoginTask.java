/*
 * Runs a LoginRequest against the server and reports the outcome to a TaskCallback as a TData.
 * setCallback must come before start, which calls onPreExecute at once and onPostExecute when the
 * answer arrives.
 */
package com.elnoren.mobile.login;

import android.app.Activity;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.shangjiaoda.R;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

public class LoginTask {
    private final Activity activity;
    private TaskCallback callback;

    public LoginTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void start(LoginRequest... requests) {
        callback.onPreExecute();
        // Only the first request is sent; any others are ignored.
        ApiUrls.request(requests[0].getUrl(), json -> {
            TData data = new TData();
            // With no answer, the result is 0 and the message is the network-error string, so
            // callers handle it like a refused request.
            data.setResult(json == null ? 0 : json.optInt("result"));
            data.setErrorMsg(json == null ? activity.getString(R.string.network_error) : json.optString("errorMsg"));
            callback.onPostExecute(data);
        });
    }
}
