// Stand-in for Fabric (no crash-report host here): with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Returns a new object on each call, while the library keeps a singleton.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
