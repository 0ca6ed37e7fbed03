/*
 * Gives the shared saved-pictures page its folder name through a public no-argument constructor.
 */
package com.gardatix.lovephotoframes;

/**
 * The files screen's fourth tab: the pictures in the "collage" folder.
 */
public class TabFourFragment extends SavedPicturesFragment {
    static final String FOLDER = "collage";

    public TabFourFragment() {
        super(FOLDER);
    }
}
