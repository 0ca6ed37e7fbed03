/*
 * Wraps a Context so an id such as one from StringIds turns into its text through getString.
 */
package com.gardatix.lovephotoframes;

import android.content.Context;

/**
 * Looks up the text of a string resource.
 */
public class StringResolver {
    private final Context context;

    public StringResolver(Context context) {
        this.context = context;
    }

    public String resolve(int id) {
        return context.getString(id);
    }
}
