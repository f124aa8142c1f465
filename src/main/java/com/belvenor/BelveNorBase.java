/*
 * Defines a base set of SDK hooks in which every method either does nothing or returns a fixed
 * value, except getLocaleLanguage, which works out an integer language flag from the device's
 * default locale. Callers get these defaults unless a subclass overrides a method.
 */
package com.belvenor;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;

/**
 * The warning is suppressed because every body below ignores its parameters.
 */
@SuppressWarnings("UnusedParameters")
public class BelveNorBase {

    public void initAppActivity(AppActivity activity) {
    }

    public void initSDK() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void bind(int cloudPhoneFlag) {
    }

    public void pay(String orderPriceInfo) {
    }

    /**
     * The configuration, lifecycle and result callbacks from here through onActivityResult are
     * empty, so calling them in any order has no effect.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void submitRoleInfo(int gameFlag, String roleLevel, String roleName, String roleLevelChange, String roleId, String serverId, String roleServerName, String roomId, String roomName, int roomLevel) {
    }

    public void getThirdPartyProfile() {
    }

    public void getThirdPartyFriendList() {
    }

    public void getThirdPartyProfile(int channelType) {
    }

    public void getThirdPartyFriendList(int channelType) {
    }

    /**
     * The getters from here to getDHMode return constants that do not depend on any state: empty
     * strings, -1, 0 and 1.
     */
    public String getSDKVersion() {
        return "";
    }

    public int getSubChannelID() {
        return -1;
    }

    public String getADChannel() {
        return "";
    }

    public String getADName() {
        return "";
    }

    public int getGGChannelID() {
        return 0;
    }

    public int getDHMode() {
        return 1;
    }

    public int getLocaleLanguage() {
        // The default locale is read on each call, so a locale change made while the app runs
        // shows up in the next result.
        String lang = Locale.getDefault().getLanguage();
        // Any language not matched below keeps this flag of 1.
        int languageFlag = 1;
        if (lang.equals("zh")) {
            // The country is checked only for Chinese, and its comparisons are case-sensitive like
            // the language ones.
            String country = Locale.getDefault().getCountry();
            // For example, zh-HK gives 2, zh-SG gives 1, and zh-CN or any other country falls to
            // the else branch and gives 0.
            if(country.equals("TW")||country.equals("HK")||country.equals("MO")) {
                languageFlag = 2;
            }else if(country.equals("SG")) {
                languageFlag = 1;
            }else {
                languageFlag = 0;
            }
        } else if (lang.equals("en")) {
            languageFlag = 1;
        } else if (lang.equals("ko")) {
            languageFlag = 4;
        } else if (lang.equals("ja")) {
            languageFlag = 12;
        } else if (lang.equals("in")) {
            languageFlag = 6;
        } else if (lang.equals("ru")) {
            languageFlag = 7;
        } else if (lang.equals("pt")) {
            languageFlag = 8;
        }else if (lang.equals("fr")){
            languageFlag = 9;
        }else if(lang.equals("de")){
            languageFlag = 10;
        } else if (lang.equals("es")) {
            languageFlag = 11;
        }
        // Several inputs share a result: en, zh-SG and every unlisted language all return 1.
        return languageFlag;
    }

    public void showWebPageWithURL(String url, int showWithoutNotch) {
    }

    public void shareLinks(String shareTitle, String shareText, String shareUrl, String shareImageUrl, int shareType) {
    }

    public void sharePhoto(String imgPath, int shareType) {
    }

    public void trackEvent(String eventKey, String eventValue) {
    }

    //realNameAuth
    public void realNameAuth() {
    }

    //invite friends
    public void inviteFriends(String title, String link, String topText, int channelFlag) {
    }

    /**
     * This six-argument overload is empty like the four-argument one, so neither one does
     * anything.
     */
    public void inviteFriends(String filePath, String title, String description, int channelFlag, String memo, int areaId) {
    }

    //request permissions callback
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    //sdk extend function, check current play ad availability
    public void couldPlayAd(){

    }

    //sdk extend function, play ad
    public void playAd() {

    }

    public void showSDKCustomWindow(String param) {

    }

    /**
     * Returns an empty string for any key and value, including null.
     */
    public String getSDKMemo(String key, String value) {
        return "";
    }
}
