// Stand-in for Fabric (io.fabric.sdk.android, not served), the crash-reporting service's SDK:
// not rebuilt, it only lets APRApplication start. Nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
