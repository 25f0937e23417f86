// Stand-in for Crashlytics (no crash-report host here): a plain no-op kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
