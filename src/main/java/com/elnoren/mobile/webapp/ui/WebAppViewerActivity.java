/*
 * Hosts WebAppViewerFragment and hands it the WebViewerParams the activity was started with.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.webapp.WebViewerParams;

public class WebAppViewerActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: after recreation, the fragment manager restores the
        // fragment and its arguments itself.
        if (savedInstanceState == null) {
            WebViewerParams params = (WebViewerParams) getIntent().getSerializableExtra("webViewerParams");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WebAppViewerFragment.newInstance(params)).commit();
        }
    }
}
