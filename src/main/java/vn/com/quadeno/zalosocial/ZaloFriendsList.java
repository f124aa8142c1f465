/*
 * Fetches the signed-in user's Zalo friends from the graph.zalo.me API page by page and hands the
 * caller one JSON object holding every collected entry and a total count. request records the
 * friend type and, after a runtime permission prompt on API 23 and newer, calls
 * handleBusinessLogic. That method logs in, shows a loading dialog, builds the first page URL and
 * resets the accumulated list. requestData then fetches each page, appends its data array and
 * follows paging.next until none is left. For ALL_FRIENDS it then runs a second pass over the
 * app-user endpoint and adds that pass's count to the first. All progress lives in fields of one
 * shared instance, so a request should finish before the next one starts.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;

/**
 * A Zalo API methods
 * Provide handy methods to work with Zalo features:
 * - Friends List
 */
@SuppressWarnings("all")
public class ZaloFriendsList extends AbstractFeatures {

    private String urlPaging = "";
    /**
     * Set only for the first page of the ALL_FRIENDS second pass, so that page's total_count is
     * added to totalCount rather than replacing it.
     */
    private boolean isNewURL = false;
    /**
     * Entries gathered from every page so far; handleBusinessLogic resets it to an empty array
     * before the first page.
     */
    private JSONArray jsonArrayFriendsList = null;
    /**
     * Total reported by the API, kept as a decimal string and summed across both passes for
     * ALL_FRIENDS.
     */
    private String totalCount = "";
    /**
     * Set by request and read by each page callback to choose endpoints and to decide whether a
     * second pass is due.
     */
    private EFriendsType eFType;
    /**
     * Marks that the ALL_FRIENDS app-user pass is still due; it is set when the first pass starts
     * and cleared when the second starts.
     */
    private boolean flagAllFriendsType;
    LoadingDialog loading = null;
    /**
     * Single instance of Zalo's class
     */
    private static ZaloFriendsList helper;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so field
     * state carries over between requests.
     */
    public static ZaloFriendsList getInstance() {
        if (helper == null) {
            helper = new ZaloFriendsList();
        }
        return helper;
    }

    @Override
    public void start(Activity activity, EHandleType type, SocialModel model, SocialTaskCompleted completed) throws Exception {

    }

    /**
     * Logs in to Zalo, then starts the first page request; a login failure goes straight to
     * listener.onFailure with an empty first argument.
     */
    private void handleBusinessLogic(final Activity activity, final SocialTaskCompleted listener) {
        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {

            @Override
            public void onSuccess(LoginInfo result) {
                Log.d(Constants.VNG_LOG, "Zalo login successfully!");
                try {

                    // Runs on the UI thread: a dialog that is already showing is dismissed first,
                    // so a fresh LoadingDialog replaces it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                            if (loading == null || !loading.isShowing()) {
                                loading = new LoadingDialog(activity, false, false);
                                loading.show();
                            }
                        }
                    });

                    // Each URL asks for offset 0 with 50 entries per page; later pages come from
                    // the response's paging.next URL as given.
                    String url = "";
                    if (eFType.equals(EFriendsType.APP_NON_USERS)) {
                        url = "https://graph.zalo.me/v2.0/me/invitable_friends?access_token=" + result.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                    } else if (eFType.equals(EFriendsType.APP_USERS)) {
                        url = "https://graph.zalo.me/v2.0/me/friends?access_token=" + result.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                    } else if (eFType.equals(EFriendsType.ALL_FRIENDS)) {
                        // Get invitable Friends first, APP_USERS Friends are merged afterwards
                        url = "https://graph.zalo.me/v2.0/me/invitable_friends?access_token=" + result.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                        flagAllFriendsType = true;
                    }

