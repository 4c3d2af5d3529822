// Stand-in for Facebook Stetho (com.facebook.stetho:stetho), which is not served here: only the
// one call App makes, and it does nothing (no debug bridge).
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    /**
     * Does nothing here, unlike the real Stetho, which starts its inspector and dumpapp servers.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
