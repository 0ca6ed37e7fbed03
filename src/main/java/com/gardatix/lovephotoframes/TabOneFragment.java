/*
 * LandscapeEditActivity saves through this same FOLDER constant, so the writer and this page
 * always agree.
 */
package com.gardatix.lovephotoframes;

/**
 * The files screen's first tab: the pictures in the "landscape" folder, which
 * LandscapeEditActivity writes.
 */
public class TabOneFragment extends SavedPicturesFragment {
    static final String FOLDER = "landscape";

    public TabOneFragment() {
        super(FOLDER);
    }
}
