/*
 * Requests a rewarded-video ad for one slot and routes the server's answer to the caller. The
 * response handler stores the status and body, then makes one of three choices: report failure,
 * hand the ad data to the third-party SDK callbacks when the first ad is flagged for that, or
 * report a fill and register the listener under the response's searchId. The third-party callbacks
 * are read only when a response arrives, so their setters must be called before load(). show()
 * works only after a filled, non-third-party response and opens the player activity with that
 * searchId.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityMotivateVideo;
import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenUtils;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.utils.HyAdXAppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXMotivateVideoAd {


    private Context context;
    private HyAdXRequest request;
    private HyAdXListener hyAdXMotivateVideoAdListener;
    /**
     * Each response replaces the body and status, so they always describe the latest request.
     */
    private HyAdXRespBody respBody;
    /**
     * Starts at 0, so checkFill() and show() report no fill until a response arrives.
     */
    private int status;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
    public HyAdXMotivateVideoAd(Context context, String adslotId, final HyAdXListener hyAdXListener) {
        this.context = context;
        this.hyAdXMotivateVideoAdListener = hyAdXListener;
        // The device height is passed before the width, following the HyAdXRequest constructor's
        // parameter order.
        request = new HyAdXRequest(context,adslotId, HyAdXAppUtils.getDeviceHeight(context), HyAdXAppUtils.getDeviceWidth(context));
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, HyAdXRespBody respBody) {
                HyAdXMotivateVideoAd.this.respBody = respBody;
                HyAdXMotivateVideoAd.this.status = status;
                // With no listener, the response is only stored, and no third-party callback fires
                // either.
                if(hyAdXMotivateVideoAdListener!=null) {
                    if (status != 200) {
                        hyAdXMotivateVideoAdListener.onAdFailed(status,"requset status:"+status);
                    }else if(respBody.ads.isEmpty()){
                        hyAdXMotivateVideoAdListener.onAdFailed(HyAdXConst.RESPONSE_INVALID,"渲染出错");
                    }else {
                        // Only the first ad decides whether the response is handed off to a
                        // third-party SDK.
                        if((respBody.ads.get(0).isThirdSdk)){

                            // If both callbacks are set, both fire. The single-SDK callback gets
                            // only the first ad's ids and tracking lists, and the multi-SDK
                            // callback gets every ad.
                            if(hyAdXThirdSdkCallback!=null||hyAdXMultiThirdSdkCallback!=null){
                                if(hyAdXThirdSdkCallback!=null)
                                    hyAdXThirdSdkCallback.needRequestSdk(status,respBody.searchId,respBody.ads.get(0).thirdSdk.sdkId,respBody.ads.get(0).thirdSdk.adslotId,respBody.ads.get(0).thirdSdk.mediaId
                                    ,null,respBody.ads.get(0).impUrls,respBody.ads.get(0).clkUrls,"");
                                if(hyAdXMultiThirdSdkCallback!=null){

                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<>();
                                    // Builds one entry per ad in response order. For example,
                                    // three ads give a list of three. Each entry carries its six
                                    // tracking lists keyed by name.
                                    for(int i=0;i<respBody.ads.size();i++){
                                        HyAdXRespBody.Ad tmpAd = respBody.ads.get(i);
                                        HashMap<String, ArrayList<String>> allUrls = new HashMap<>();
                                        allUrls.put("impUrls",tmpAd.impUrls);
                                        allUrls.put("clkUrls",tmpAd.clkUrls);
                                        allUrls.put("downloadStartUrls",tmpAd.downloadStartUrls);
                                        allUrls.put("downloadEndUrls",tmpAd.downloadEndUrls);
                                        allUrls.put("installStartUrls",tmpAd.installStartUrls);
                                        allUrls.put("installEndUrls",tmpAd.installEndUrls);
                                        HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = new HyAdXMultiThirdSdkCallback.ThirdSdk(tmpAd.thirdSdk.sdkId
                                                ,tmpAd.thirdSdk.adslotId,tmpAd.thirdSdk.mediaId,null,tmpAd.impUrls,tmpAd.clkUrls
                                                ,allUrls
                                                ,"");
                                        multiThirdSdk.add(thirdSdk);
                                    }
                                    hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status,respBody.searchId,multiThirdSdk,"");
                                }


                            }else {
                                hyAdXListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT,"未检测到客户端支持发起SDK请求");
                            }
                        }else {
                            // The view is null because this ad is shown by the activity that
                            // show() opens.
                            hyAdXMotivateVideoAdListener.onAdFill(status, respBody.searchId,null);
                            if (hyAdXListener != null) {
                                // The listener is stored under the same searchId that show() puts
                                // in the intent, so code holding only that id can reach it.
                                Global.AdListener.put(respBody.searchId, hyAdXListener);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Takes effect only for responses that arrive after the call.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback){
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback){
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
    public void load(){
        request.Run();
    }
    /**
     * This is true after any status-200 response, even one with no ads or a third-party ad, so it
     * can be true while show() returns false.
     */
    public boolean checkFill(){
        return (status==200)?true:false;
    }

    /**
     * Returns false until a status-200 response with an ad of its own (not a third-party one) has
     * arrived. The intent carries only the searchId, so the activity must find this response's
     * data through it.
     */
    public boolean show(){
        if(status!=200 || respBody.ads.isEmpty() || respBody.ads.get(0).isThirdSdk)
            return false;
        Intent intent = new Intent(context, HyAdXActivityMotivateVideo.class);
        intent.putExtra("SearchId",respBody.searchId);
        HyAdXOpenUtils.gotoActivity(context,intent);
        return true;
    }


}
