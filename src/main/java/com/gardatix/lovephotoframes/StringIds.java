/*
 * Gathers string resource ids as mutable static fields, with some names aliasing one resource so
 * dialog code can use either name.
 */
package com.gardatix.lovephotoframes;

/**
 * String resource ids for StringResolver and getString. Where two names stand for one text they
 * share a string, but a dialog's first button label differs from the label it switches to.
 */
public abstract class StringIds {
    public static int adUnitId = R.string.adUnitId;
    public static int appTitle = R.string.appTitle;
    public static int doubleFramesTitle = R.string.doubleFramesTitle;
    public static int filesTitle = R.string.filesTitle;
    public static int tabOneTitle = R.string.tabOneTitle;
    public static int tabThreeTitle = R.string.tabThreeTitle;
    public static int tabFourTitle = R.string.tabFourTitle;
    public static int premiumDialogHeading = R.string.premiumDialogHeading;
    /**
     * Alias of premiumDialogHeading; dialogNoteText and dialogMessageText alias their resources
     * the same way.
     */
    public static int dialogHeadingText = R.string.premiumDialogHeading;
    public static int premiumDialogNote = R.string.premiumDialogNote;
    public static int dialogNoteText = R.string.premiumDialogNote;
    public static int premiumButtonText = R.string.premiumButtonText;
    public static int unlockDialogHeading = R.string.unlockDialogHeading;
    public static int dialogMessageText = R.string.unlockDialogHeading;
    public static int unlockButtonText = R.string.unlockButtonText;
    /**
     * Equals unlockButtonText, the button's first label; the later label is applyText, which
     * appliedLabel shares.
     */
    public static int applyButtonText = R.string.unlockButtonText;
    public static int applyText = R.string.applyText;
    public static int appliedLabel = R.string.applyText;
}
