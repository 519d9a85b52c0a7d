// Stand-in for the Honor IAP SDK's purchase data (not served by any registry); filled by JsonUtil.
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    private String productId;
    private int productType;
    private String productName;
    private String price;
    private String currency;
    private String purchaseToken;
    private int purchaseState;
    private String developerPayload;
    private long purchaseTime;

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }
}
