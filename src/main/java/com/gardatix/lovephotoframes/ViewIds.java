/*
 * Holds the numeric view ids that the activities pass to findViewById. They are public static int
 * fields rather than constants, so they can be reassigned at run time. FilesScreen reads
 * titleTextView and DoubleFrameActivity reads titleText, while closeButton serves both dialog
 * layouts.
 */
package com.gardatix.lovephotoframes;

public abstract class ViewIds {
    public static int titleTextView = 2131296986;
   public static int titleText = 2131297008;
   public static int shareMenuItem = 2131296897;
    public static int rootLayout = 2131296732;
    public static int progressBar = 2131296840;
    public static int premiumPreview = 2131296674;
    public static int lockBadgeId = 2131296680;
    public static int itemContainerId = 2131296858;
    public static int frameImageId = 2131296681;
    public static int framesRecycler = 2131296862;
    public static int emptyText = 2131297015;
    public static int dialogPreview = 2131296683;
    public static int dialogNote = 2131297022;
    public static int dialogHeading = 2131297021;
    public static int dialogMessage = 2131296480;
    public static int backButton = 2131296673;
    public static int applyButton = 2131297005;
    public static int adFrame = 2131296344;
    public static int adContainer = 2131296333;
    public static int unlockBadgeId = 2131296677;
    public static int unlockButton = 2131297009;
    public static int tabLayout = 2131296942;
    public static int closeButton = 2131296675;
    public static int viewPager = 2131297028;
}
