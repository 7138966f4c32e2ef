// Stand-in for the MKLoader library's loading animation: an indeterminate platform ProgressBar.
package com.tuyenmonkey.mkloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MKLoader extends ProgressBar {

    public MKLoader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /**
     * The attributes only reach ProgressBar, so MKLoader's own mk_type and mk_color styling is
     * ignored.
     */
    public MKLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
