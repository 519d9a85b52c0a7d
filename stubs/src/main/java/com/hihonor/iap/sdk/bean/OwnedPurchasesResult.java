// Stand-in for the Honor IAP SDK's owned-purchases result (not served by any registry).
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final List<String> sigList;
    private final String sigAlgorithm;
    private final String continueToken;

    public OwnedPurchasesResult(List<String> purchaseList, List<String> sigList, String sigAlgorithm,
                                String continueToken) {
        this.purchaseList = purchaseList;
        this.sigList = sigList;
        this.sigAlgorithm = sigAlgorithm;
        this.continueToken = continueToken;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSigList() {
        return sigList;
    }

    public String getSigAlgorithm() {
        return sigAlgorithm;
    }

    public String getContinueToken() {
        return continueToken;
    }

    @Override
    public String toString() {
        return "OwnedPurchasesResult" + purchaseList + sigList + " " + sigAlgorithm + " " + continueToken;
    }
}
