/*
 * Plays the launcher's part: asks the package manager for this app's MAIN/LAUNCHER activities,
 * builds each one through setup so it is created, started and resumed, and prints its title. For a
 * screen with the frames list it first waits for the adapter, then prints each tab and each row it
 * finds by reflection.
 */
package com.gardatix.lovephotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (./start runs it against the frames server stand-in): plays the launcher's part,
 * starting each MAIN/LAUNCHER activity of the manifest and printing what it shows. It asserts
 * nothing, and `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    @Test
    public void startEachLauncherScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps the query to activities of this app's own manifest.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo launchable : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // activityInfo.name is the full class name; asSubclass throws if that class isn't an
            // Activity.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launchable.activityInfo.name).asSubclass(Activity.class)).setup().get();
            // FilesScreen uses another title id; a screen with neither id fails at the print below
            // with a NullPointerException.
            TextView title = screen.findViewById(screen instanceof FilesScreen ? ViewIds.titleTextView
                    : ViewIds.titleText);
            TabLayout tabs = screen.findViewById(ViewIds.tabLayout);
            RecyclerView list = screen.findViewById(ViewIds.framesRecycler);
            // Returns at once for screens without the list; otherwise it waits up to about five
            // seconds for an adapter and goes on even if none was set.
            FramesProxy.await(() -> list == null || list.getAdapter() != null);
            System.out.println(launchable.activityInfo.name + ": " + title.getText());
            for (int tab = 0; tabs != null && tab < tabs.getTabCount(); tab++) {
                System.out.println("  tab: " + tabs.getTabAt(tab).getText());
            }
            if (list != null) {
                // Reads the private field named frames, so every screen with the list must hold
                // its rows in a List<FrameItem> of that name.
                List<FrameItem> frames = ReflectionHelpers.getField(screen, "frames");
                for (FrameItem frame : frames) {
                    System.out.println("  row " + frame.id + ": " + frame.thumbnail);
                }
            }
        }
    }
}
