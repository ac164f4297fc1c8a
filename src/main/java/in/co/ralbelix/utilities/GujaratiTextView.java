/*
 * Text view that sets the cached asset font in every constructor, so views built in code and views
 * inflated from layout XML both get it.
 */
package in.co.ralbelix.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GujaratiTextView extends AppCompatTextView {

    public GujaratiTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public GujaratiTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyCustomFont(context);
    }

    public GujaratiTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getTypeface(context);
        // If FontCache could not load the font, null is passed here.
        setTypeface(customFont);
    }
}
