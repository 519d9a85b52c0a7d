// Stand-in for the Honor game SDK's anti-addiction callback (not served by any registry).
package com.hihonor.gamecenter.fallback.init;

public interface AntiAddictionCallback {
    void onExit();
}
