/*
 * Requests an ad for one slot and either renders the first ad as a vertical block with a title, an
 * image and a bottom label, or, when the first ad is flagged as third-party, hands the ads to the
 * client's SDK callbacks. The constructor attaches a response listener to an HyAdXRequest, and
 * load() starts that request. Each response resets the cached view, the impression flag and the
 * status before a path is chosen. isValid() copies the first ad's URLs into fields that
 * generateImageAdView() later reads, so it must run before the view is built. The view starts
 * hidden until show() is called, and onShowCallback() pings the impression URLs once per response
 * when enough of the view is on screen.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXImage;
import com.dorlenex.hyadxsdk.ui.HyAdXImageAdView;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXImageAd {
    private Context context;
    /**
     * Slot size in layout units, used for the root's layout params and sent with the request.
     */
    private int width;
    private int height;
    private int style;
    private LinearLayout imageAdView;
    private TextView titleView;
    private TextView bottomView;
    private ImageView imageView;

    private HyAdXRequest request;
    private HyAdXRespBody respBody;
    /**
     * Zero values are replaced by MATCH_PARENT in the constructor, so the image then fills the
     * inner row in that direction.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * The fields from here down are copied from the first ad by isValid() and handed to the click
     * listener when the view is built.
     */
    private String imageUrl;
    private String cUrl;
    private String dpUrl;
    private ArrayList<String> clickUrls;
    private ArrayList<String> impUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;

    /**
     * Impression flag: it is set after the first qualifying visibility check and cleared by each
     * new response.
     */
    private boolean showed;
    /**
     * Status of the last response; as an int it starts at 0, so checkFill() is false and getView()
     * returns null before any response.
     */
    private int status;
    private HyAdXListener hyAdXListener;
    private String searchId;
    private int interactionType;
    /**
     * The two SDK callbacks are read only inside the response listener, so they must be set before
     * that response arrives.
     */
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;


    /**
     * 初始化图片广告
     *
     * @param context
     * @param adslotId
     * @param style       广告的样式
     * @param width       广告展位的总宽度
     * @param height      广告展位的总高度
     * @param imageWidth  广告主体图片的宽度
     * @param imageHeight 广告主体图片的高度
     * @param hyAdXListener
     */
    public HyAdXImageAd(Context context, String adslotId, int style, int width, int height, int imageWidth, int imageHeight, HyAdXListener hyAdXListener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.style = style;
        this.hyAdXListener = hyAdXListener;

        // A zero image size means "fill the parent"; for example, imageWidth 0 gives an image as
        // wide as the inner row.
        if (imageHeight == 0) {
            this.imageHeight = LayoutParams.MATCH_PARENT;
        }

        if (imageWidth == 0) {
            this.imageWidth = LayoutParams.MATCH_PARENT;
        }

        request = new HyAdXRequest(context, adslotId, height, width);
        // This listener is the only place where status, respBody and searchId change.
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            public void onResponse(final int status, View view, HyAdXRespBody hyAdXRespBody) {
                respBody = hyAdXRespBody;
                // Clearing the view and the flag makes the next getView() build a fresh view for
                // this response and allows its impression to fire again.
                imageAdView = null;
                showed = false;
                HyAdXImageAd.this.status = status;
                if(hyAdXRespBody!=null) {
                    HyAdXImageAd.this.searchId = hyAdXRespBody.searchId;
                }

                // Non-200 responses fail with the status itself as the code, so a 404 is reported
                // as "request status:404".
                if (status != 200) {
                    if (HyAdXImageAd.this.hyAdXListener != null) {
                        HyAdXImageAd.this.hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                } else {
                    // isValid() runs before the branch because it fills the URL fields that
                    // getView() needs when it builds the view for onAdFill.
                    boolean isValid = isValid();
                    // 判断是否需要发起SDK请求
                    if (hyAdXRespBody.ads.isEmpty() || !hyAdXRespBody.ads.get(0).isThirdSdk) {
                        if (isValid) {
                            // 回调onFill接口
                            if (HyAdXImageAd.this.hyAdXListener != null) {
                                // Passing getView() here builds the view for this response; it is
                                // still GONE until show() is called.
                                HyAdXImageAd.this.hyAdXListener.onAdFill(status, hyAdXRespBody.searchId, getView());
                            }
                        } else {
                            if (HyAdXImageAd.this.hyAdXListener != null) {
                                HyAdXImageAd.this.hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "渲染出错");
                            }
                        }
                    } else {
                        // If both callbacks are set, both run; if neither is set, the response
                        // ends with MISS_REQSDK_SUPPORT.
                        if (hyAdXThirdSdkCallback != null || hyAdXMultiThirdSdkCallback != null) {
                            if (hyAdXThirdSdkCallback != null) {
                                // The single callback sees only the first ad's SDK ids and its
                                // impression and click URLs.
                                hyAdXThirdSdkCallback.needRequestSdk(status, hyAdXRespBody.searchId, hyAdXRespBody.ads.get(0).thirdSdk.sdkId, hyAdXRespBody.ads.get(0).thirdSdk.adslotId, hyAdXRespBody.ads.get(0).thirdSdk.mediaId, null, hyAdXRespBody.ads.get(0).impUrls, hyAdXRespBody.ads.get(0).clkUrls, "");
                            }
                            if(hyAdXMultiThirdSdkCallback!=null){
                                // The multi callback gets one ThirdSdk per ad, in response order,
                                // each with a map that holds the ad's six URL lists under their
                                // field names.
                                ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk>();
                                for(int i = 0;i<hyAdXRespBody.ads.size();i++){
                                    HyAdXRespBody.Ad tmpAd = hyAdXRespBody.ads.get(i);

                                    HashMap<String, ArrayList<String>> allUrls = new HashMap<String,ArrayList<String>>();
                                    allUrls.put("impUrls",tmpAd.impUrls);
                                    allUrls.put("clkUrls",tmpAd.clkUrls);
                                    allUrls.put("downloadStartUrls",tmpAd.downloadStartUrls);
                                    allUrls.put("downloadEndUrls",tmpAd.downloadEndUrls);
                                    allUrls.put("installStartUrls",tmpAd.installStartUrls);
                                    allUrls.put("installEndUrls",tmpAd.installEndUrls);
                                    HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = new HyAdXMultiThirdSdkCallback.ThirdSdk(tmpAd.thirdSdk.sdkId,tmpAd.thirdSdk.adslotId,tmpAd.thirdSdk.mediaId,null,tmpAd.impUrls,tmpAd.clkUrls,allUrls,"");
                                    multiThirdSdk.add(thirdSdk);
                                }
                                hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status,hyAdXRespBody.searchId,multiThirdSdk,"");
                            }
                        } else {
                            if (hyAdXListener != null) hyAdXListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT, "未检测到客户端支持发起SDK请求");
                        }
                    }
                }
            }
        });

    }

    /**
     * 加载广告
     */
    public void load() {
        // Results come back through the listener set in the constructor, not as a return value.
        request.Run();
    }

    /**
     * 判断是否拉取到广告
     */
    public boolean checkFill() {
        // This reflects only the last response's status, not whether isValid() or rendering
        // succeeded.
        return status == 200;
    }

    /**
     * 返回广告的主体布局
     *
     * @return 广告的主体布局
     */
    public View getView() {
        // getView() returns null until a 200 response. After that it builds the view once per
        // response and reuses it.
        if (status != 200) {
            return null;
        }
        if (imageAdView != null) {
            return imageAdView;
        }
        imageAdView = generateImageAdView();
        return imageAdView;
    }

    /**
     * 返回广告的标题布局
     *
     * @return 广告的标题布局
     */
    public TextView getTitleView() {
        // Null until getView() has built a view; a rebuild after a new response replaces it.
        return titleView;
    }

    /**
     * 返回广告的图片布局
     *
     * @return 广告的图片布局
     */
    public ImageView getImageView() {
        // Set together with the title view in generateImageAdView().
        return imageView;
    }

    /**
     * 返回广告的底部布局
     *
     * @return 广告的底部布局
     */
    public TextView getBottomView() {
        return bottomView;
    }

    /**
     * 将广告展示到容器中
     */
    public boolean show() {
        // The root is created GONE, so nothing is visible until this call; it returns false when
        // no view has been built for the current response.
        if (imageAdView != null) {
            imageAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private boolean isValid() {
        // Only the first ad is read, even when the response holds more.
        if (respBody != null && respBody.ads.size() != 0) {
            // Any exception while reading, such as an empty imgs list, goes to HyAdXErrorHandler
            // and marks the ad invalid; fields assigned before the failure keep their new values.
            try {
                HyAdXRespBody.Ad ad = respBody.ads.get(0);
                imageUrl = ad.material.imgs.get(0).url;
                cUrl = ad.material.curl;
                dpUrl = ad.material.dpUrl;
                clickUrls = ad.clkUrls;
                impUrls = ad.impUrls;
                dpClksUrls = ad.dpClksUrls;
                this.interactionType = ad.material.interactionType;

                downloadStartUrls = ad.downloadStartUrls;
                downloadEndUrls = ad.downloadEndUrls;
                installStartUrls = ad.installStartUrls;
                installEndUrls = ad.installEndUrls;
                return true;
            } catch (Exception e) {
                HyAdXErrorHandler.handler(e);
                return false;
            }
        } else {
            return false;
        }
    }

    private LinearLayout generateImageAdView() {
        final HyAdXImageAdView root = new HyAdXImageAdView(this.context);
        root.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height));
        root.setOrientation(LinearLayout.VERTICAL);
        // The root stays hidden until show(), so the visibility check below cannot pass before
        // then.
        root.setVisibility(View.GONE);
        // Impression checks have two triggers, the view's own onShow event and every scroll change
        // in its view tree; onShowCallback() stops a second firing.
        root.setOnAdListener(new HyAdXImageAdView.adListener() {
            @Override
            public void onShow() {
                onShowCallback(root);
            }
        });

        root.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onShowCallback(root);
            }
        });

        // The click handler receives searchId and the URLs copied by isValid(), so clicks are
        // reported with this response's data.
        HyAdXGoDetailListener goToDetailListener = new HyAdXGoDetailListener(context, searchId);
        goToDetailListener.setCUrl(cUrl);
        goToDetailListener.setDpUrl(dpUrl);
        goToDetailListener.setClickUrls(clickUrls);
        goToDetailListener.setDpClksUrls(dpClksUrls);
        goToDetailListener.setInteractionType(this.interactionType);
        goToDetailListener.setHyAdXListener(this.hyAdXListener);
        goToDetailListener.setDownloadStartUrls(downloadStartUrls);
        goToDetailListener.setDownloadEndUrls(downloadEndUrls);
        goToDetailListener.setInstallStartUrls(installStartUrls);
        goToDetailListener.setInstallEndUrls(installEndUrls);
        root.setOnClickListener(goToDetailListener);

        LinearLayout ll = new LinearLayout(this.context);
        // The inner row's height is the slot height minus the value DpToPx gives for 20F, the same
        // value the bottom label uses as its height, so the two rows share the slot.
        ll.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height - HyAdXTool.DpToPx(context, 20F)));

        titleView = new TextView(this.context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView.setMaxLines(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
        // The title is read directly from the first ad; isValid() did not read it.
        titleView.setText(this.respBody.ads.get(0).material.title.title);

        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(this.imageWidth, this.imageHeight));
        HyAdXImage.setImageURL(context, imageUrl, imageView);
        // CENTER_CROP fills the image bounds and crops whatever overflows, keeping the aspect
        // ratio.
        imageView.setScaleType(ScaleType.CENTER_CROP);

        // Style 2 puts the image above the title; any other value, such as 0 or 1, puts the title
        // first.
        switch (style) {
            default:
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(titleView);
                ll.addView(imageView);
                break;

            case 2:
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(imageView);
                ll.addView(titleView);
                break;
        }
        root.addView(ll);

        // A fixed-height label row below the content, with small black text padded from the left
        // edge.
        bottomView = new TextView(this.context);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HyAdXTool.DpToPx(this.context, 20F)));
        bottomView.setText("广告");
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.setPadding(HyAdXTool.DpToPx(this.context, 10F), 0, 0, 0);
        bottomView.setTextColor(Color.BLACK);
        root.addView(bottomView);
        return root;
    }

    /**
     * Both triggers from generateImageAdView() land here; the showed flag keeps repeated scroll
     * events from pinging again.
     */
    private void onShowCallback(View root) {
        Rect rect = new Rect();
        boolean localVisiable = root.getLocalVisibleRect(rect);
        // The impression fires only once. It needs a visible rect whose height is at least a third
        // of the view height: with a 300px view, 100px or more must be on screen.
        if (localVisiable && rect.height() >= root.getHeight() / 3 && !showed) {
            // Impression URLs are pinged before the listener is told, and onAdShow always receives
            // code 200.
            HyAdXAdUtils.pingHttp(impUrls);
            if (hyAdXListener != null) {
                hyAdXListener.onAdShow(200,searchId);
            }
            showed = true;
        }
    }

    /**
     * Only takes effect for responses that arrive after this call.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
