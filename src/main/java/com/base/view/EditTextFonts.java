/*
 * An EditText that draws its text in one of ten bundled fonts. The font is chosen by the integer
 * fontName attribute read at inflation, or later by setFonts with an enum value or its exact name.
 * Each path stores the choice in fonts and then calls loadFont. loadFont maps the choice to a
 * string resource holding a file name, loads that file from the assets fonts folder and applies
 * it. It keeps the resulting typeface so that setTextStyle can put a style such as bold on top.
 */
package com.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.base.R;

@SuppressLint("AppCompatCustomView")
public class EditTextFonts extends EditText {
    public enum Fonts {
        SanFrancisco_Medium,
        SanFrancisco_Regular,
        SanFrancisco_Semibold,
        Lato_Bold,
        Lato_Regular,
        Lato_Semibold,
        HelveticaNeue_Light,
        HelveticaNeueLTStd_Lt,
        HelveticaNeueLTStd_Roman,
        Helveticaneue
    }

    /**
     * Last typeface loaded. It stays null when the view is built with the one-argument
     * constructor, since that path never calls initView.
     */
    private Typeface tf;

    /**
     * Reads no attributes and loads no font, so the text keeps the inherited typeface until
     * setFonts is called.
     */
    public EditTextFonts(Context context) {
        super(context);
    }

    public EditTextFonts(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public EditTextFonts(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Field initializers run after the superclass constructor returns, so this default is already
     * set when initView runs in the two constructors that call it.
     */
    private Fonts fonts = Fonts.SanFrancisco_Medium;
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFonts);
        // A missing attribute reads as 0. Like any value outside 1 to 10, it falls to the default
        // case: 4 gives Lato_Bold, while 0 or 11 gives SanFrancisco_Medium.
        int cf = a.getInteger(R.styleable.TextViewFonts_fontName, 0);
        // Recycled only after the value is read, since a TypedArray must not be used once it has
        // been returned.
        a.recycle();
        switch (cf) {
            case 1:
                fonts = Fonts.SanFrancisco_Medium;
                break;
            case 2:
                fonts = Fonts.SanFrancisco_Regular;
                break;
            case 3:
                fonts = Fonts.SanFrancisco_Semibold;
                break;
            case 4:
                fonts = Fonts.Lato_Bold;
                break;
            case 5:
                fonts = Fonts.Lato_Regular;
                break;
            case 6:
                fonts = Fonts.Lato_Semibold;
                break;
            case 7:
                fonts = Fonts.HelveticaNeue_Light;
                break;
            case 8:
                fonts = Fonts.HelveticaNeueLTStd_Lt;
                break;
            case 9:
                fonts = Fonts.HelveticaNeueLTStd_Roman;
                break;
            case 10:
                fonts = Fonts.Helveticaneue;
                break;

            default:
                fonts = Fonts.SanFrancisco_Medium;
                break;
        }
        loadFont();
    }

    public void setFonts(Fonts f) {
        fonts = f;
        loadFont();
    }

    /**
     * Names must match the enum constants exactly, case included, so "lato_bold" falls to
     * SanFrancisco_Medium. A null string makes the switch throw NullPointerException.
     */
    public void setFonts(String f) {
        Log.d("DEVTAG: ", "SetFonts: " + f);
        switch (f) {
            case "SanFrancisco_Medium":
                fonts = Fonts.SanFrancisco_Medium;
                break;
            case "SanFrancisco_Regular":
                fonts = Fonts.SanFrancisco_Regular;
                break;
            case "SanFrancisco_Semibold":
                fonts = Fonts.SanFrancisco_Semibold;
                break;
            case "Lato_Bold":
                fonts = Fonts.Lato_Bold;
                break;
            case "Lato_Regular":
                fonts = Fonts.Lato_Regular;
                break;
            case "Lato_Semibold":
                fonts = Fonts.Lato_Semibold;
                break;
            case "HelveticaNeue_Light":
                fonts = Fonts.HelveticaNeue_Light;
                break;
            case "HelveticaNeueLTStd_Lt":
                fonts = Fonts.HelveticaNeueLTStd_Lt;
                break;
            case "HelveticaNeueLTStd_Roman":
                fonts = Fonts.HelveticaNeueLTStd_Roman;
                break;
            case "Helveticaneue":
                fonts = Fonts.Helveticaneue;
                break;

            default:
                fonts = Fonts.SanFrancisco_Medium;
                break;
        }
        Log.d("DEVTAG: ", "SetFonts: LOAD: "
                + fonts.toString());
        loadFont();
    }

    private void loadFont() {
        int resource = R.string.SanFrancisco_Medium;
        switch (fonts) {
            case SanFrancisco_Medium:
                resource = R.string.SanFrancisco_Medium;
                break;
            case SanFrancisco_Regular:
                resource = R.string.SanFrancisco_Regular;
                break;
            case SanFrancisco_Semibold:
                resource = R.string.SanFrancisco_Semibold;
                break;
            case Lato_Bold:
                resource = R.string.Lato_Bold;
                break;
            case Lato_Regular:
                resource = R.string.Lato_Regular;
                break;
            case Lato_Semibold:
                resource = R.string.Lato_Semibold;
                break;
            case HelveticaNeue_Light:
                resource = R.string.HelveticaNeue_Light;
                break;
            case HelveticaNeueLTStd_Lt:
                resource = R.string.HelveticaNeueLTStd_Lt;
                break;
            case HelveticaNeueLTStd_Roman:
                resource = R.string.HelveticaNeueLTStd_Roman;
                break;
            case Helveticaneue:
                resource = R.string.Helveticaneue;
                break;
            default:
                resource = R.string.SanFrancisco_Medium;
                break;
        }
        // The string resource holds a file name, resolved under fonts/ in the app assets. A new
        // Typeface is created from that file on every call.
        String customFont= getResources().getString(resource);
        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + customFont);
        this.setTypeface(tf);
    }

    /**
     * The style flags, such as Typeface.BOLD, go over the last loaded font. A later setFonts call
     * sets the plain typeface again and drops this style.
     */
    public void setTextStyle(int style) {
        this.setTypeface(tf, style);
    }
}