                    // Resetting here keeps an earlier request's entries and its second-pass marker
                    // out of this one.
                    jsonArrayFriendsList = new JSONArray();
                    isNewURL = false;
                    requestData(activity, url, result, listener);
                } catch (Exception e) {
                    // Any exception while setting up the request dismisses the dialog and reports
                    // its message to the listener.
                    Log.e(e.getClass().getName(), e.getMessage());

                    if (loading != null) {
                        loading.dismiss();
                    }

                    listener.onFailure("", e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure("", error);
            }
        });
    }


    private void requestData(final Activity activity, String url, final LoginInfo loginInfo, final SocialTaskCompleted socialTaskCompleted) {
        // Mask the access token before logging the URL
        Log.d(Constants.VNG_LOG, "urlPaging: " + url.replaceAll("access_token=[^&]*", "access_token=***"));
        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The dialog is dismissed on the first response, so later pages load without
                    // it.
                    if (loading != null) {
                        loading.dismiss();
                    }

                    // A reply lacking data or summary throws JSONException, which ends in
                    // socialTaskCompleted.onFailure.
                    JSONObject jsonResponse = new JSONObject(new String(responseBody));
                    JSONArray jsonData = jsonResponse.getJSONArray("data");
                    JSONObject jsonObjectSummary = jsonResponse.getJSONObject("summary");

                    // Example: the invitable pass ends with totalCount "120" and the first
                    // app-user page reports 30, so totalCount becomes "150".
                    if (isNewURL) {
                        int friendsCount = Integer.parseInt(jsonObjectSummary.getString("total_count")) + Integer.parseInt(totalCount);
                        totalCount = String.valueOf(friendsCount);
                        isNewURL = false;
                    } else {
                        // Pages other than that first second-pass page take total_count exactly as
                        // reported.
                        totalCount = jsonObjectSummary.getString("total_count");
                    }

                    if (jsonData != null) {
                        JSONArray jsonDataTmp;
                        jsonDataTmp = new JSONArray();

                        // Append new list to existing list
                        if (jsonArrayFriendsList == null) {
                            // jsonDataTmp is empty, so this copies the page's entries into a new
                            // array.
                            jsonArrayFriendsList = JsonMerge.concatArray(jsonDataTmp, jsonData);
                        } else {
                            // Each page is appended after the earlier ones, so order follows the
                            // API's paging order.
                            jsonArrayFriendsList = JsonMerge.concatArray(jsonArrayFriendsList, jsonData);
                        }
                    }

                    JSONObject jsonPaging = null;
                    // A reply without paging is handled as the last page.
                    if (jsonResponse.has("paging")) {
                        jsonPaging = jsonResponse.getJSONObject("paging");
                    }

                    if (jsonPaging != null) {
                        if (jsonPaging.has("next")) {
                            String nextPage = jsonPaging.getString("next");
                            // Shared fields carry the entries and totals into this next call.
                            requestData(activity, nextPage, loginInfo, socialTaskCompleted);
                        } else {
                            /*
                             * When LOAD ALL Friends, must merge APP_USERS Friends
                             */
                            JSONObject json = new JSONObject();
                            json.put("data", jsonArrayFriendsList);
                            json.put("total_count", totalCount);

                            // For ALL_FRIENDS this branch runs once, after the invitable pass;
                            // clearing the flag prevents a third pass, and isNewURL makes the
                            // first app-user page add its count.
                            if(eFType.equals(EFriendsType.ALL_FRIENDS) && flagAllFriendsType) {
                                /*
                                 *  Get APPUSERS Friends
                                 */
                                String url = "https://graph.zalo.me/v2.0/me/friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                                flagAllFriendsType = false;
                                isNewURL = true;
                                requestData(activity, url, loginInfo, socialTaskCompleted);
                            } else {
                                // Delivers an object with data holding all entries and total_count
                                // as a string.
                                socialTaskCompleted.onComplete(json);
                            }
                        }
                    } else {
                        /*
                         *  paging==null
                         */
                        /*
                         * When LOAD ALL Friends, must merge APP_USERS Friends
                         */
                            if(eFType.equals(EFriendsType.ALL_FRIENDS) && flagAllFriendsType) {
                                /*
                                 *  Get APPUSERS Friends
                                 */
                                String url = "https://graph.zalo.me/v2.0/me/friends?access_token=" + loginInfo.getAccessToken() + "&offset=0&limit=50&fields=id,name,picture,gender";
                                flagAllFriendsType = false;
                                isNewURL = true;
                                requestData(activity, url, loginInfo, socialTaskCompleted);
                            } else {
                                JSONObject json;

                                // Every type returns the accumulated list.
                                if (eFType.equals(EFriendsType.ALL_FRIENDS)) {
                                    json = new JSONObject();
                                    json.put("data", jsonArrayFriendsList);
                                    json.put("total_count", totalCount);
                                    socialTaskCompleted.onComplete(json);
                                } else {
                                    json = new JSONObject();
                                    json.put("data", jsonArrayFriendsList);
                                    json.put("total_count", totalCount);
                                    socialTaskCompleted.onComplete(json);
                                }
                            }
                    }

                    System.out.println("Result: " + jsonData.length() + " items");
                } catch (JSONException e) {
                    // A parse error reports its message and dismisses the dialog; the entries
                    // gathered so far are not delivered.
                    socialTaskCompleted.onFailure("", e.getMessage());
                    if (loading != null) {
                        loading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loading != null) {
                    loading.dismiss();
                }

                // A transport failure ends the paging chain and reports the thrown error's
                // message.
                socialTaskCompleted.onFailure("", error.getMessage());
            }
        });
    }

    public void request(final Activity activity, final EFriendsType eFType, final SocialTaskCompleted listener) {
        this.eFType = eFType;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both outcomes of the runtime permission prompt continue to the same login step.
            BaseActivity.ExecuteRequestRuntime(activity, 16, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean isGranted) {
                    handleBusinessLogic(activity, listener);
                }

                @Override
                public void onCancel() {
                    handleBusinessLogic(activity, listener);
                }
            });
        } else {
            // Below API 23 no runtime prompt is needed.
            handleBusinessLogic(activity, listener);
        }
    }

}
