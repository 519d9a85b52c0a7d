/*
 * Static ad facade for the game engine. It records the activity and engine listener passed to init
 * or initLazy, keeps an initialized flag and a play-video flag, and answers ad requests. The show,
 * hide, preload and lifecycle methods only print a trace line or do nothing. The splash,
 * banner-hidden and cached-video queries always return false. The one method that builds real data
 * is getPersonalizedAdData, which turns a personalization setting into a JSON array string.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
    /**
     * Activity from the latest init or initLazy call; each later call overwrites it.
     */
    private static Activity _activity;
    /**
     * Engine listener stored alongside the activity; it is public, so other classes can read or
     * replace it directly.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    /**
     * Set by doInit or initLazy and never cleared anywhere in this class.
     */
    private static boolean sInit = false;
    /**
     * Written only by setShouldPlayVideo and read only by getShouldPlayVideo; no ad method here
     * consults it.
     */
    private static boolean shouldPlayVideo = false;

    public AdUtil() {
    }

    /**
     * Stores both references first, then passes the application context rather than the activity
     * itself to doInit.
     */
    public static void init(final Activity ctx, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        _activity = ctx;
        sCocos2dxHelperListener = cocos2dxHelperListener;

        doInit(ctx.getApplicationContext());
    }

    /**
     * The sInit guard means repeated init calls leave the flag set without other effect; the
     * context argument is not read.
     */
    private static void doInit(Context ctx) {
        if (!sInit) {
            sInit = true;
        }
    }
    
    /**
     * Has the same effect as init but sets sInit directly; the channel, id and key arguments are
     * accepted and not used.
     */
    public static void initLazy(final Activity ctx, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener, final String appChannel, final int appId, final String appKey) {
        _activity = ctx;
        sCocos2dxHelperListener = cocos2dxHelperListener;
        AdUtil.sInit = true;
    }

    public static void showSplashAd(final String sId, final int sDuration) {
        System.out.println("AdUtil::showSplashAd");
    }

    public static void removeSplashAd() {

    }

    public static boolean getInSplashAd() {
        return false;
    }

    /**
     * Declares JSONException, so callers must handle it, although the body only prints the list
     * string.
     */
    public static void preLoadRewardVideoAd(final String sAdList) throws JSONException {
        System.out.println("AdUtil::preLoadRewardVideoAd sAdList = " + sAdList);
    }

    public static void preLoadFullVideoAd(final String sAdList) throws JSONException {
        System.out.println("AdUtil::preLoadFullVideoAd sAdList = " + sAdList);
    }

    public static void showNativeSplashAd(final String sId, final int marginBottom) {
        System.out.println("AdUtil::showNativeAD");
    }

    public static void showBanner(final String sId, final int sPosition, final int marginHeight, final int time) {
        System.out.println("AdUtil::showBanner");
    }

    public static void showNativeBannerAD(final String sId, final int sPosition, final int marginHeight) {
        System.out.println("AdUtil::showNativeBannerAD");
    }

    public static boolean getBannerHide() {
        return false;
    }

    public static void closeBanner() {
        System.out.println("AdUtil::closeBanner");
    }

    public static void hideBanner() {
        System.out.println("AdUtil::hideBanner");
    }

    public static void resumeBanner() {
        System.out.println("AdUtil::resumeBanner");
    }

    public static void showNativeAD(final String sId, final int sPosition, final int marginHeight, final int iWidth, final int iHeight) {
        System.out.println("AdUtil::showNativeAD");
    }

    public static void hideNativeAD() {
        System.out.println("AdUtil::hideNativeAD");
    }

    public static void resumeNativeAD() {
        System.out.println("AdUtil::resumeNativeAD");
    }

    public static void closeNativeAD() {

    }

    public static void showRewardVideoAd(final String sId, final int sTimeStamp, final String sExtra) {
        System.out.println("AdUtil::showRewardVideoAd");
    }

    public static void showFullVideoAd(final String sId, final int sTimeStamp) {
        System.out.println("AdUtil::showFullVideoAd");
    }

    /**
     * Always false, so callers see no full video as cached, whatever id they pass.
     */
    public static boolean getFullVideoCached(final String sId) {
        return false;
    }

    public static void showInterstitialAd(final String sId, final int sTimeStamp) {
        System.out.println("AdUtil::showInterstitialAd");
    }

    public static void onPause() {

    }

    public static void onResume() {

    }

    public static void onStop() {

    }

    public static void destroy() {

    }

    public static void setShouldPlayVideo(boolean play){
        shouldPlayVideo = play;
    }

    public static boolean getShouldPlayVideo(){
        return shouldPlayVideo;
    }

    /**
     * Accepts the setting but stores nothing, so getPersonalizedAdData gets no state from it.
     */
    public static void updatePersonalizedAd(boolean isOpen) {
    }

    /**
     * Maps true to "1" and false to "0", then wraps the value as one name/value object in an
     * array. For true the result is [{"name":"personal_ads_type","value":"1"}].
     */
    public static String getPersonalizedAdData(boolean isOpen) {
        String personalValue = "";
        if (isOpen) {
            personalValue = "1";
        } else {
            personalValue = "0";
        }
        System.out.println("AdUtil::getPersonalizedAdData personalTypeValue = " + personalValue);

        try{
            JSONArray arrayData = new JSONArray();
            JSONObject dataJson = new JSONObject();
            dataJson.put("name","personal_ads_type");
            dataJson.put("value",personalValue);
            arrayData.put(dataJson);
            return arrayData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }  
        return "";  
    }
}
