/*
 * Static holders for one Uri and one path string, shared process-wide.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.net.Uri;

public class Glob {

    public static Uri uri;
    public static String imgpath;

}
