// Stand-in for the Cocos2d-x helper (plain stand-in): only the listener type.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
    }
}
