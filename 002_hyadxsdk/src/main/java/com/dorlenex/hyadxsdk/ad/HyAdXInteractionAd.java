/*
 * Loads an ad for a slot and either builds a view from the first ad, with a title, an image and a
 * bottom label stacked vertically, or, if that ad is marked third-party, passes the ad data to the
 * client's SDK callbacks. An HyAdXRequest built in the constructor carries the response listener,
 * and load() triggers it. Every response clears the cached view and the impression flag and stores
 * the status before branching. isValid() fills the URL fields that generateImageAdView() reads, so
 * the view is built only after it. The built view is hidden until show(), and a visibility check
 * pings the impression URLs at most once per response.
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

public class HyAdXInteractionAd {
    private Context context;
    /**
     * Slot width and height, given to the request and to the root view's layout params.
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
     * A value of 0 becomes MATCH_PARENT in the constructor, so the image stretches to the inner
     * row on that axis.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Copied from the first ad by isValid() and passed to the click listener when the view is
     * created.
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
     * True once an impression has been reported for the current response; each response resets it.
     */
    private boolean showed;
    /**
     * Last response status; it defaults to 0, which keeps checkFill() false and getView() null
     * until a response arrives.
     */
    private int status;
    private HyAdXListener hyAdXListener;
    private String searchId;
    private int interactionType;
    /**
     * Both callbacks are looked at only when a response is handled, so set them before load().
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
    public HyAdXInteractionAd(Context context, String adslotId, int style, int width, int height, int imageWidth, int imageHeight, HyAdXListener hyAdXListener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.style = style;
        this.hyAdXListener = hyAdXListener;

        // Zero means "match the parent"; for example, imageHeight 0 lets the image take the inner
        // row's full height.
        if (imageHeight == 0) {
            this.imageHeight = LayoutParams.MATCH_PARENT;
        }

        if (imageWidth == 0) {
            this.imageWidth = LayoutParams.MATCH_PARENT;
        }

        request = new HyAdXRequest(context, adslotId, height, width);
        // All changes to status, respBody and searchId happen in this listener.
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            public void onResponse(final int status, View view, HyAdXRespBody hyAdXRespBody) {
                respBody = hyAdXRespBody;
                // Dropping the cached view and the flag forces a rebuild for the new response and
                // re-arms its impression.
                imageAdView = null;
                showed = false;
                HyAdXInteractionAd.this.status = status;
                if(hyAdXRespBody!=null) {
                    HyAdXInteractionAd.this.searchId = hyAdXRespBody.searchId;
                }

                // A status other than 200 is reported as the failure code, so a 500 becomes
                // "request status:500".
                if (status != 200) {
                    if (HyAdXInteractionAd.this.hyAdXListener != null) {
                        HyAdXInteractionAd.this.hyAdXListener.onAdFailed(status, "request status:" + status);
                    }
                } else {
                    // Called before the branch so that the URL fields exist when getView() builds
                    // the view for onAdFill.
                    boolean isValid = isValid();
                    // The decision rests on the first ad alone. With no ads, isValid() has already
                    // returned false, so RESPONSE_INVALID is sent.
                    if (hyAdXRespBody.ads.isEmpty() || !hyAdXRespBody.ads.get(0).isThirdSdk) {
                        if (isValid) {
                            // 回调onFill接口
                            if (HyAdXInteractionAd.this.hyAdXListener != null) {
                                // getView() builds the view here for this response, still GONE
                                // until show().
                                HyAdXInteractionAd.this.hyAdXListener.onAdFill(status, hyAdXRespBody.searchId, getView());
                            }
                        } else {
                            if (HyAdXInteractionAd.this.hyAdXListener != null) {
                                HyAdXInteractionAd.this.hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "渲染出错");
                            }
                        }
                    } else {
                        // Either callback, or both, may run; with none set, the client is told
                        // MISS_REQSDK_SUPPORT.
                        if (hyAdXThirdSdkCallback != null || hyAdXMultiThirdSdkCallback != null) {
                            if (hyAdXThirdSdkCallback != null) {
                                // Only the first ad's SDK ids, impression URLs and click URLs
                                // reach the single callback.
                                hyAdXThirdSdkCallback.needRequestSdk(status, hyAdXRespBody.searchId, hyAdXRespBody.ads.get(0).thirdSdk.sdkId, hyAdXRespBody.ads.get(0).thirdSdk.adslotId, hyAdXRespBody.ads.get(0).thirdSdk.mediaId, null, hyAdXRespBody.ads.get(0).impUrls, hyAdXRespBody.ads.get(0).clkUrls, "");
                            }
                            if (hyAdXMultiThirdSdkCallback != null) {
                                // One ThirdSdk is built per ad in response order, each carrying a
                                // map of its six URL lists keyed by field name.
                                ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk>();
                                for (int i = 0; i < hyAdXRespBody.ads.size(); i++) {
                                    HyAdXRespBody.Ad tmpAd = hyAdXRespBody.ads.get(i);

                                    HashMap<String, ArrayList<String>> allUrls = new HashMap<String, ArrayList<String>>();
                                    allUrls.put("impUrls", tmpAd.impUrls);
                                    allUrls.put("clkUrls", tmpAd.clkUrls);
                                    allUrls.put("downloadStartUrls", tmpAd.downloadStartUrls);
                                    allUrls.put("downloadEndUrls", tmpAd.downloadEndUrls);
                                    allUrls.put("installStartUrls", tmpAd.installStartUrls);
                                    allUrls.put("installEndUrls", tmpAd.installEndUrls);
                                    HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = new HyAdXMultiThirdSdkCallback.ThirdSdk(tmpAd.thirdSdk.sdkId, tmpAd.thirdSdk.adslotId, tmpAd.thirdSdk.mediaId, null, tmpAd.impUrls, tmpAd.clkUrls, allUrls, "");
                                    multiThirdSdk.add(thirdSdk);
                                }
                                hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, hyAdXRespBody.searchId, multiThirdSdk, "");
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
        // The outcome is delivered to the response listener from the constructor.
        request.Run();
    }

    /**
     * 判断是否拉取到广告
     */
    public boolean checkFill() {
        // True only when the last response had status 200, even if the ad then failed validation.
        return status == 200;
    }

    /**
     * 返回广告的主体布局
     *
     * @return 广告的主体布局
     */
    public View getView() {
        // Returns null before a 200 response. The view is built lazily once per response and then
        // cached.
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
        // Null before getView() builds the view; a new response leads to a new instance.
        return titleView;
    }

    /**
     * 返回广告的图片布局
     *
     * @return 广告的图片布局
     */
    public ImageView getImageView() {
        // Created alongside the title view in generateImageAdView().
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
        // The root starts GONE; without a built view for the current response this returns false.
        if (imageAdView != null) {
            imageAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private boolean isValid() {
        // Reads the first ad only.
        if (respBody != null && respBody.ads.size() != 0) {
            // An exception while reading, such as a missing image entry, is sent to
            // HyAdXErrorHandler and yields false; fields already assigned keep their values.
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
        // Kept hidden until show(), so no impression can be counted before it.
        root.setVisibility(View.GONE);
        // Two sources call the visibility check, the view's onShow event and every scroll change
        // in its tree; onShowCallback() lets only the first qualifying one through.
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

        // The click handler takes this response's searchId and the URL fields filled by isValid().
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
        // The inner row is the slot height less the value DpToPx returns for 20F, which is also
        // the bottom label's height, so both rows fit the slot.
        ll.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height - HyAdXTool.DpToPx(context, 20F)));

        titleView = new TextView(this.context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView.setMaxLines(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
        // Read directly from the first ad; isValid() does not check the title.
        titleView.setText(this.respBody.ads.get(0).material.title.title);

        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(this.imageWidth, this.imageHeight));
        HyAdXImage.setImageURL(context, imageUrl, imageView);
        // CENTER_CROP keeps the aspect ratio, fills the bounds and crops any overflow.
        imageView.setScaleType(ScaleType.CENTER_CROP);

        // Style 2 places the image above the title; every other value places the title on top.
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

        // A fixed-height label row beneath the content, with small black text and left padding.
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
     * Reached from both triggers set up in generateImageAdView(); the showed flag blocks repeat
     * pings on later scrolls.
     */
    private void onShowCallback(View root) {
        Rect rect = new Rect();
        boolean localVisiable = root.getLocalVisibleRect(rect);
        // This fires once, when the visible rect's height is at least a third of the view's: 100px
        // or more on screen for a 300px view.
        if (localVisiable && rect.height() >= root.getHeight() / 3 && !showed) {
            // The ping goes out before the listener is called, and onAdShow is always given code
            // 200.
            HyAdXAdUtils.pingHttp(impUrls);
            if (hyAdXListener != null) {
                hyAdXListener.onAdShow(200, searchId);
            }
            showed = true;
        }
    }

    /**
     * Only responses that arrive after this call see the new callback.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
