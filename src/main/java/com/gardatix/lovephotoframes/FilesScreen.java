/*
 * Hosts four fragment tabs in a ViewPager linked to a TabLayout, plus an adaptive banner ad and a
 * share menu item. onCreate binds the views, starts the banner and fills the pager through
 * TabPagerAdapter, whose page titles come from StringResolver. The share item gets a plain-text
 * intent holding the title and a store link built from the package name. onResume re-resolves the
 * title each time the screen returns to the foreground.
 */
package com.gardatix.lovephotoframes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FilesScreen extends app.BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private ImageView backButton;
    StringResolver textResolver;
    TextView titleView;
    FrameLayout adContainer;
    private AdView adView;

    /**
     * Keeps fragments and titles in two private lists that only addFragment fills, one entry each
     * per call, so index i of one matches index i of the other. getCount reads the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence)this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment)this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    /**
     * Truncates the screen width in dp (widthPixels divided by density), so 720 px at density 2.0
     * gives 360. Asks for the anchored adaptive banner size at that width.
     */
    private AdSize buildAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds a SEND intent whose text is the resolved files title, a newline and a store listing
     * URL ending in the package name, such as id=com.gardatix.lovephotoframes. textResolver must
     * already be set, which onCreate does.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");


            StringBuilder shareText = new StringBuilder();
            shareText.append( textResolver.resolve(StringIds.filesTitle)).append("\nhttps://play.google.com/store/apps/details?id=");
            shareText.append(getPackageName());
            String text = shareText.toString();
            shareIntent.putExtra("android.intent.extra.TITLE",  textResolver.resolve(StringIds.filesTitle));
            shareIntent.putExtra("android.intent.extra.TEXT", text);

            return shareIntent;
        }


   /**
    * Applies the system bar insets as padding on the root and passes the insets on unconsumed.
    */
   private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
    final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

    view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

    return insets;
}
    /**
     * Uses the adView field, so it must run after onCreate assigns the AdView and attaches it.
     * Load failures go only to the default callback.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set the ad size for the AdView.
        adView.setAdSize(buildAdSize());

        // Set an AdListener for the AdView.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

            }
        });

        // Start loading the ad.
        adView.loadAd(adRequest);
    }
    /**
     * Adds four tabs in display order, and the second tab reuses the double frames title string.
     */
    private void setupViewPager(ViewPager pager) {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter( getSupportFragmentManager());

            pagerAdapter.addFragment(new TabOneFragment(), textResolver.resolve(StringIds.tabOneTitle));
            pagerAdapter.addFragment(new TabTwoFragment(), textResolver.resolve(StringIds.doubleFramesTitle));
            pagerAdapter.addFragment(new TabThreeFragment(), textResolver.resolve(StringIds.tabThreeTitle));
            pagerAdapter.addFragment(new TabFourFragment(), textResolver.resolve(StringIds.tabFourTitle));
            pager.setAdapter(pagerAdapter);
        }

    public void updateTitle() {
        titleView.setText(textResolver.resolve(StringIds.filesTitle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.filesScreenLayout);

        // Attach insets to the root layout
        final View rootLayout = findViewById(ViewIds.rootLayout);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            return applyInsets(v, insets);
        });

        // textResolver is created before anything resolves text, because setupViewPager and the
        // share intent both depend on it.
        textResolver = new StringResolver( getApplicationContext());

        titleView = (TextView)this.findViewById(ViewIds.titleTextView);
        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adContainer  = this.findViewById(ViewIds.adFrame);
        // The AdView is created in code and added to the frame container before loadBanner sizes
        // and loads it.
        adView = new AdView(this);
        adView.setAdUnitId( getString(StringIds.adUnitId));
        adContainer.addView(adView);
        loadBanner();

        tabLayout = findViewById(ViewIds.tabLayout);
        viewPager = findViewById(ViewIds.viewPager);
        // The adapter is set on the pager before setupWithViewPager, which builds the tabs from
        // its page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager( viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        this.getMenuInflater().inflate(MenuIds.filesMenu, menu);
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(ViewIds.shareMenuItem);
        // Fetch ShareActionProvider and hand it the share intent
        ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
        // The cast expects the menu resource to declare a framework ShareActionProvider on this
        // item.
        shareActionProvider.setShareIntent(createShareIntent());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new resolver is created on every resume and the title re-resolved, so the title
        // follows the resolver's current result after the user returns from another screen.
        textResolver = new StringResolver( getApplicationContext());
        updateTitle();
    }

}
