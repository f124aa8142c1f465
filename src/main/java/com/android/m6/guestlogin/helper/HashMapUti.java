/*
 * Creates one shared instance lazily, and on that first call fills three static lookup tables:
 * login channel to social-type code, code back to display name, and country name to country code.
 * The getters are instance methods, so callers go through Instance(), which ensures the tables are
 * filled first; a missing key returns null.
 */
package com.android.m6.guestlogin.helper;

import java.util.HashMap;

public class HashMapUti {
    private static HashMapUti hashMapUti;
    private static HashMap<String,String> mapZaloLogin = new HashMap<String,String>();
    private static HashMap<String,String> mapCountry = new HashMap<String,String>();
    private static HashMap<String,String> mapStringZaloLogin = new HashMap<String,String>();
    public static HashMapUti Instance(){
        if(hashMapUti == null)
        {
            hashMapUti = new HashMapUti();

            mapZaloLogin.put("ZALO","ZL");
            mapZaloLogin.put("GOOGLE","GG_ZL");
            mapZaloLogin.put("FACEBOOK","FB_ZL");
            mapZaloLogin.put("ZINGME", "ZM_Zl");
            mapZaloLogin.put("GUEST", "GU_ZL");
            
            // The keys are read from Constants on the first call; for example,
            // getCountryCode("vietnam") returns "VN".
            mapCountry.put(Constants.C_MALAYSIA,"ML");
            mapCountry.put(Constants.C_SINGAPORE,"SG");
            mapCountry.put(Constants.C_THAILAN,"TH");
            mapCountry.put(Constants.C_VIETNAM,"VN");
            mapCountry.put(Constants.C_INDO, "INDO");
            mapCountry.put(Constants.COUNTRY_OTHER, "OT");

            mapStringZaloLogin.put("ZL","Zalo");
            mapStringZaloLogin.put("FB_ZL","Facebook");
            mapStringZaloLogin.put("ZM_ZL","ZingMe");
            // Both "ZM_ZL" and the mixed-case "ZM_Zl" stored for ZINGME map to ZingMe, so
            // getZaloSocialTypeString(getZaloSocialType("ZINGME")) returns "ZingMe".
            mapStringZaloLogin.put("ZM_Zl","ZingMe");
            mapStringZaloLogin.put("GG_ZL","Google");
            mapStringZaloLogin.put("GU_ZL","Guest");
        }
        return hashMapUti;
    }
    
    public String getCountryCode(String key){
        return mapCountry.get(key);
    }
    
    public String getZaloSocialType(String key){
        return mapZaloLogin.get(key);
    }
    public String getZaloSocialTypeString(String key){
        return mapStringZaloLogin.get(key);
    }
}
