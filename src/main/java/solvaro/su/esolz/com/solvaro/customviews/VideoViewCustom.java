/*
 * A VideoView whose size comes from the caller rather than from its layout. setDimensions stores a
 * width and a height, and onMeasure reports exactly those values. The view therefore measures 0 by
 * 0 until setDimensions has been called.
 */
package solvaro.su.esolz.com.solvaro.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class VideoViewCustom extends VideoView {
    private int mForceHeight=0;
    private int mForceWidth=0;

    public VideoViewCustom(Context context) {
        super(context);
    }

    public VideoViewCustom(Context context,AttributeSet attrs){
        this(context, attrs,0);
    }

    public VideoViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes the width first and the height second. Nothing here requests a layout, so new values
     * take effect only at the next measure pass.
     */
    public void setDimensions(int w,int h){
        this.mForceHeight=h;
        this.mForceWidth=w;
    }

    // Ignores the measure specs and always uses the forced dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("@@@@", "onMeasure");
        setMeasuredDimension(mForceWidth, mForceHeight);
    }
}
