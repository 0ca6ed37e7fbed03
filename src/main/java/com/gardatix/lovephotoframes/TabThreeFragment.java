/*
 * Passes its folder name to the shared page, which reads that folder on every resume.
 */
package com.gardatix.lovephotoframes;

/**
 * The files screen's third tab: the pictures in the "portrait" folder.
 */
public class TabThreeFragment extends SavedPicturesFragment {
    static final String FOLDER = "portrait";

    public TabThreeFragment() {
        super(FOLDER);
    }
}
