/*
 * Shows the landing page for an ad already cached in Global.RespBody. It looks up the answer by
 * the "SearchId" extra and loads the first ad's curl into a full-screen web view, or closes at
 * once when there is no usable link.
 */
package com.dorlenex.hyadxsdk.activity;

import android.os.Bundle;

import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXWebView;

/**
 * The landing page of the ad stored under the intent's "SearchId": its curl in a HyAdXWebView.
 */
public class HyAdXActivityWebView extends HyAdXOpenPluginBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HyAdXWebView webView = new HyAdXWebView(this);
        setContentView(webView);
        HyAdXRespBody body = Global.RespBody.get(getIntent().getStringExtra("SearchId"));
        // Only the first ad counts. A missing answer, empty ad list, material or curl ends the
        // activity before any load.
        if (body == null || body.ads.isEmpty() || body.ads.get(0).material == null
                || body.ads.get(0).material.curl == null) {
            finish();
            return;
        }
        webView.loadUrl(body.ads.get(0).material.curl);
    }
}
