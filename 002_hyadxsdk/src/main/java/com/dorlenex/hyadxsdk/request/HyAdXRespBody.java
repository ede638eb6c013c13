/*
 * Maps the ADX server's JSON answer onto plain classes with public fields. parse walks the
 * top-level object, each element of "ads", and through material each ad's images, videos and their
 * step impressions. It uses opt lookups, so an absent key leaves a string, object or list null and
 * a boolean or int false or 0. Malformed JSON, or an ads, imgs, videos or stepImps element that
 * isn't an object, throws JSONException to the caller.
 */
package com.dorlenex.hyadxsdk.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ADX server's answer to an ad request, read from its JSON body.
 */
public class HyAdXRespBody {
    public String searchId;
    public ArrayList<String> exptags;
    /**
     * The only list that starts non-null: it stays empty when "ads" is absent, so callers can test
     * isEmpty without a null check.
     */
    public ArrayList<Ad> ads = new ArrayList<>();

    public static class Ad {
        /**
         * Read on its own, apart from the thirdSdk object, so an ad may have the flag without the
         * object or the object without the flag.
         */
        public boolean isThirdSdk;
        public ThirdSdk thirdSdk;
        public Material material;
        public ArrayList<String> impUrls;
        public ArrayList<String> clkUrls;
        public ArrayList<String> dpClksUrls;
        public ArrayList<String> downloadStartUrls;
        public ArrayList<String> downloadEndUrls;
        public ArrayList<String> installStartUrls;
        public ArrayList<String> installEndUrls;
    }

    public static class ThirdSdk {
        public String sdkId;
        public String adslotId;
        public String mediaId;
    }

    public static class Material {
        public ArrayList<Img> imgs;
        public ArrayList<Video> videos;
        public String curl;
        public String dpUrl;
        public int interactionType;
        public Title title;
        public String source_mark;
    }

    public static class Img {
        public String url;
    }

    public static class Video {
        public String url;
        public ArrayList<StepImp> stepImps;
    }

    public static class StepImp {
        public String step;
        public ArrayList<String> imps;
    }

    public static class Title {
        public String title;
    }

    /** Missing objects and lists stay null, as the ads' validity checks expect. */
    public static HyAdXRespBody parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        HyAdXRespBody body = new HyAdXRespBody();
        body.searchId = o.optString("searchId", null);
        body.exptags = strings(o.optJSONArray("exptags"));
        JSONArray ads = o.optJSONArray("ads");
        // The null test sits in the loop condition, so a missing "ads" array skips the loop and
        // leaves the empty list.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            // An element that isn't an object throws here and fails the whole parse, not just this
            // ad.
            JSONObject a = ads.getJSONObject(i);
            Ad ad = new Ad();
            ad.isThirdSdk = a.optBoolean("isThirdSdk");
            JSONObject t = a.optJSONObject("thirdSdk");
            if (t != null) {
                ad.thirdSdk = new ThirdSdk();
                ad.thirdSdk.sdkId = t.optString("sdkId", null);
                ad.thirdSdk.adslotId = t.optString("adslotId", null);
                ad.thirdSdk.mediaId = t.optString("mediaId", null);
            }
            JSONObject m = a.optJSONObject("material");
            if (m != null) ad.material = material(m);
            ad.impUrls = strings(a.optJSONArray("impUrls"));
            ad.clkUrls = strings(a.optJSONArray("clkUrls"));
            ad.dpClksUrls = strings(a.optJSONArray("dpClksUrls"));
            ad.downloadStartUrls = strings(a.optJSONArray("downloadStartUrls"));
            ad.downloadEndUrls = strings(a.optJSONArray("downloadEndUrls"));
            ad.installStartUrls = strings(a.optJSONArray("installStartUrls"));
            ad.installEndUrls = strings(a.optJSONArray("installEndUrls"));
            body.ads.add(ad);
        }
        return body;
    }

    private static Material material(JSONObject m) throws JSONException {
        Material material = new Material();
        JSONArray imgs = m.optJSONArray("imgs");
        if (imgs != null) {
            material.imgs = new ArrayList<>();
            for (int i = 0; i < imgs.length(); i++) {
                Img img = new Img();
                // An image object without "url" still adds an entry, with a null url.
                img.url = imgs.getJSONObject(i).optString("url", null);
                material.imgs.add(img);
            }
        }
        JSONArray videos = m.optJSONArray("videos");
        if (videos != null) {
            material.videos = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                Video video = new Video();
                video.url = v.optString("url", null);
                JSONArray steps = v.optJSONArray("stepImps");
                if (steps != null) {
                    video.stepImps = new ArrayList<>();
                    for (int j = 0; j < steps.length(); j++) {
                        StepImp stepImp = new StepImp();
                        stepImp.step = steps.getJSONObject(j).optString("step", null);
                        stepImp.imps = strings(steps.getJSONObject(j).optJSONArray("imps"));
                        video.stepImps.add(stepImp);
                    }
                }
                material.videos.add(video);
            }
        }
        material.curl = m.optString("curl", null);
        material.dpUrl = m.optString("dpUrl", null);
        // Missing interactionType reads as 0.
        material.interactionType = m.optInt("interactionType");
        JSONObject title = m.optJSONObject("title");
        if (title != null) {
            material.title = new Title();
            material.title.title = title.optString("title", null);
        }
        material.source_mark = m.optString("source_mark", null);
        return material;
    }

    /**
     * A missing array gives null, not an empty list, so callers must tell absent from empty.
     * Elements are read with getString.
     */
    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        if (array == null) return null;
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getString(i));
        return out;
    }
}
