/*
 * Holds process-wide static state: card and bank inputs, the parser's two view caches, a channel
 * flag, a timeout and two web bridges. clearData resets the card and bank strings and
 * paymentBridge only; the caches are emptied by CommonXMLParser.clearCache.
 */
package com.ralravel.zalo.zalosdk.resource;

import com.ralravel.zalo.zalosdk.payment.direct.WebPaymentBridge;
import com.ralravel.zalo.zalosdk.payment.direct.WebZingCoinBridge;
import com.ralravel.zalo.zalosdk.payment.widget.DynamicNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalData {
    public static String bankCode = "";
    public static String bankOTPPattern = "";
    public static String cardCode = "";
    public static String cardMonth = "";
    public static String cardName = "";
    public static String cardNumber = "";
    public static String cardSerialNo = "";
    public static String cardYear = "";
    /**
     * Parsed DynamicNodes, keyed by dynamic XPath plus element name plus child index.
     */
    public static Map<String, DynamicNode> cachedDynamicViews = new HashMap();
    /**
     * Node lists keyed by XPath: static keys hold StaticNode objects and dynamic keys hold dom4j
     * Node objects.
     */
    public static Map<String, List> cachedXmlViews = new HashMap();
    public static boolean isChooseAnotherChanelClicked = false;
    public static WebPaymentBridge paymentBridge;
    public static String parseCardInfo = "";
    public static long transactionTimeOut;
    public static WebZingCoinBridge webZingCoinBridge;

    public static void clearData() {
        bankCode = "";
        cardNumber = "";
        cardName = "";
        cardMonth = "";
        cardYear = "";
        bankOTPPattern = "";
        parseCardInfo = "";
        cardCode = "";
        cardSerialNo = "";
        paymentBridge = null;
    }
}
