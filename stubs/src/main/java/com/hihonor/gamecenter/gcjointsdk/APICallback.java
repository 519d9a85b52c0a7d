// Stand-in for the Honor game SDK's init callback (not served by any registry).
package com.hihonor.gamecenter.gcjointsdk;

public interface APICallback {
    void onSuccess(String result);

    void onFailure(int code, String message);
}
