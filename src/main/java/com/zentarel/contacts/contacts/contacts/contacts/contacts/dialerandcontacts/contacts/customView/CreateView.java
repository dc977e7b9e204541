/*
 * Builds an Android view tree at run time from a layout XML file kept in a theme folder on
 * external storage, instead of inflating a compiled resource. The constructor either sends the
 * user to a permission screen or parses the file with SAX through the handler ParseFileXml, which
 * turns each start tag into a widget. Containers are pushed on the shared list listRoot, which
 * acts as a stack of open parents. Each new element is attached to its innermost entry, and a
 * closing container tag pops it, leaving the outermost container at index 0 for getView.
 * Attributes are read into locals and applied after the loop, with layout params chosen by the
 * parent's type.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.base.scale.ScFrameLayout;
import com.base.scale.ScLinearLayout;
import com.base.scale.ScRelativeLayout;
import com.base.scale.ScView;
import com.base.view.EditTextFonts;
import com.base.view.TextViewFonts;
import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.PerMissionActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.RippleTouchUtils;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;
import com.base.view.ExpandableLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CreateView {
    private Context context;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Resolved once per instance at construction; the XML name passed to the constructor is
     * appended to this folder, so "main.xml" is read from ContactAndDialer/main.xml under the
     * external storage root.
     */
    private String nameFolder = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    /**
     * Stack of open containers while parsing; after the document ends it holds only the root,
     * because endElement never removes the last entry.
     */
    public ArrayList<ViewGroup> listRoot = new ArrayList<>();
    /**
     * Set only on the parsing path of the constructor; dpToPx divides its xdpi by 160 to turn dp
     * into pixels.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Obtained for the theme path in the PATH_THEME preference (empty string when unset) and used
     * by setAttribute for image files, shapes and the shared typeface.
     */
    private CreatImage creatImage;

    /**
     * Parsing happens inside the constructor, so a failure to read or parse the file surfaces as
     * an exception from the constructor call itself.
     */
    public CreateView(Context context, String nameXml) throws Exception {
        this.context = context;
        utilShareFrefence = UtilShareFrefence.getInstance(context);
        // Parsing runs unless theming is on and storage permission is missing; with theming off,
        // the file is still read from external storage.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !UtilsPermission.checkReadWriteExternal(context)) {
            Intent intent = new Intent(context, PerMissionActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity; after
            // launching, the constructor returns with listRoot empty and displayMetrics null.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
            // Must be set before creatView, since setAttribute uses it for src, glide_src,
            // src_crop, background_shape and typefaces.
            creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            creatView(nameFolder + File.separator + nameXml);
        }
    }

    /**
     * Requires that at least one container tag was parsed. After the permission path or a document
     * with no container element, listRoot is empty and this throws IndexOutOfBoundsException.
     */
    public View getView() {
        return listRoot.get(0);
    }


    /**
     * Every exception is logged and thrown on, including a missing file and errors thrown from the
     * handler, so callers fall back to their bundled layout instead of a partly built tree.
     */
    public void creatView(String nameFile) throws Exception {
        UtilLog.log("CreateViewAAAAA: setAttribute: " + nameFile);
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream is = new FileInputStream(nameFile)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // theme files live on shared storage, so external entities are not resolved where the parser allows it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // The default factory is not namespace-aware, so the handler sees tag and attribute
            // names exactly as written in the file, prefixes included.
            SAXParser saxParser = factory.newSAXParser();
            // listRoot is not cleared before parsing, so a second call on the same instance
            // attaches the new tree's root under the existing root.
            ParseFileXml parseFileXml = new ParseFileXml();
            saxParser.parse(is, parseFileXml);
        } catch (Exception e) {
            UtilLog.log("CreateViewAAAAA: setAttribute: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Inner (non-static) class, so it reads the outer context, listRoot, creatImage and
     * displayMetrics directly; one instance serves a single parse.
     */
    class ParseFileXml extends DefaultHandler {
        private boolean scale = false;


        /**
         * Chooses which LayoutParams family a new element gets from the class of the innermost
         * open container: FrameLayout, ScrollView and HorizontalScrollView give TYPE_FRAME, then
         * RelativeLayout, LinearLayout and CardView are tested in that order, and any other class
         * gives null. It must be called before the new element is pushed, so it describes the
         * parent and not the element itself.
         */
        public Params getRootType() {
            if (listRoot.size() == 0) {
                // TYOE_GROUP marks that there is no parent yet, meaning the element being opened
                // is the document root.
                return Params.TYOE_GROUP;
            } else {
                Params paramet = null;
                ViewGroup roo = listRoot.get(listRoot.size() - 1);
                if (roo instanceof FrameLayout || roo instanceof ScrollView || roo instanceof HorizontalScrollView) {
                    paramet = Params.TYPE_FRAME;
                } else if (roo instanceof RelativeLayout) {
                    paramet = Params.TYPE_RELATIVE;
                } else if (roo instanceof LinearLayout) {
                    paramet = Params.TYPE_LINEAR;
                } else if (roo instanceof CardView) {
                    paramet = Params.TYPE_CARDVIEW;
                }
                return paramet;
            }
        }

        /**
         * SAX calls this for each opening tag in document order, so every parent is built and
         * pushed before its children arrive. Each container goes through the same steps: read the
         * parent type, build the widget, apply attributes and layout params, then attach and push.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            Params t = getRootType();
            switch (qName) {
                case "ScFrameLayout":
                    scale = true;
                    // A root layout has no parent, so it takes LayoutParams of its own class; a
                    // root LinearLayout with layout_width="-1" gets LinearLayout.LayoutParams with
                    // width -1.
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_FRAME;
                    }
                    ScFrameLayout scFrameLayout = new ScFrameLayout(context);
                    // Attributes and layout params are set before addViewGroup attaches the view,
                    // so addView keeps these params instead of generating defaults.
                    setAttribute(scFrameLayout, attributes, t);
                    addViewGroup(scFrameLayout);
                    break;
                case "ScRelativeLayout":
                    scale = true;
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_RELATIVE;
                    }
                    ScRelativeLayout scRelativeLayout = new ScRelativeLayout(context);
                    setAttribute(scRelativeLayout, attributes, t);
                    addViewGroup(scRelativeLayout);
                    break;
                case "ScLinearLayout":
                    scale = true;
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_LINEAR;
                    }
                    ScLinearLayout scLinearLayout = new ScLinearLayout(context);
                    setAttribute(scLinearLayout, attributes, t);
                    addViewGroup(scLinearLayout);
                    break;
                // Both tags build a plain FrameLayout; the swipe library class itself is never
                // created here.
                case "com.daimajia.swipe.SwipeLayout":
                case "FrameLayout":
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_FRAME;
                    }
                    FrameLayout frameLayout = new FrameLayout(context);
                    setAttribute(frameLayout, attributes, t);
                    addViewGroup(frameLayout);
                    break;
                case "RelativeLayout":
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_RELATIVE;
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    setAttribute(relativeLayout, attributes, t);
                    addViewGroup(relativeLayout);
                    break;
                case "LinearLayout":
                    if (t == Params.TYOE_GROUP) {
                        t = Params.TYPE_LINEAR;
                    }
                    LinearLayout linearLayout = new LinearLayout(context);
                    setAttribute(linearLayout, attributes, t);
                    addViewGroup(linearLayout);
                    break;
                case "ScrollView":
                    ScrollView scrollView = new ScrollView(context);
                    // These containers pass the parent type unchanged, so as the document root
                    // they get TYOE_GROUP and setAttribute assigns them no layout params.
                    setAttribute(scrollView, attributes, getRootType());
                    Log.e("scroll", scrollView + "");
                    addViewGroup(scrollView);
                    break;
                case "HorizontalScrollView":
                    HorizontalScrollView scrollViewh = new HorizontalScrollView(context);
                    setAttribute(scrollViewh, attributes, getRootType());
                    Log.e("scroll", scrollViewh + "");
                    addViewGroup(scrollViewh);
                    break;
                case "android.support.v7.widget.CardView":
                    CardView cardView = new CardView(context);
                    setAttribute(cardView, attributes, getRootType());
                    addViewGroup(cardView);
                    break;
                case "RippleView":
                    UtilLog.log("INIT RIPPLE");
                    RippleView rippleView = new RippleView(context);
                    setAttribute(rippleView, attributes, getRootType());
                    rippleView.initPaint();
                    addViewGroup(rippleView);
                    break;
                case "ExpandableLayout":
                    ExpandableLayout expandableLayout = new ExpandableLayout(context);
                    setAttribute(expandableLayout, attributes, getRootType());
                    addViewGroup(expandableLayout);
                    break;
                default:
                    // Leaf element: attached to the innermost open container. A leaf before any
                    // container fails on the empty list and aborts the parse. A tag createView does
                    // not know is skipped.
                    View view = createView(qName, attributes, getRootType());
                    if (view != null) listRoot.get(listRoot.size() - 1).addView(view);
                    break;
            }

        }


        /**
         * The first container becomes the root and is only recorded; every later one is added to
         * the current innermost container and then pushed so its own children attach to it. For
         * <LinearLayout><FrameLayout><TextView/></FrameLayout><ImageView/></LinearLayout> the list
         * goes [L], then [L,F] with F inside L; the TextView lands in F, closing F leaves [L], and
         * the ImageView lands in L.
         */
        public void addViewGroup(ViewGroup view) {
            if (listRoot.size() == 0) {
                listRoot.add(view);
            } else {
                ViewGroup root = listRoot.get(listRoot.size() - 1);
                root.addView(view);
                listRoot.add(view);
            }
        }


        /**
         * Maps a leaf tag name to a new widget, with RecyclerView accepted under both its short
         * and fully qualified names; any other name returns null and no attributes are read. The
         * type argument is the parent's kind, used only for layout params.
         */
        private View createView(String str, Attributes attrbutes, Params type) {
            View view = null;
            switch (str) {
                case "ImageView":
                    view = new ImageView(context);
                    break;
                case "TextView":
                    view = new TextView(context);
                    break;
                case "TextViewFonts":
                    view = new TextViewFonts(context);
                    break;
                case "EditText":
                    view = new EditText(context);
                    break;
                case "EditTextFonts":
                    view = new EditTextFonts(context);
                    break;
                case "SeekBar":
                    view = new SeekBar(context);
                    break;
                case "VideoView":
                    view = new VideoView(context);
                    break;
                case "android.support.v7.widget.RecyclerView":
                    view = new RecyclerView(context);
                    break;
                case "CheckBox":
                    view = new CheckBox(context);
                    break;
                case "android.support.v7.widget.Toolbar":
                    view = new Toolbar(context);
                    break;
                case "android.support.design.widget.FloatingActionButton":
                    view = new FloatingActionButton(context);
                    break;
                case "Button":
                    view = new Button(context);
                    break;
                case "View":
                    view = new View(context);
                    break;
                case "android.support.v4.view.ViewPager":
                    view = new ViewPager(context);
                    break;
                case "android.support.design.widget.TabLayout":
                    view = new TabLayout(context);
                    break;
                case "RecyclerView":
                    view = new RecyclerView(context);
                    break;
                case "android.support.v7.widget.SearchView":
                    view = new SearchView(context);
                    break;
            }
            // Attributes are applied before the caller attaches the view, so the layout params set
            // here are the ones the parent keeps.
            if (view != null) setAttribute(view, attrbutes, type);
            return view;
        }

        /**
         * Only container tags pop the stack, matching the tags startElement pushes; a container
         * added to one switch but not the other would put the stack out of step and misplace later
         * children. Leaf tags were never pushed, so their closing tags do nothing.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            switch (qName) {
                case "ScFrameLayout":
                case "ScRelativeLayout":
                case "ScLinearLayout":
                case "FrameLayout":
                case "RelativeLayout":
                case "LinearLayout":
                case "ScrollView":
                case "com.daimajia.swipe.SwipeLayout":
                case "RippleView":
                case "ExpandableLayout":
                case "HorizontalScrollView":
                case "android.support.v7.widget.CardView":
                    Log.e("lis root", listRoot.size() + "/" + listRoot.toString());
                    // The guard keeps the outermost container at index 0 so getView can return it
                    // once the document ends.
                    if (listRoot.size() != 1) {
                        listRoot.remove(listRoot.size() - 1);
                        Log.e("lis root 2", listRoot.size() + "/" + listRoot.toString());
                    }
                    break;
            }
        }

        /**
         * Applies one element's XML attributes in two phases: the loop calls type-specific setters
         * at once and stores the rest in locals, then the code after the loop applies text,
         * colors, typeface, id, background, orientation, elevation, padding and finally layout
         * params for the parent type t. Because of this split, attribute order in the XML matters
         * only for setters called inside the loop. Zero in a stored local means not set, so a
         * value that parses to 0 is never applied.
         */
        @SuppressLint("NewApi")
        private boolean setAttribute(View view, Attributes attributes, Params t) {
            UtilLog.log("CreateViewAAAAA: setAttribute: " + view);
            // Sizes default to 0, so an element lacking layout_width or layout_height gets 0
            // pixels in that dimension rather than wrap_content.
            int with = 0, height = 0, orientation = 0, id = 0, weight = 0, elevation = 0, gravity = 0, color = 0, textColor = 0, textSize = 0, textStyle = 0, marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0, paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0, layout_gravity = 0;
            boolean parentRight = false, parentLeft = false, parentTop = false, parentBottom = false, parentCenter = false,ripple=false;
            String text = "";
            // Kept as the scale type re-applied after the loop to every ImageView that has no
            // scaleType attribute.
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_INSIDE;
            for (int i = 0; i < attributes.getLength(); i++) {
                // Names are matched by the exact string in the file, so a prefixed name such as
                // android:text matches no case and is ignored like any unknown attribute.
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);
                UtilLog.log("CreateViewAAAAA: setAttribute: " + name + ": " + value);
                // Type-specific cases cast view without checking; a ClassCastException on a view
                // of another class, a NumberFormatException from a non-integer value, or an
                // IllegalArgumentException from Color.parseColor propagates out of the SAX parse
                // and creatView rethrows it.
                switch (name) {
                    case "el_duration":
                        ((ExpandableLayout) view).setDuration(Integer.parseInt(value));
                        break;
                    case "el_expanded":
                        ((ExpandableLayout) view).setExpanded(Boolean.parseBoolean(value));
                        break;
                    case "rv_centered":
                        ((RippleView) view).setCentered(Boolean.parseBoolean(value));
                        break;
                    case "rv_color":
                        UtilLog.log("CreateView: " + name + ": " + value);
                        ((RippleView) view).setRippleColor(Color.parseColor(value));
                        break;
                    case "rv_alpha":
                        ((RippleView) view).setRippleAlpha(Integer.parseInt(value));
                        break;
                    case "rv_rippleDuration":
                        ((RippleView) view).setRippleDuration(Integer.parseInt(value));
                        break;
                    // The value is ignored, so any value enables it; a background attribute on the
                    // same element replaces this because setBackgroundColor runs after the loop.
                    case "ripple_enable":
                        view.setBackgroundResource(RippleTouchUtils.getResourchTouch(context));
                        break;
                    case "ripple_item_enable":
                        view.setBackgroundResource(RippleTouchUtils.getItemTouch(context));
                        break;
                    case "layout_width":
                        // -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; any other
                        // integer is taken as dp, so "48" on a screen with xdpi 320 gives 96 px.
                        if (value.equals("-1") || value.equals("-2")) {
                            with = Integer.parseInt(value);
                        } else {
                            with = dpToPx(Integer.parseInt(value));
                        }
                        break;
                    case "inputType":
                        int inputType = 0;
                        switch (value) {
                            case "textEmailAddress":
                                // Any other value becomes plain text.
                                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                break;
                            case "phone":
                                inputType = InputType.TYPE_CLASS_PHONE;
                                break;
                            case "number":
                                inputType = InputType.TYPE_CLASS_NUMBER;
                                break;
                            default:
                                inputType = InputType.TYPE_CLASS_TEXT;
                                break;
                        }
                        ((EditText) view).setInputType(inputType);
                        break;
                    case "layout_height":
                        if (value.equals("-1") || value.equals("-2")) {
                            height = Integer.parseInt(value);
                        } else {
                            height = dpToPx(Integer.parseInt(value));
                        }
                        break;
                    case "orientation":
                        // Numeric, as in LinearLayout: 0 is horizontal and 1 vertical; it is
                        // applied after the loop to every LinearLayout, so one without this
                        // attribute is horizontal.
                        orientation = Integer.parseInt(value);
                        break;
                    case "id":

                        // getIdentifier resolves the name against the app's compiled id resources;
                        // a name with no such resource gives 0 and the view is left without an id.
                        id = getId(value);
                        break;
                    case "layout_weight":
                        // Parsed as an integer, so a fractional weight such as "0.5" throws
                        // NumberFormatException.
                        weight = Integer.parseInt(value);
                        break;
                    case "elevation":
                        elevation = dpToPx(Integer.parseInt(value));
                        break;
                    case "background":
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names;
                        // the color is applied after the loop, replacing any ripple or shape
                        // background set inside it.
                        color = Color.parseColor(value);
                        break;
                    case "thumbTint":
                        ((SeekBar) view).getThumb().setColorFilter(Color.parseColor(value), PorterDuff.Mode.SRC_IN);
                        break;
                    case "progressTint":
                        ((SeekBar) view).getProgressDrawable().setColorFilter(Color.parseColor(value), PorterDuff.Mode.SRC_IN);
                        break;
                    case "text":
                        text = value;
                        break;
                    case "ellipsize":
                        switch (value) {
                            case "end":
                                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                                break;
                            case "marquee":
                                ((TextView) view).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                break;
                        }
                        break;
                    // Only "true" changes anything; "false" leaves the TextView's line mode as it
                    // was.
                    case "singleLine":
                        switch (value) {
                            default:
                                break;
                            case "true":
                                ((TextView) view).setSingleLine(true);
                                break;
                        }
                        break;
                    case "nestedScrollingEnabled":
                        ((RecyclerView) view).setNestedScrollingEnabled(Boolean.parseBoolean(value));
                        break;
                    // Applied only to the two font widget classes and ignored on every other view.
                    case "fontName":
                        if (view instanceof TextViewFonts) {
                            ((TextViewFonts) view).setFonts(value);
                        } else if (view instanceof EditTextFonts) {
                            ((EditTextFonts) view).setFonts(value);
                        }
                        break;
                    case "textColor":
                        // Held for the post-loop block; a color that parses to 0, fully
                        // transparent black, counts as unset.
                        textColor = Color.parseColor(value);
                        break;
                    case "textSize":
                        if (view instanceof TextViewFonts || view instanceof EditTextFonts) {
                            // Every view receives the number as given, in sp: setTextSize scales
                            // it to pixels.
                            textSize = Integer.parseInt(value);
                            UtilLog.log("TextViewFontsSize: " + textSize);
                        } else {
                            textSize = Integer.parseInt(value);
                            UtilLog.log("TextViewFontsSizeConvert: " + textSize);
                        }
                        break;
                    case "textStyle":
                        switch (value) {
                            default:
                                textStyle = Typeface.NORMAL;
                                break;
                            case "bold":
                                // A combined value such as "bold|italic" falls to the default, normal.
                                textStyle = Typeface.BOLD;
                                break;
                            case "italic":
                                textStyle = Typeface.ITALIC;
                                break;
                        }
                        break;
                    case "scaleType":
                        // Unknown values fall back to CENTER_INSIDE; the choice is also stored in
                        // type so the post-loop call does not reset it.
                        ImageView.ScaleType tyscale = null;
                        switch (value) {
                            default:
                                tyscale = ImageView.ScaleType.CENTER_INSIDE;
                                break;
                            case "center":
                                tyscale = ImageView.ScaleType.CENTER;
                                break;
                            case "centerCrop":
                                tyscale = ImageView.ScaleType.CENTER_CROP;
                                break;
                            case "fitCenter":
                                tyscale = ImageView.ScaleType.FIT_CENTER;
                                break;
                        }
                        ((ImageView) view).setScaleType(tyscale);
                        type = tyscale;
                        break;
                    case "layout_marginLeft":
                        marginLeft = dpToPx(Integer.parseInt(value));
                        break;
                    case "layout_marginRight":
                        marginRight = dpToPx(Integer.parseInt(value));
                        break;
                    case "layout_marginTop":
                        marginTop = dpToPx(Integer.parseInt(value));
                        break;
                    case "layout_marginBottom":
                        marginBottom = dpToPx(Integer.parseInt(value));
                        break;
                    case "layout_margin":
                        // The same value goes to all four sides; a side-specific margin later in
                        // the file overrides its side, while one earlier in the file is
                        // overwritten here.
                        marginLeft = dpToPx(Integer.parseInt(value));
                        marginRight = dpToPx(Integer.parseInt(value));
                        marginTop = dpToPx(Integer.parseInt(value));
                        marginBottom = dpToPx(Integer.parseInt(value));
                        break;
                    case "paddingLeft":
                        paddingLeft = dpToPx(Integer.parseInt(value));
                        break;
                    case "paddingRight":
                        paddingRight = dpToPx(Integer.parseInt(value));
                        break;
                    case "paddingBottom":
                        paddingBottom = dpToPx(Integer.parseInt(value));
                        break;
                    case "paddingTop":
                        paddingTop = dpToPx(Integer.parseInt(value));
                        break;
                    case "padding":
                        // As with layout_margin, attribute order decides whether a side-specific
                        // padding or this shared value wins.
                        paddingBottom = dpToPx(Integer.parseInt(value));
                        paddingLeft = dpToPx(Integer.parseInt(value));
                        paddingRight = dpToPx(Integer.parseInt(value));
                        paddingTop = dpToPx(Integer.parseInt(value));
                        break;
                    case "hint":
                        ((EditText) view).setHint(value);
                        break;
                    case "textColorHint":
                        ((EditText) view).setHintTextColor(Color.parseColor(value));
                        break;
                    case "backgroundTint":
                        ((EditText) view).getBackground().setColorFilter(Color.parseColor(value), PorterDuff.Mode.SRC_IN);
                        break;
                    case "src":
                        // The image is looked up in the theme through creatImage; a missing file
                        // leaves the ImageView empty, and any error inside the try, including a
                        // failed cast, is swallowed.
                        File file = creatImage.getImageFile(context, value);
                        try {
                            if (file.exists()) {
                                Picasso.with(context).load(file).into(((ImageView) view));
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case "glide_src":
                        UtilLog.log("glide_src: " + value);
                        try {
                            UtilLog.log("glide_src: " + creatImage.getImageUri(context, value));
                            // Errors from resolving the URI or loading are swallowed, so a bad
                            // theme image leaves the view without an image instead of stopping the
                            // layout.
                            Glide.with(context).load(creatImage.getImageUri(context, value)).into((ImageView) view);
                        } catch (Exception e) {
                        }

                        break;
                    case "src_crop":
                        File filebg = creatImage.getImageFile(context, value);
                        // Unlike src, this is not inside a try, so a cast failure here aborts the
                        // parse; fit() resizes the image to the view's measured bounds.
                        if (filebg.exists()) {
                            Picasso.with(context).load(filebg).fit().into(((ImageView) view));
                        }
                        break;
                    case "background_shape":
                        try {
                            // Shape errors are printed and skipped; a background attribute on the
                            // same element still replaces this drawable after the loop.
                            view.setBackground(creatImage.getShapeDrawable(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "weightSum":
                        ((LinearLayout) view).setWeightSum(Integer.parseInt(value));
                        break;
                    case "cardBackgroundColor":
                        ((CardView) view).setCardBackgroundColor(Color.parseColor(value));
                        break;
                    case "cardCornerRadius":
                        ((CardView) view).setRadius(dpToPx(Integer.parseInt(value)));
                        break;
                    case "cardElevation":
                        ((CardView) view).setCardElevation(dpToPx(Integer.parseInt(value)));
                        break;
                    case "gravity":
                        // Tokens are separated by ":"; the first sets the value and the rest are
                        // OR-ed in, so "bottom:right" gives Gravity.BOTTOM (0x50) | Gravity.RIGHT
                        // (0x05) = 0x55. Only left, right, bottom and center are recognised; any
                        // other token adds nothing.
                        if (value.indexOf(":") != -1) {
                            String[] l = value.split(":");
                            for (int iss = 0; iss < l.length; iss++) {

                            }
                            switch (l[0]) {
                                case "left":
                                    gravity = Gravity.LEFT;
                                    break;
                                case "right":
                                    gravity = Gravity.RIGHT;
                                    break;
                                case "bottom":
                                    gravity = Gravity.BOTTOM;
                                    break;
                                case "center":
                                    gravity = Gravity.CENTER;
                                    break;
                            }
                            for (int j = 1; j < l.length; j++) {
                                switch (l[j]) {
                                    case "left":
                                        gravity |= Gravity.LEFT;
                                        break;
                                    case "right":
                                        gravity |= Gravity.RIGHT;
                                        break;
                                    case "bottom":
                                        gravity |= Gravity.BOTTOM;
                                        break;
                                    case "center":
                                        gravity |= Gravity.CENTER;
                                        break;
                                }
                            }
                        } else {
                            switch (value) {
                                case "left":
                                    gravity = Gravity.LEFT;
                                    break;
                                case "right":
                                    gravity = Gravity.RIGHT;
                                    break;
                                case "bottom":
                                    gravity = Gravity.BOTTOM;
                                    break;
                                case "center":
                                    gravity = Gravity.CENTER;
                                    break;
                            }
                        }
                        // Applied at once to TextView subclasses, which include Button and
                        // EditText, and to LinearLayout; other views ignore gravity.
                        if (view instanceof TextView) {
                            ((TextView) view).setGravity(gravity);
                        } else if (view instanceof LinearLayout) {
                            ((LinearLayout) view).setGravity(gravity);
                        } else if (view instanceof TextView) {
                            ((TextView) view).setGravity(gravity);
                        }
                        break;
                    case "layout_gravity":
                        // Parsed like gravity but only stored; it reaches the view through the
                        // linear, frame and card layout params, and is not used when the parent is
                        // a RelativeLayout.
                        if (value.indexOf(":") != -1) {
                            String[] l = value.split(":");
                            switch (l[0]) {
                                case "left":
                                    layout_gravity = Gravity.LEFT;
                                    break;
                                case "right":
                                    layout_gravity = Gravity.RIGHT;
                                    break;
                                case "bottom":
                                    layout_gravity = Gravity.BOTTOM;
                                    break;
                                case "center":
                                    layout_gravity = Gravity.CENTER;
                                    break;
                            }
                            for (int j = 1; j < l.length; j++) {
                                switch (l[j]) {
                                    case "left":
                                        layout_gravity |= Gravity.LEFT;
                                        break;
                                    case "right":
                                        layout_gravity |= Gravity.RIGHT;
                                        break;
                                    case "bottom":
                                        layout_gravity |= Gravity.BOTTOM;
                                        break;
                                    case "center":
                                        layout_gravity |= Gravity.CENTER;
                                        break;
                                }
                            }
                        } else {
                            switch (value) {
                                case "left":
                                    layout_gravity = Gravity.LEFT;
                                    break;
                                case "right":
                                    layout_gravity = Gravity.RIGHT;
                                    break;
                                case "bottom":
                                    layout_gravity = Gravity.BOTTOM;
                                    break;
                                case "center":
                                    layout_gravity = Gravity.CENTER;
                                    break;
                            }
                        }
                        break;
                    // Unknown values leave the view's current visibility unchanged.
                    case "visibility":
                        switch (value) {
                            case "visible":
                                view.setVisibility(View.VISIBLE);
                                break;
                            case "gone":
                                view.setVisibility(View.GONE);
                                break;
                            case "invisible":
                                view.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    case "layout_alignParentRight":
                        // Boolean.valueOf yields true only for "true", ignoring case; these flags
                        // are read only when the parent is a RelativeLayout.
                        parentRight = Boolean.valueOf(value);
                        break;
                    case "layout_alignParentLeft":
                        parentLeft = Boolean.valueOf(value);
                        break;
                    case "layout_alignParentTop":
                        parentTop = Boolean.valueOf(value);
                        break;
                    case "layout_alignParentBottom":
                        parentBottom = Boolean.valueOf(value);
                        break;
                    case "layout_centerInParent":
                        parentCenter = Boolean.valueOf(value);
                        break;
                    case "textCursorDrawable":
                        break;
                    case "drawableTint":
                        break;
                }
            }
            // Button and EditText are TextView subclasses, so this block covers them too; an
            // EditText passes here and again in the next block with the same values.
            if (view instanceof TextView || view instanceof Button) {
                if (!text.equals("")) {
                    ((TextView) view).setText(text);
                }
                if (textColor != 0) {
                    ((TextView) view).setTextColor(textColor);
                }
                if (textSize != 0) {
                    ((TextView) view).setTextSize(textSize);
                }
                // Font widgets keep their own typeface and only get the style; other text views
                // take the theme typeface, falling back to the default family with the same style
                // if that call throws.
                if (!(view instanceof TextViewFonts)) {
                    try {
                        ((TextView) view).setTypeface(creatImage.typeface, textStyle);
                    } catch (Exception e) {
                        ((TextView) view).setTypeface(null, textStyle);
                    }
                } else {
                    ((TextViewFonts) view).setTextStyle(textStyle);
                }
            }

            if (view instanceof EditText) {
                if (!text.equals("")) {
                    ((EditText) view).setText(text);
                }
                if (textColor != 0) {
                    ((EditText) view).setTextColor(textColor);
                }
                if (textSize != 0) {
                    ((EditText) view).setTextSize(textSize);
                }
                if (!(view instanceof EditTextFonts)) {
                    try {
                        ((EditText) view).setTypeface(creatImage.typeface, textStyle);
                    } catch (Exception e) {
                        ((EditText) view).setTypeface(null, textStyle);
                    }
                } else {
                    ((EditTextFonts) view).setTextStyle(textStyle);
                }
            }
            // Every ImageView gets a scale type, CENTER_INSIDE unless scaleType named another.
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(type);
            }
            if (id != 0) {
                view.setId(id);
            }
            if (color != 0) {
                view.setBackgroundColor(color);
            }
            // Runs even without an orientation attribute, in which case it sets horizontal (0).
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).setOrientation(orientation);
            }
            // View.setElevation exists only from API 21; on older platforms the NoSuchMethodError
            // is caught and the elevation dropped.
            if (elevation != 0) {
                try {
                    view.setElevation(elevation);
                } catch (NoSuchMethodError e) {
                }
            }
            // initPaint runs after every rv_* attribute has been read, so the ripple paint uses
            // the final color and alpha whatever their order in the file.
            if (view instanceof RippleView) {
                ((RippleView) view).initPaint();
                view.invalidate();
            }
            // Padding is always set, so a view without padding attributes ends with zero padding,
            // replacing any default padding it had.
            if (view instanceof ScView) {
                ((ScView) view).setPaddingView(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            // t is the parent's kind from getRootType; TYOE_GROUP matches no case, so a root that
            // kept that value gets no layout params here.
            switch (t) {
                case TYPE_LINEAR:
                    // The integer weight widens to the float parameter; margins are already in
                    // pixels from dpToPx.
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(with, height, weight);
                    ll.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    if (layout_gravity != 0) ll.gravity = layout_gravity;
                    view.setLayoutParams(ll);
                    break;
                case TYPE_FRAME:
                    FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(with, height);
                    lf.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    if (layout_gravity != 0) lf.gravity = layout_gravity;
                    view.setLayoutParams(lf);
                    break;
                case TYPE_RELATIVE:
                    RelativeLayout.LayoutParams lr;
                    // Parent-alignment rules are added only for attributes set to "true"; margins
                    // apply, gravity does not.
                    lr = new RelativeLayout.LayoutParams(with, height);
                    lr.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    if (parentLeft) {
                        lr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    if (parentTop) {
                        lr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    if (parentRight) {
                        lr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    if (parentBottom) {
                        lr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    view.setLayoutParams(lr);
                    if (parentCenter) {
                        lr.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    view.setLayoutParams(lr);

                    break;
                case TYPE_CARDVIEW:
                    FrameLayout.LayoutParams lc;
                    // A CardView parent gets frame params with gravity but without margins.
                    lc = new FrameLayout.LayoutParams(with, height);
                    if (layout_gravity != 0) lc.gravity = layout_gravity;
                    view.setLayoutParams(lc);
                    break;
            }
            return ripple;
        }

        /**
         * Reads a static int field named resName from class c through reflection; for a static
         * field the object passed to getInt is ignored. A missing field or one that cannot be read
         * as an int prints the stack trace and returns -1.
         */
        public int getResId(String resName, Class<?> c) {
            try {
                Field idField = c.getDeclaredField(resName);
                return idField.getInt(idField);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        private int getId(String id) {
            return context.getResources().getIdentifier(id, "id", context.getPackageName());
        }

        public int dpToPx(int dp) {
            // Scales by the screen's horizontal physical dpi over the 160 dpi baseline and rounds
            // to the nearest pixel: with xdpi 441.0, 10 dp gives round(27.56) = 28 px.
            return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        public int spToPx(float sp) {
            // Multiplies by the scaled density of the current display metrics and truncates: with
            // scaledDensity 2.75, 14 sp gives 38.5, returned as 38.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        }
    }


    /**
     * Kinds of parent used to choose layout params; TYOE_GROUP stands for no parent and is seen
     * only while the root element is opened.
     */
    public enum Params {TYOE_GROUP, TYPE_FRAME, TYPE_RELATIVE, TYPE_LINEAR, TYPE_CARDVIEW}
}
