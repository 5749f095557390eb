/*
 * Serialisable settings for the web viewer, passed as an intent extra and as a fragment argument
 * under the key webViewerParams.
 */
package com.elnoren.mobile.webapp;

import java.io.Serializable;

public class WebViewerParams implements Serializable {
    private String url;
    private String title;
    /**
     * The value 1 makes the viewer expose the clientTool JavaScript bridge; any other value,
     * including the default 0, does not.
     */
    private int useClientTool;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }
}
