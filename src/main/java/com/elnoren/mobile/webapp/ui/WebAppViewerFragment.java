/*
 * Builds a plain screen with a title line above a WebView, which loads the URL from the params
 * with JavaScript on. The params travel as a fragment argument from newInstance to onCreateView.
 * When useClientTool is 1, the page gets a clientTool object. Its authUser call parses a profile
 * and reports it to LoginStateManager, or reports the parse error there, the same place
 * PlatformInfoCallback sends its failures.
 */
package com.elnoren.mobile.webapp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.login.auth.LoginStateManager;
import com.elnoren.mobile.login.auth.UserProfile;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppViewerFragment extends Fragment {

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, so onCreateView can always read the params back.
        args.putSerializable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebViewerParams params = (WebViewerParams) getArguments().getSerializable("webViewerParams");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getActivity());
        titleView.setText(params.getTitle());
        root.addView(titleView);
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view rather than in an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (params.getUseClientTool() == 1) {
            webView.addJavascriptInterface(new ClientTool(), "clientTool");
        }
        webView.loadUrl(params.getUrl());
        // The MATCH_PARENT height lets the page fill the space below the title.
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    /** The page's bridge: hands an authorised user's profile to LoginStateManager. */
    public static class ClientTool {
        @JavascriptInterface
        public void authUser(final String json) {
            // JavaScript bridge calls arrive off the main thread, so the handling is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    LoginStateManager.getInstance().onAuthUser(new UserProfile(new JSONObject(json)));
                } catch (JSONException e) {
                    // Text that is not a JSON object is reported as a failure carrying the
                    // parser's message.
                    LoginStateManager.getInstance().onAuthFailed(e.getMessage());
                }
            });
        }
    }
}
