package com.gardatix.lovephotoframes;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host cannot register package monitors on SDK 35; the share chooser model only listens for package changes. */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
    /**
     * A no-op register, so the monitor never starts and reports no package changes; Robolectric
     * uses it only where a test's config lists this shadow.
     */
    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {}
}
