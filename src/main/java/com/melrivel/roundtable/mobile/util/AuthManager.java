/*
 * Process-wide singleton that answers permission and limit queries by passing each call to
 * ShopInfoUtils.get(). unable negates able, and nothing is cached here.
 */
package com.melrivel.roundtable.mobile.util;

public class AuthManager {
    private static final AuthManager ourInstance = new AuthManager();

    public static AuthManager get() {
        return ourInstance;
    }

    private AuthManager() {
    }

    public boolean able(String s) {
        return ShopInfoUtils.get().able(s);
    }

    public boolean unable(String s) {
        return !ShopInfoUtils.get().able(s);
    }


    public float getMinDiscount() {
        return ShopInfoUtils.get().getMinDiscount();
    }

    public float getMaxFraction() {
        return ShopInfoUtils.get().getMaxFraction();
    }
}
