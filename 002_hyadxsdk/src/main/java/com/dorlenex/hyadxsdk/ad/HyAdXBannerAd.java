/*
 * Requests one ad for a slot of a given size and turns the answer into either a native banner view
 * or a hand-off to third-party SDK callbacks. The constructor registers the response handler and
 * load() starts the request. Each response resets the cached view and the impression flag, stores
 * the status and search id, then branches on the first ad. On the native path, isValid() copies
 * the first ad's fields, getView() builds a hidden banner for onAdFill, show() makes it visible,
 * and onShowCallback reports the impression. The SDK callbacks are read inside the handler, so set
 * them before the response arrives.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXBannerAdView;
import com.dorlenex.hyadxsdk.ui.HyAdXImage;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXBannerAd {

    private Context context;
    /**
     * Width and height size both the request and the root layout params; they reach HyAdXRequest
     * in height-then-width order.
     */
    private int width;
    private int height;

    private HyAdXRequest request;
    /**
     * Status of the latest response; it stays 0 before any response, so checkFill() and getView()
     * read as unfilled until then.
     */
    private int status;
    private HyAdXRespBody respBody;
    private  HyAdXListener hyAdXListener;
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;

    /**
     * Banner built for the current response; onResponse clears it so each response gets a fresh
     * view.
     */
    private FrameLayout bannerAdView;

    /**
     * Keeps onAdShow and the impression pings to one firing per response; onResponse resets it.
     */
    private boolean showed;

    /**
     * These fields are copied from the first ad by isValid() and read later by
     * generateBannerAdView() and onShowCallback().
     */
    private String searchId;
    private String imageUrl;
    private String cUrl;
    private String dpUrl;
    private int interactionType;
    private ArrayList<String> clickUrls;
    private ArrayList<String> impUrls;
    private ArrayList<String> dpClksUrls;

    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;

    /**
     * Children of the current banner, exposed through the getters; they are null until a view is
     * built and replaced with each new one.
     */
    private ImageView imageView;
    private TextView bottomView;
    private TextView closeView;


    public HyAdXBannerAd(Context context, String adslotId, int width, int height, HyAdXListener hyAdXListener){
        this.context = context;
        this.width = width;
        this.height = height;
        this.hyAdXListener = hyAdXListener;
        // Note the argument order: height comes before width here.
        request = new HyAdXRequest(context,adslotId,height,width);
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, HyAdXRespBody respBody) {
                // Clearing the cached view and the shown flag first means a second response never
                // reuses the previous banner or skips its impression.
                HyAdXBannerAd.this.respBody = respBody;
                bannerAdView = null;
                showed = false;
                HyAdXBannerAd.this.status = status;
                // A null body leaves searchId at its previous value.
                if(respBody!=null){
                    HyAdXBannerAd.this.searchId = respBody.searchId;
                }

                // Any non-200 status is forwarded as the failure code itself.
                if(status!=200) {
                    if(HyAdXBannerAd.this.hyAdXListener!=null){
                        HyAdXBannerAd.this.hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                }else{
                    // isValid() runs before the branch, but its result is used only on the native
                    // path.
                    boolean isValid = isValid();
                    // Only the first ad decides between native rendering and third-party SDK
                    // dispatch. An empty ads list takes the native branch, where isValid() fails.
                    if(respBody.ads.isEmpty() || !respBody.ads.get(0).isThirdSdk) {

                        if (isValid) {
                            if(HyAdXBannerAd.this.hyAdXListener!=null){
                                // getView() builds the banner here, so onAdFill receives a view
                                // that stays GONE until show() is called.
                                HyAdXBannerAd.this.hyAdXListener.onAdFill(status, respBody.searchId, getView());
                            }
                        } else {

                            if(HyAdXBannerAd.this.hyAdXListener!=null){
                                HyAdXBannerAd.this.hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID,"渲染出错");
                            }
                        }
                    }else{
                        // With no SDK callback registered, a third-party ad cannot be served and
                        // is reported as a failure instead.
                        if(HyAdXBannerAd.this.hyAdXThirdSdkCallback == null && HyAdXBannerAd.this.hyAdXMultiThirdSdkCallback == null){
                            if(HyAdXBannerAd.this.hyAdXListener!=null){
                                HyAdXBannerAd.this.hyAdXListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT,"未检测到客户端支持发起SDK请求");
                            }
                        }else{


                            // Both callbacks may be set, and then both fire: the single one first,
                            // with only the first ad's ids and impression and click URLs, passing
                            // null and an empty string in the sixth and last positions.
                            if(HyAdXBannerAd.this.hyAdXThirdSdkCallback!=null) {
                                HyAdXBannerAd.this.hyAdXThirdSdkCallback.needRequestSdk(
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
                            if(HyAdXBannerAd.this.hyAdXMultiThirdSdkCallback!=null) {
                                // Builds one ThirdSdk per ad, in response order, each carrying a
                                // map of its six tracking URL lists keyed by list name.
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
                                HyAdXBannerAd.this.hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status,respBody.searchId,multiThirdSdk,"");
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Results come back through the handler registered in the constructor, not from this call.
     */
    public void load(){
        request.Run();
    }

    /**
     * True after any 200 response, even when native rendering failed or the ad was handed to an
     * SDK callback.
     */
    public boolean checkFill(){
        return status==200;
    }

    /**
     * The view is built once per response and cached, so repeated calls return the same instance.
     * It returns null until a 200 response arrives.
     */
    public View getView(){
        if(status!=200)
            return null;
        if(bannerAdView!=null)
            return bannerAdView;

        bannerAdView = generateBannerAdView();
        return bannerAdView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBottomView() {
        return bottomView;
    }

    /**
     * Does not build the view; it returns false until getView() has built one for the current
     * response.
     */
    public boolean show(){
        if(bannerAdView!=null) {
            bannerAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 核对响应数据,初始化相关变量
     */
    private boolean isValid(){
        // An absent body or empty ad list fails without touching the fields.
        if (respBody == null || respBody.ads.size() == 0)
            return false;
        // A missing material or empty image list throws here and is caught, returning false;
        // fields assigned before the throw keep their new values.
        try {
            HyAdXRespBody.Ad ad = respBody.ads.get(0);

            // Only the first image of the first ad is displayed.
            imageUrl = ad.material.imgs.get(0).url;
            cUrl = ad.material.curl;
            dpUrl = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            impUrls = ad.impUrls;
            dpClksUrls = ad.dpClksUrls;
            interactionType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;
            return true;
        }catch (Exception e){
            HyAdXErrorHandler.handler(e);
        }

        return false;
    }

    private FrameLayout generateBannerAdView(){
        final FrameLayout root = new HyAdXBannerAdView(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        // The banner starts hidden; since onShowCallback needs local visibility, no impression can
        // fire before show().
        root.setVisibility(View.GONE);
        ((HyAdXBannerAdView)(root)).setOnAdListener(new HyAdXBannerAdView.adListener() {
            @Override
            public void onShow() {
                onShowCallback(root);
            }
        });
        // This listener is not removed here, so the check reruns on every scroll; the showed flag
        // stops repeat reports.
        root.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onShowCallback(root);
            }
        });
        // The click handler receives the URLs and interaction type isValid() copied from the first
        // ad.
        HyAdXGoDetailListener goToDetailListener = new HyAdXGoDetailListener(context,searchId);
        goToDetailListener.setCUrl(cUrl);
        goToDetailListener.setDpUrl(dpUrl);
        goToDetailListener.setClickUrls(clickUrls);
        goToDetailListener.setDpClksUrls(dpClksUrls);
        goToDetailListener.setInteractionType(interactionType);
        goToDetailListener.setHyAdXListener(hyAdXListener);
        goToDetailListener.setDownloadStartUrls(downloadStartUrls);
        goToDetailListener.setDownloadEndUrls(downloadEndUrls);
        goToDetailListener.setInstallStartUrls(installStartUrls);
        goToDetailListener.setInstallEndUrls(installEndUrls);

        root.setOnClickListener(goToDetailListener);

        imageView = new ImageView(context);
        // -1 is MATCH_PARENT, so the image fills the banner, and CENTER_CROP trims it to the
        // banner's aspect ratio.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
        HyAdXImage.setImageURL(context,imageUrl,imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView);



        bottomView = new TextView(context);
        // -2 is WRAP_CONTENT; the label sits in the bottom-left corner.
        FrameLayout.LayoutParams bvLp= new FrameLayout.LayoutParams(-2,-2);
        bvLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        bottomView.setLayoutParams(bvLp);
        bottomView.setText("广告");
        bottomView.setPadding(HyAdXTool.DpToPx(context,2),HyAdXTool.DpToPx(context,2),
                HyAdXTool.DpToPx(context,2),HyAdXTool.DpToPx(context,2));
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB colours: translucent white text on a translucent grey background.
        bottomView.setTextColor(0xaaffffff);
        bottomView.setBackgroundColor(0x66aaaaaa);
        root.addView(bottomView);



        closeView = new TextView(context);
        FrameLayout.LayoutParams closeViewlP = new FrameLayout.LayoutParams(-2,-2);
        // The close control sits in the top-right corner, over the image.
        closeViewlP.gravity = Gravity.TOP | Gravity.RIGHT;
        closeView.setLayoutParams(closeViewlP);
        closeView.setText("广告");
        closeView.setPadding(HyAdXTool.DpToPx(context,5),HyAdXTool.DpToPx(context,1),
                HyAdXTool.DpToPx(context,5),HyAdXTool.DpToPx(context,1));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // This second setText replaces the earlier label, so the control shows ×.
        closeView.setText("×");
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        closeView.setTextColor(0xaaffffff);
        closeView.setBackgroundColor(0x66aaaaaa);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the banner, so a later show() can make it visible again;
                // onAdClose always reports 200.
                bannerAdView.setVisibility(View.GONE);
                if(HyAdXBannerAd.this.hyAdXListener!=null){
                    HyAdXBannerAd.this.hyAdXListener.onAdClose(200,searchId);
                }
            }
        });
        root.addView(closeView);



        return root;
    }




    /**
     * Pings the impression URLs and fires onAdShow at most once per response. That happens only
     * when the view is locally visible and the visible rect's height is at least a third of its
     * height. For example, with a 300px banner at least 100px must be on screen.
     */
    private void onShowCallback(View root){
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the view is on screen, and fills rect
        // with the visible part otherwise.
        boolean localVisiable = root.getLocalVisibleRect(rect);
        // Integer division: a 100px-high banner needs at least 33px visible.
        if(localVisiable && rect.height() >= root.getHeight()/3 && !showed){
            HyAdXAdUtils.pingHttp(impUrls);
            if(HyAdXBannerAd.this.hyAdXListener!=null){
                HyAdXBannerAd.this.hyAdXListener.onAdShow(200,searchId);
            }
            showed = true;
        }
    }

    /**
     * Must be called before the response arrives, as the handler reads this field when it runs.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
