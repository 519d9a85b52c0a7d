// Stand-in for the Honor game SDK's exit callback (not served by any registry).
package com.hihonor.gamecenter.gcjointsdk;

public interface ExitCallback {
    void onExit(int code);
}
