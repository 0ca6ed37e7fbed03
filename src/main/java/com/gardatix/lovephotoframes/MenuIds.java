/*
 * Holds the files menu resource id as a static field.
 */
package com.gardatix.lovephotoframes;

/**
 * Menu resource ids for getMenuInflater().inflate.
 */
public abstract class MenuIds {
    public static int filesMenu = R.menu.files_menu;
}
