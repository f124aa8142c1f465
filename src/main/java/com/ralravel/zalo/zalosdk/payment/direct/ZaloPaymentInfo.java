/*
 * Holds one payment order's fields and converts them to and from JSON. parse reads a JSON string:
 * appID, appTranxID, appTime and amount are required and throw JSONException when absent, while
 * the other fields fall back to empty or default values. Telco and off-channel codes are mapped to
 * the nested enums, and toJSONString writes the same keys back with the same code strings.
 * verifyGooglePaymentInfo checks an instance, parsed or built by hand, for the SKU and pay type a
 * store in-app purchase needs.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaloPaymentInfo {
    public long appID;
    public String appTranxID;
    public long appTime;
    public long amount;
    public String skuID;
    /**
     * The "inapp" default applies only to instances built directly; parse always overwrites it,
     * with an empty string when the key is absent.
     */
    public String payType = "inapp";
    public long suggestAmount;
    public String appUser;
    public String displayName;
    public String displayInfo;
    /**
     * Null when the JSON code is missing or is not one of MOBI, VINA or VIETTEL.
     */
    public TelcoHighlight telcoHighlight;
    /**
     * Stays null unless the JSON holds a non-empty offOnChannels array; unknown codes inside it
     * are skipped.
     */
    public List<OCROffChannel> ocrOffChannels;
    /**
     * Stays null when amount is 0 or negative, since parse reads items only for a positive amount.
     */
    public List<ZaloPaymentItem> items;
    public String description;
    public String embedData;
    public String mac;

    /**
     * Malformed JSON or a missing required key throws, while failures in the optional sections are
     * caught so a result is still returned.
     */
    public static ZaloPaymentInfo parse(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        ZaloPaymentInfo zaloPaymentInfo = new ZaloPaymentInfo();
        zaloPaymentInfo.appID = jsonObject.getLong("appID");
        zaloPaymentInfo.appTranxID = jsonObject.getString("appTranxID");
        zaloPaymentInfo.appTime = jsonObject.getLong("appTime");
        zaloPaymentInfo.amount = jsonObject.getLong("amount");
        zaloPaymentInfo.skuID = jsonObject.optString("skuID");
        zaloPaymentInfo.payType = jsonObject.optString("payType");
        zaloPaymentInfo.suggestAmount = jsonObject.optLong("suggestAmount");
        zaloPaymentInfo.appUser = jsonObject.optString("appUser");
        zaloPaymentInfo.displayName = jsonObject.optString("displayName");
        zaloPaymentInfo.displayInfo = jsonObject.optString("displayInfo");
        // optString yields an empty string for a missing key, which matches no code and leaves
        // telcoHighlight null.
        String telcoCode = jsonObject.optString("telcoHighlight");
        if (telcoCode.equals("MOBI")) {
            zaloPaymentInfo.telcoHighlight = TelcoHighlight.TELCO_MOBI;
        } else if (telcoCode.equals("VINA")) {
            zaloPaymentInfo.telcoHighlight = TelcoHighlight.TELCO_VINAPHONE;
        } else if (telcoCode.equals("VIETTEL")) {
            zaloPaymentInfo.telcoHighlight = TelcoHighlight.TELCO_VIETTEL;
        }
        //parse off channel information
        try {
            JSONArray offOnChannelArr = jsonObject.optJSONArray("offOnChannels");
            // The list is created only for a non-empty array, so an empty array and a missing key
            // both leave the field null.
            if (offOnChannelArr != null && offOnChannelArr.length() > 0) {
                zaloPaymentInfo.ocrOffChannels = new ArrayList<>();
                for (int i=0; i<offOnChannelArr.length(); i++) {
                    JSONObject offChannelObj = offOnChannelArr.getJSONObject(i);
                    // getString throws when an entry lacks offOnChannel; the catch below ends the
                    // loop there, keeping the channels already added.
                    String offChannelCode = offChannelObj.getString("offOnChannel");
                    if ("ATM".equals(offChannelCode))
                        zaloPaymentInfo.ocrOffChannels.add(OCROffChannel.ATM);
                    else if ("TELCO".equals(offChannelCode))
                        zaloPaymentInfo.ocrOffChannels.add(OCROffChannel.TELCO);
                    else if ("ZING_CARD".equals(offChannelCode))
                        zaloPaymentInfo.ocrOffChannels.add(OCROffChannel.ZING_CARD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //parse item information
        if (zaloPaymentInfo.amount > 0) {
            zaloPaymentInfo.items = new ArrayList<ZaloPaymentItem>();
            // An entry missing any of the four keys, or with a non-numeric price or quantity,
            // stops the loop; items added before it are kept.
            try {
                JSONArray itemArr = jsonObject.getJSONArray("items");
                for (int i=0; i<itemArr.length(); i++) {
                    ZaloPaymentItem item = new ZaloPaymentItem();
                    JSONObject itemObj = itemArr.getJSONObject(i);
                    item.itemID = itemObj.getString("itemID");
                    item.itemName = itemObj.getString("itemName");
                    item.itemPrice = itemObj.getLong("itemPrice");
                    item.itemQuantity = itemObj.getInt("itemQuantity");
                    zaloPaymentInfo.items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // getString throws for an absent key, so each of these three fields becomes an empty
        // string instead of null.
        try {
            zaloPaymentInfo.description = jsonObject.getString("description");
        } catch (Exception e) {
            zaloPaymentInfo.description = "";
        }
        try {
            zaloPaymentInfo.embedData = jsonObject.getString("embedData");
        } catch (Exception e) {
            zaloPaymentInfo.embedData = "";
        }
        try {
            zaloPaymentInfo.mac = jsonObject.getString("mac");
        } catch (Exception e) {
            zaloPaymentInfo.mac = "";
        }
        return zaloPaymentInfo;
    }

    /**
     * Kiểm tra ZaloPaymentInfo đúng format của google in app
     */
    public static boolean verifyGooglePaymentInfo(ZaloPaymentInfo zaloPaymentInfo) {
        if (zaloPaymentInfo == null)
            return false;
        // Passes only when skuID is non-empty and payType is exactly "inapp"; a parsed instance
        // without a payType key fails here because parse stored an empty string.
        if (TextUtils.isEmpty(zaloPaymentInfo.skuID) ||
            TextUtils.isEmpty(zaloPaymentInfo.payType) ||
            !zaloPaymentInfo.payType.equals("inapp"))
            return false;
        return true;
    }

    public enum TelcoHighlight {
        TELCO_MOBI,
        TELCO_VIETTEL,
        TELCO_VINAPHONE
    }

    public enum OCROffChannel {
        ZING_CARD,
        TELCO,
        ATM
    }

    /**
     * Uses the same keys and code strings that parse reads, so the output can be fed back into
     * parse.
     */
    public String toJSONString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appID", this.appID);
        json.put("appTranxID", this.appTranxID);
        json.put("appTime", this.appTime);
        json.put("amount", this.amount);
        json.put("skuID", this.skuID);
        json.put("payType", this.payType);
        json.put("suggestAmount", this.suggestAmount);
        json.put("appUser", this.appUser);
        json.put("displayName", this.displayName);
        json.put("displayInfo", this.displayInfo);
        //TelcoHighLight
        if (this.telcoHighlight != null) {
            if (this.telcoHighlight == TelcoHighlight.TELCO_MOBI)
                json.put("telcoHighlight", "MOBI");
            else if (this.telcoHighlight == TelcoHighlight.TELCO_VINAPHONE)
                json.put("telcoHighlight", "VINA");
            else if (this.telcoHighlight == TelcoHighlight.TELCO_VIETTEL)
                json.put("telcoHighlight", "VIETTEL");
        }
        //Offchannel
        if (this.ocrOffChannels != null && this.ocrOffChannels.size()>0) {
            JSONArray offOnChannels = new JSONArray();
            for (OCROffChannel ocrOffChannel: this.ocrOffChannels) {
                JSONObject offChannel = new JSONObject();
                if (ocrOffChannel == OCROffChannel.ATM)
                    offChannel.put("offOnChannel", "ATM");
                else if (ocrOffChannel == OCROffChannel.TELCO)
                    offChannel.put("offOnChannel", "TELCO");
                else if (ocrOffChannel == OCROffChannel.ZING_CARD)
                    offChannel.put("offOnChannel", "ZING_CARD");
                offOnChannels.put(offChannel);
            }
            json.put("offOnChannels", offOnChannels);
        }
        //Items
        if (this.items != null && this.items.size() > 0) {
            JSONArray itemArr = new JSONArray();
            for (int i=0; i< this.items.size(); i++) {
                ZaloPaymentItem item = this.items.get(i);
                JSONObject itemJson = new JSONObject();
                itemJson.put("itemID", item.itemID);
                itemJson.put("itemName", item.itemName);
                itemJson.put("itemPrice", item.itemPrice);
                itemJson.put("itemQuantity", item.itemQuantity);
                itemArr.put(itemJson);
            }
            json.put("items", itemArr);
        }
        json.put("description", this.description);
        json.put("embedData", this.embedData);
        json.put("mac", this.mac);
        return json.toString();
    }
}
