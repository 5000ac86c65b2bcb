/*
 * Sets a TextView's typeface from a font file named in its layout attributes. The two constructors
 * that receive attributes read the fontname attribute and load assets/fonts/<name>. The
 * context-only constructor leaves the default typeface.
 */
package co.beldelio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import co.beldelio.android.R;

/**
 * TextView whose typeface comes from the font file named by its fontname attribute, looked up
 * under assets/fonts/ (for example app:fontname="Roboto-Light.ttf").
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        // Reads the attribute and recycles the TypedArray before the value is used. Without a
        // fontname the default typeface stays, and in the layout editor no asset is loaded.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String fontName = a.getString(R.styleable.CustomFontTextView_fontname);
        a.recycle();
        if (fontName != null && !isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
