// Stand-in for the Honor IAP SDK's order request (not served by any registry).
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentReq {
    private int productType;
    private String productId;
    private String developerPayload;

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Ignores the flag, which the real SDK sends to choose sandbox testing.
     */
    public void setNeedSandboxTest(int needSandboxTest) {
    }
}
