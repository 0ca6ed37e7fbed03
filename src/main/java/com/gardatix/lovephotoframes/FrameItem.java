/*
 * Plain holder for one frame, filled through the three-argument constructor or by field writes
 * after the no-argument one.
 */
package com.gardatix.lovephotoframes;

/**
 * One frame of a list: its id, its full image URL and its thumbnail URL.
 */
public class FrameItem {
    public int id;
    public String image;
    public String thumbnail;

    public FrameItem() {
    }

    public FrameItem(int id, String image, String thumbnail) {
        this.id = id;
        this.image = image;
        this.thumbnail = thumbnail;
    }
}
