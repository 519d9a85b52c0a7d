// Stand-in for the Cocos2d-x Lua bridge (plain stand-in): prints the call, runs no Lua.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua " + luaFunctionName + "(\"" + value + "\")");
        return 0;
    }
}
