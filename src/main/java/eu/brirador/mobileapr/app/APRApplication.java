/*
 * Starts Crashlytics crash reporting through Fabric when the process starts, then creates the one
 * Injection instance that getInjection returns.
 */
package eu.brirador.mobileapr.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class APRApplication extends Application {

    private Injection injection;

    /**
     * Returns null until onCreate has run.
     */
    public Injection getInjection() {
        return injection;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        injection = new Injection();
    }
}
