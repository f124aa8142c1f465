/*
 * String constants for analytics property keys in lowercase snake_case; kKTAnalyticsPropertyScore
 * holds the same text, score, as kKTAnalyticsEventScore in KTAnalyticsEventNames, and one key uses
 * the Parameter prefix instead of Property.
 */
package com.elmetia.open;

public class KTAnalyticsPropertyNames {
    public static final String kKTAnalyticsPropertyValue = "value";
    public static final String kKTAnalyticsParameterVirtualCurrencyName = "virtual_currency_name";
    public static final String kKTAnalyticsPropertyProductID = "product_id";
    public static final String kKTAnalyticsPropertyProductAmount = "product_amount";
    public static final String kKTAnalyticsPropertyOrderId = "order_id";
    public static final String kKTAnalyticsPropertyPaymentChannel = "payment_channel";
    public static final String kKTAnalyticsPropertyCurrency = "currency";
    public static final String kKTAnalyticsPropertyProductPrice = "product_price";
    public static final String kKTAnalyticsPropertyLevel = "level";
    public static final String kKTAnalyticsPropertyScore = "score";
    public static final String kKTAnalyticsPropertyCharacter = "character";
}
