/*
 * Requests a native feed video ad and turns the response into a playable layout. On a status-200
 * response, isValid() copies the first ad's material and tracking URLs into fields, and the first
 * video URL is queued for preloading. The handler then hands the ads to the third-party callbacks,
 * reports a fill with a view from getView(), or reports failure. The layout is built lazily,
 * cached in a field and cleared on each response. show(), play() and the HyAdXVideoListener
 * methods forward to the cached layout and do nothing while it is null. The callbacks must be set
 * before load().
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXVideoListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXNativateVideoLayout;
import com.dorlenex.hyadxsdk.utils.HyAdXAppUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;
import com.dorlenex.hyadxsdk.videocache.preload.PreloadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXNativeFeedAd implements HyAdXVideoListener {

    private Context context;
    private HyAdXRequest request;
    private HyAdXListener hyAdXMotivateVideoAdListener;
    private HyAdXRespBody respBody;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;
    private int status;
    private int width;
    private int height;
    private ArrayList<String> exptags;
    private String videoUrl;
    private String imageUrl;
    private String videoLogoUrl;
    private String cUrl;
    private String dpUrl;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> impUrls;
    /**
     * Maps each video step name to its impression URL lists. Entries are never removed, so steps
     * from an earlier response remain unless a later one reuses the same step name.
     */
    private HashMap<String, ArrayList<String>> videoImp=new HashMap<>(2);
    private int interactionType;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private HyAdXNativateVideoLayout layout;



    /**
     * A width or height of 0 makes the layout fill its parent, as in generateVideoLayout().
     */
    public HyAdXNativeFeedAd(Context context, String adslotId,int width,int height, final HyAdXListener hyAdXListener) {

        this.context = context;

        this.hyAdXMotivateVideoAdListener = hyAdXListener;
        this.width = width;
        this.height = height;
        requestData(adslotId,hyAdXListener);

    }
    /**
     * Width and height stay 0 here, so the layout is sized to match its parent.
     */
    public HyAdXNativeFeedAd(Context context, String adslotId, final HyAdXListener hyAdXListener) {

        this.context = context;

        this.hyAdXMotivateVideoAdListener = hyAdXListener;

        requestData(adslotId,hyAdXListener);

    }

    private void requestData(String adslotId, final HyAdXListener hyAdXListener) {
        // The request always uses the device screen size, not the width and height given to the
        // constructor.
        request = new HyAdXRequest(context,adslotId, HyAdXAppUtils.getDeviceHeight(context), HyAdXAppUtils.getDeviceWidth(context));
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, HyAdXRespBody respBody) {
                HyAdXNativeFeedAd.this.respBody = respBody;
                // Clearing the cache makes getView() build a new layout from this response's body
                // instead of returning the old one.
                layout = null;
                HyAdXNativeFeedAd.this.status = status;
                if(hyAdXMotivateVideoAdListener!=null) {
                    if (status != 200) {
                        hyAdXMotivateVideoAdListener.onAdFailed(status,"requset status:"+status);
                    }else {
                        // Runs before the third-party check, so the fields are filled even for
                        // third-party responses. That branch does not use the result.
                        boolean isValid = isValid();
                        if(isValid&&respBody.ads.size()>0){
                            // Preloading is best effort. A missing video list or other exception
                            // is logged, and the rest of the response handling continues.
                            try {
                                if(!TextUtils.isEmpty(respBody.ads.get(0).material.videos.get(0).url)) {
                                    PreloadManager
                                            .getInstance(context)
                                            .addPreloadTask(respBody.ads.get(0).material.videos.get(0).url, 0);
                                }

                            }catch (Exception e){
                                HyAdXErrorHandler.handler(e);
                            }
                        }

                        // An empty list goes to the native branch below, where isValid() failed.
                        if(!respBody.ads.isEmpty() && respBody.ads.get(0).isThirdSdk){
                            // If both callbacks are set, both fire. The single-SDK callback gets
                            // only the first ad, and the multi-SDK callback gets every ad.
                            if(hyAdXThirdSdkCallback!=null||hyAdXMultiThirdSdkCallback!=null){
                                if(hyAdXThirdSdkCallback!=null)
                                    hyAdXThirdSdkCallback.needRequestSdk(status,respBody.searchId,respBody.ads.get(0).thirdSdk.sdkId,respBody.ads.get(0).thirdSdk.adslotId,respBody.ads.get(0).thirdSdk.mediaId
                                    ,null,respBody.ads.get(0).impUrls,respBody.ads.get(0).clkUrls,"");
                                if(hyAdXMultiThirdSdkCallback!=null){

                                    ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<>();
                                    // Builds one entry per ad in response order, each carrying its
                                    // six tracking lists keyed by name.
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
                            // Because status is 200 here, getView() builds and caches the layout,
                            // so the fill callback receives a ready view.
                            if(isValid)
                                hyAdXMotivateVideoAdListener.onAdFill(status, respBody.searchId,getView());
                            else
                                hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID,"渲染出错");
                        }

                    }
                }
            }
        });
    }


    /**
     * Returns null until a status-200 response has arrived. The layout is built once per response
     * and cached, so repeated calls return the same instance.
     */
    public HyAdXNativateVideoLayout getView(){
        if(status!=200)
            return null;
        return (layout==null)?generateVideoLayout():layout;
    }

    /**
     * In the layout params, -1 means MATCH_PARENT. init() runs after the params are set, and the
     * cached field is assigned before the method returns.
     */
    private HyAdXNativateVideoLayout generateVideoLayout() {
        layout = new HyAdXNativateVideoLayout(context,respBody,hyAdXMotivateVideoAdListener, respBody.searchId);
        if(width==0||height==0)
            layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        else
            layout.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        layout.init(context);
        final Rect rect = new Rect();
        Log.d("zxScroll","prepare add scroll change listener");
        // The posted runnable runs on the UI thread after the current frame work, when the layout
        // may have been measured, and logs its actual size.
        layout.post(new Runnable() {
            @Override
            public void run() {
                HyAdXLog.Debug("isInScreenShow","width height  = "+layout.getWidth()+" "+layout.getHeight());
            }
        });
        return layout;
    }

    /**
     * Returns false for a null body, an empty ad list, or any exception while reading the first
     * ad. For example, an ad with only one image throws at imgs.get(1) and is reported as invalid.
     * Fields assigned before the exception keep their new values.
     */
    private boolean isValid() {
        if(respBody==null||respBody.ads.size()==0)
            return false;
        try {

            exptags = respBody.exptags;
            HyAdXRespBody.Ad ad = respBody.ads.get(0);

            // A valid ad needs at least one video and two images. Image 0 is the main image and
            // image 1 is the video logo.
            videoUrl = ad.material.videos.get(0).url;
            imageUrl = ad.material.imgs.get(0).url;
            videoLogoUrl = ad.material.imgs.get(1).url;
            cUrl = ad.material.curl;
            dpUrl = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            dpClksUrls = ad.dpClksUrls;
            impUrls = ad.impUrls;
            // Copies each step's impression list into videoImp. A repeated step name keeps the
            // later list.
            ArrayList<HyAdXRespBody.StepImp> stepImp = ad.material.videos.get(0).stepImps;
            for(int i=0;i<stepImp.size();i++){
                videoImp.put(stepImp.get(i).step,stepImp.get(i).imps);
            }
            interactionType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;
        }catch (Exception e){
            HyAdXErrorHandler.handler(e);
            return false;
        }
        return true;
    }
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
     * This is true after any status-200 response, even one whose ad was invalid or third-party.
     */
    public boolean checkFill(){
        return (status==200)?true:false;
    }

    /**
     * Returns true only once getView() has built the layout. It changes only visibility; the
     * caller still has to add the view to a parent.
     */
    public boolean show(){
        if(layout==null)
            return false;
        layout.setVisibility(View.VISIBLE);
        return true;
    }

    public void play(){
        if(layout!=null)
            layout.play();
    }

    /**
     * The HyAdXVideoListener methods let player lifecycle events drive the cached layout. onPause
     * maps to onPausePlay, and startPaly maps to play().
     */
    @Override
    public void onPause() {
        if(layout!=null)
            layout.onPausePlay();
    }

    @Override
    public void onResumePlay() {
        if(layout!=null)
            layout.onResumePlay();
    }

    @Override
    public void startPaly() {
        if(layout!=null)
            layout.play();
    }
}
