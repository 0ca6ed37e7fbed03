/*
 * Starts FilesScreen under Robolectric and checks its title, banner, back button, tabs and share
 * action. listedOnTab builds a new screen on every call, so each call sees the folders as they are
 * at that moment. EditorsTest also uses it to confirm that a saved picture reaches its tab.
 */
package com.gardatix.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The files screen, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class FilesScreenTest {
    /**
     * Tab titles in pager order; PAGES holds the fragment class expected at each index.
     */
    private static final String[] TITLES = {"Landscape", "Double Frames", "Portrait", "Collage"};
    private static final Class<?>[] PAGES = {TabOneFragment.class, TabTwoFragment.class, TabThreeFragment.class,
            TabFourFragment.class};

    /** Opens the files screen on a tab and gives how many pictures its page lists, or -1 for its empty text. */
    static int listedOnTab(int tab) throws InterruptedException {
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        ViewPager pager = screen.findViewById(ViewIds.viewPager);
        pager.setCurrentItem(tab);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The page lists its folder in onResume, so the count is read only after it reports
        // resumed.
        FramesProxy.await(() -> page.isResumed());
        assertEquals(PAGES[tab], page.getClass());
        // -1 marks the empty text, which keeps a page with no pictures apart from a count.
        if (page.requireView().findViewById(R.id.noPicturesText).getVisibility() == View.VISIBLE) {
            return -1;
        }
        return ((RecyclerView) page.requireView().findViewById(R.id.pictureList)).getAdapter().getItemCount();
    }

    @Test
    public void opensWithTitleBannerAndBackButton() {
        ActivityController<FilesScreen> controller = Robolectric.buildActivity(FilesScreen.class).setup();
        FilesScreen screen = controller.get();
        TextView title = screen.findViewById(ViewIds.titleTextView);
        assertEquals("My Pictures", title.getText().toString());
        // Clearing the title and then pausing and resuming checks that the title is set again on
        // resume, not only at creation.
        title.setText("");
        controller.pause().resume();
        assertEquals("My Pictures", title.getText().toString());
        assertTrue(((FrameLayout) screen.findViewById(ViewIds.adFrame)).getChildAt(0) instanceof AdView);
        FramesProxy.assertPaddedByInsets(screen.findViewById(ViewIds.rootLayout));
        screen.findViewById(ViewIds.backButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fourTabsInOrderEachListingItsOwnFolder() throws Exception {
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        TabLayout tabs = screen.findViewById(ViewIds.tabLayout);
        assertEquals(4, tabs.getTabCount());
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(TITLES[tab], tabs.getTabAt(tab).getText().toString());
        }
        File portrait = new File(screen.getFilesDir(), "portrait");
        // Only the portrait folder gets a picture, so tab 2 lists 1 and every other tab shows its
        // empty text, which shows each page reads only its own folder.
        portrait.mkdirs();
        FramesProxy.writePng(new File(portrait, "1.png"));
        int[] listed = {-1, -1, 1, -1};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(listed[tab], listedOnTab(tab));
        }
    }

    @Test
    @Config(shadows = ShadowPackageMonitor.class)
    public void shareActionSendsTitleAndStoreLink() throws Exception {
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        // Opening the menu runs the screen's menu setup, which creates the share action provider.
        screen.openOptionsMenu();
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(ViewIds.shareMenuItem).getActionProvider()
                instanceof ShareActionProvider);
        // ActivityChooserModel is hidden framework API, so reflection fetches the model for the
        // default history file, which holds the intent given to the provider.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, screen), ClassParameter.from(String.class,
                        ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("My Pictures", share.getStringExtra(Intent.EXTRA_TITLE));
        // The text is the title, a newline, then the store listing address built from the package
        // name.
        assertEquals("My Pictures\nhttps://play.google.com/store/apps/details?id=com.gardatix.lovephotoframes",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
