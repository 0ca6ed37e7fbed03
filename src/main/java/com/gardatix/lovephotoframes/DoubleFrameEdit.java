/*
 * Sets up the shared editor with the two-slot layout, the double frame list as picker and the
 * "double" folder.
 */
package com.gardatix.lovephotoframes;

/**
 * The two-photo editor. Its pictures are listed by the files screen's second tab.
 */
public class DoubleFrameEdit extends FrameEditActivity {
    public DoubleFrameEdit() {
        super(R.layout.edit_double, new int[] {R.id.slotOne, R.id.slotTwo}, DoubleFrameActivity.class,
                TabTwoFragment.FOLDER);
    }
}
