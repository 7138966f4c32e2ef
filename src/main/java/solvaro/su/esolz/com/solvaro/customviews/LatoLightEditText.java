package solvaro.su.esolz.com.solvaro.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that always renders in the Lato-Light font loaded from the app's assets; every
 * constructor calls init() so inflated and code-built views look the same.
 */
public class LatoLightEditText extends EditText {

    /**
     * The three constructors cover inflation with a style, inflation from XML and creation in
     * code.
     */
    public LatoLightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LatoLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LatoLightEditText(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so calling it again loads and applies the font once more, replacing any typeface set
     * since.
     */
    public void init() {
        // Loads the font file afresh for each view instance; the file must exist in assets or
        // createFromAsset throws while the view is being constructed.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"Lato-Light.ttf");
        super.setTypeface(tf);
    }

}
