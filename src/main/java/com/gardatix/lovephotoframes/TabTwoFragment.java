/*
 * DoubleFrameEdit refers to this FOLDER constant, so the writer and this page name one directory.
 */
package com.gardatix.lovephotoframes;

/**
 * The files screen's second tab: the pictures in the "double" folder, which DoubleFrameEdit
 * writes.
 */
public class TabTwoFragment extends SavedPicturesFragment {
    static final String FOLDER = "double";

    public TabTwoFragment() {
        super(FOLDER);
    }
}
