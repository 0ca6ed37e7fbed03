/*
 * Sets up the shared editor with one slot, the landscape frame list as picker and the "landscape"
 * folder.
 */
package com.gardatix.lovephotoframes;

/**
 * The one-photo landscape editor. Its pictures are listed by the files screen's first tab.
 */
public class LandscapeEditActivity extends FrameEditActivity {
    public LandscapeEditActivity() {
        super(R.layout.edit_landscape, new int[] {R.id.slotOne}, LandscapeFrameActivity.class,
                TabOneFragment.FOLDER);
    }
}
