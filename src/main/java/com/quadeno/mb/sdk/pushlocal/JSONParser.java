/*
 * Gson maps the JSON onto LocalNotificationData. Each local_push.data entry becomes a
 * LocalPushData whose id is its list index and whose timer is multiplied by 1000, so 3600 becomes
 * 3600000. It returns null rather than an empty list when local_push or its data is missing.
 */
package com.quadeno.mb.sdk.pushlocal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JSONParser {
    public static List<LocalPushData> parse(String p_Json) {
        List<LocalPushData> data = new ArrayList<>();

        Gson gson = new Gson();
        LocalNotificationData notifyData = gson.fromJson(p_Json, LocalNotificationData.class);
        if (notifyData.getLocal_push() != null && notifyData.getLocal_push().getData() != null) {
            for (int i = 0; i < notifyData.getLocal_push().getData().size(); i++) {
                String sContent = notifyData.getLocal_push().getData().get(i).getContent();
                long timer = notifyData.getLocal_push().getData().get(i).getTimer();
                data.add(new LocalPushData(i, sContent, timer * 1000));
            }
            return data;
        } else {
            return null;
        }
    }
}
