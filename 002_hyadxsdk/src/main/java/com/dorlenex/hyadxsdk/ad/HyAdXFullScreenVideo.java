/*
 * Requests a full-screen ad sized to the device and, on a 200 response, either reports a fill for
 * an ad it plays itself or hands the ads to third-party SDK callbacks. For its own ads it stores
 * the listener in Global.AdListener under the search id; show() later launches
 * HyAdXActivityMotivateVideo with that same id as its only extra. All reporting sits inside a
 * listener null check, so without a listener only the status and body are recorded. The SDK
 * callbacks are read when the response arrives, so their setters must run before then.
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

public class HyAdXFullScreenVideo {
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;


    private Context context;
    private HyAdXListener hyAdXFullScreenVideoAdListener;
    private HyAdXRequest request;
    /**
     * Status of the latest response; 0 before any, so checkFill() and show() return false until
     * one arrives.
     */
    private int status;

    private HyAdXRespBody respBody;


    public HyAdXFullScreenVideo(Context context, String adslotId, HyAdXListener hyAdXFullScreenVideoAdListener) {
        this.context = context;
        this.hyAdXFullScreenVideoAdListener = hyAdXFullScreenVideoAdListener;
        // Sized to the full device screen, height before width.
        request = new HyAdXRequest(context, adslotId, HyAdXAppUtils.getDeviceHeight(context), HyAdXAppUtils.getDeviceWidth(context));
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, HyAdXRespBody respBody) {
                // Stored before any check, so checkFill() and show() always reflect the latest
                // response whatever the listener does.
                HyAdXFullScreenVideo.this.respBody = respBody;
                HyAdXFullScreenVideo.this.status = status;
                // With no listener, nothing is reported and the SDK callbacks are not invoked
                // either.
                if(HyAdXFullScreenVideo.this.hyAdXFullScreenVideoAdListener!=null){
                    if (status != 200)
                        HyAdXFullScreenVideo.this.hyAdXFullScreenVideoAdListener.onAdFailed(status, "requset status:" + status);
                    else if (respBody.ads.isEmpty())
                        HyAdXFullScreenVideo.this.hyAdXFullScreenVideoAdListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "渲染出错");
                    else {
                        // Only the first ad decides the path.
                        if(!respBody.ads.get(0).isThirdSdk) {
                            // No view is passed; the ad is displayed later by the activity that
                            // show() launches.
                            HyAdXFullScreenVideo.this.hyAdXFullScreenVideoAdListener.onAdFill(status, respBody.searchId, null);
                            if (hyAdXFullScreenVideoAdListener != null) {
                                // The key is the search id that show() sends to the activity as
                                // the SearchId extra, which ties the listener to that launch.
                                Global.AdListener.put(respBody.searchId, hyAdXFullScreenVideoAdListener);
                            }
                        }else{
                            // A third-party first ad with neither callback set cannot be served
                            // and is reported as a failure.
                            if(HyAdXFullScreenVideo.this.hyAdXThirdSdkCallback == null && HyAdXFullScreenVideo.this.hyAdXMultiThirdSdkCallback == null){
                                hyAdXFullScreenVideoAdListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT,"未检测到客户端支持发起SDK请求");
                            }else{
                                // When both callbacks are set, both fire: the single one first,
                                // with only the first ad's ids and impression and click URLs,
                                // passing null and an empty string in the sixth and last
                                // positions.
                                if(HyAdXFullScreenVideo.this.hyAdXThirdSdkCallback!=null) {
                                    HyAdXFullScreenVideo.this.hyAdXThirdSdkCallback.needRequestSdk(
                                            status,
                                            respBody.searchId,
                                            respBody.ads.get(0).thirdSdk.sdkId,
                                            respBody.ads.get(0).thirdSdk.adslotId,
                                            respBody.ads.get(0).thirdSdk.mediaId,
                                            null,
                                            respBody.ads.get(0).impUrls,
                                            respBody.ads.get(0).clkUrls,
                                            "");

                                }
                                if(HyAdXFullScreenVideo.this.hyAdXMultiThirdSdkCallback!=null) {
                                    // One ThirdSdk per ad in response order, each with a map of
                                    // its six tracking URL lists keyed by list name.
                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<>();
                                    for (int i=0;i<respBody.ads.size();i++){
                                        HyAdXRespBody.Ad tmpAd = respBody.ads.get(i);
                                        HashMap<String,ArrayList<String>> allUrls = new HashMap<>();
                                        allUrls.put("impUrls",tmpAd.impUrls);
                                        allUrls.put("clkUrls",tmpAd.clkUrls);
                                        allUrls.put("downloadStartUrls",tmpAd.downloadStartUrls);
                                        allUrls.put("downloadEndUrls",tmpAd.downloadEndUrls);
                                        allUrls.put("installStartUrls",tmpAd.installStartUrls);
                                        allUrls.put("installEndUrls",tmpAd.installEndUrls);

                                        HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = new HyAdXMultiThirdSdkCallback.ThirdSdk(
                                                tmpAd.thirdSdk.sdkId,
                                                tmpAd.thirdSdk.adslotId,
                                                tmpAd.thirdSdk.mediaId,
                                                null,
                                                tmpAd.impUrls,
                                                tmpAd.clkUrls,
                                                allUrls,
                                                ""
                                        );
                                        multiThirdSdk.add(thirdSdk);
                                    }
                                    HyAdXFullScreenVideo.this.hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status,
                                            respBody.searchId,multiThirdSdk,"");
                                }

                            }
                        }
                    }
                }
            }
        });

    }

    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }

    public void load(){
        // Results arrive through the handler registered in the constructor.
        request.Run();
    }

    public boolean checkFill(){
        // True after any 200 response, including one with no ads or a third-party first ad, so
        // check show()'s return value too.
        return status==200;
    }

    /**
     * Launches the activity when the 200 response holds an ad of its own; a third-party ad is the
     * caller's to request, so show() returns false for it. The activity receives only the search id.
     */
    public boolean show(){
        // The status is checked first, so a failed response returns false before respBody is read.
        if(status!=200 || respBody.ads.isEmpty() || respBody.ads.get(0).isThirdSdk)
            return false;

        Intent intent = new Intent(context, HyAdXActivityMotivateVideo.class);
        intent.putExtra("SearchId", respBody.searchId);
        HyAdXOpenUtils.gotoActivity(context,intent);
        return true;
    }

}
