/*
 * Opens a web page in WebAppViewerActivity by packing a title and URL into WebViewerParams, passed
 * as the intent extra webViewerParams that the viewer reads back.
 */
package com.elnoren.fanya.aphone;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

public class WebPageLauncher {
    private static final WebPageLauncher INSTANCE = new WebPageLauncher();

    public static WebPageLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * The type argument is not read, and useClientTool stays 0, so the opened page gets no
     * clientTool bridge.
     */
    public void open(Context context, String title, int type, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(url);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }
}
