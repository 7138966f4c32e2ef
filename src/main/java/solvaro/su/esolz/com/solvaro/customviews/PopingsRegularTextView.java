/*
 * A TextView that draws its text in the Poppins-Regular font. Each constructor, whether called
 * from code or by layout inflation, finishes by calling init.
 */
package solvaro.su.esolz.com.solvaro.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PopingsRegularTextView extends TextView {

    public PopingsRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PopingsRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopingsRegularTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Reads the font file by name from the app's assets folder, then applies it through the
        // base TextView setter.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"Poppins-Regular.ttf");
        super.setTypeface(tf);
    }

}
