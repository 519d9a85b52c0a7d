// Stand-in for the Honor IAP SDK's owned-purchases query (not served by any registry); all are listed.
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    public void setContinuationToken(String continuationToken) {
    }

    public void setProductType(int productType) {
    }
}
