package com.gardatix.lovephotoframes;

/**
 * Layout resource ids for setContentView and inflate. Each must name an existing layout.
 */
public abstract class LayoutIds {
    public static int dialogUnlockLayout = 2131492932;
    public static int dialogOptionsLayout = 2131492936;
    public static int frameItemLayout = 2131492956;
    public static int filesScreenLayout = 2131492938;
    public static int doubleFrameLayout = 2131492892;
    // The landscape list shows the double list's views, whose empty text stays hidden there.
    public static int activityLayout = doubleFrameLayout;
}
