// Stand-in for Crashlytics (com.crashlytics.android, not served), a crash-reporting kit handed to
// Fabric.with: not rebuilt, it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
