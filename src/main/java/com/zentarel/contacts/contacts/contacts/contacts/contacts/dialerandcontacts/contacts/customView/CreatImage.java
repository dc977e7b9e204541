/*
 * Loads a theme folder from external storage and serves icon paths, a font and shape drawables
 * from it. A single shared instance comes from getInstance, whose constructor parses
 * data/list_icon.xml into the listIcon map and loads any text_font Typeface into static fields.
 * getIcon and getNameIcon look names up in that map, while the static getImageUri and getImageFile
 * build icon paths from the PATH_THEME preference instead of the loaded instance. getShapeDrawable
 * parses another file in the theme's data folder into a GradientDrawable. Its handler extends the
 * list handler, so shape files also add their attributes to listIcon.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.Log;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CreatImage {

    /**
     * Shared instance; getInstance replaces it only when a different non-empty theme path is
     * requested.
     */
    private static CreatImage creatImage;
    /**
     * Static and set only when a parsed element carries a text_font attribute, so it keeps its
     * previous value when a newer theme has none.
     */
    public static Typeface typeface;

    private static String nameFolder = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    /**
     * nameTheme is the theme's icon folder and nameThemeData its data folder; both are set in the
     * constructor.
     */
    private String nameTheme, nameThemeData = "";

    /**
     * Cache for getImageFile, searched linearly and growing by one entry per distinct path;
     * getInstance clears it whenever it builds a new instance.
     */
    public static List<File> fileList = new ArrayList<>();

    private String TAG = CreatImage.class.getSimpleName();
    /**
     * Instance fields holding the last parsed values; strokeColor and strokeWith carry over
     * between stroke elements and between getShapeDrawable calls, so a stroke with no width reuses
     * the previous width.
     */
    private int bgColor = 0, strokeColor = 0, strokeWith = 0, radius = 0;
    /**
     * Result of getShapeDrawable, created anew by each shape element; the other element cases
     * assume a shape element has already set it.
     */
    private GradientDrawable drawable;

    public static String text_font = "";

    /**
     * Theme folder name of the most recently constructed instance; getInstance compares requests
     * against it.
     */
    public static String path = "";

    /**
     * For path "blue", icons resolve under ContactAndDialer/blue/icon, data under
     * ContactAndDialer/blue/data, and the map comes from ContactAndDialer/blue/data/list_icon.xml.
     * A missing or malformed file throws, and no instance is returned.
     */
    public CreatImage(String path) throws Exception{
        CreatImage.path = path;
        nameTheme = nameFolder + File.separator + path + File.separator + "icon";
        nameThemeData = nameFolder + File.separator + path + File.separator + "data";

        Log.d(TAG, nameFolder + File.separator + path + File.separator + "data/list_icon.xml");
        try (InputStream inputStream = new FileInputStream(nameFolder + File.separator + path + File.separator + "data/list_icon.xml")) {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ParseFileXml parseFileXml = new ParseFileXml();
            saxParser.parse(inputStream, parseFileXml);
        }
    }

    /**
     * The first call always constructs, even for a null or empty path. Later calls rebuild only
     * for a non-empty path that differs from the loaded one, and otherwise return the existing
     * instance unchanged.
     */
    public static CreatImage getInstance(String path) throws Exception {
        UtilLog.log("CreatImage getInstance: START " + path);
        if (creatImage == null) {
            fileList.clear();
            creatImage = new CreatImage(path);
        } else {
            UtilLog.log("CreatImage getInstance: " + path);
            // With "blue" loaded, a request for null, "" or "blue" returns the same instance,
            // while "red" builds a new one.
            if (path != null && !path.equals("") && !path.equals(CreatImage.path)) {
                UtilLog.log("CreatImage getInstance: CREATE NEW");
                fileList.clear();
                creatImage = new CreatImage(path);
            }
        }

        return creatImage;
    }


    /**
     * Reads PATH_THEME from preferences rather than CreatImage.path and does not check that the
     * file exists. For PATH_THEME "blue" and name "ic_call" it gives
     * <external>/ContactAndDialer/blue/icon/ic_call.png.
     */
    public static String getImageUri (Context context, String name) {
        UtilShareFrefence utilShareFrefence = UtilShareFrefence.getInstance(context);
        return  nameFolder + File.separator + utilShareFrefence.getString("PATH_THEME", "") + File.separator + "icon" + File.separator + name + ".png";
    }

    /**
     * Builds the same path as getImageUri, then returns a cached File with an equal path if there
     * is one, so repeated calls share one object.
     */
    public static File  getImageFile(Context context, String name) {
        UtilShareFrefence utilShareFrefence = UtilShareFrefence.getInstance(context);
        String path = nameFolder + File.separator + utilShareFrefence.getString("PATH_THEME", "") + File.separator + "icon" + File.separator + name + ".png";

        // Reuse a cached File for the same path
        for (File f : fileList) {
            if (f.getPath().equals(path)) {
                return f;
            }
        }
        File f = new File(path);
        fileList.add(f);
        return f;
    }

    /**
     * The name is relative to the data folder and includes its extension. If the file has no shape
     * element, the drawable from the previous call is returned, or null on the first call.
     */
    public GradientDrawable getShapeDrawable(String name) throws Exception {
        try (InputStream inputStream = new FileInputStream(nameThemeData + File.separator + name)) {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // Because DrawableFileXml calls the base handler, shape-file attributes such as color
            // or width are also written into listIcon and overwrite entries with the same key.
            ParseFileXml parseFileXml = new DrawableFileXml();
            saxParser.parse(inputStream, parseFileXml);
        }
        return drawable;
    }
    /**
     * Maps every attribute name to its value, and later duplicates overwrite earlier ones.
     * Although it is declared here, it is initialised before the constructor body runs, as all
     * field initialisers are.
     */
    private HashMap<String, String> listIcon  = new HashMap<>();

    class ParseFileXml extends DefaultHandler {

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // External entities are never loaded
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            super.startElement(uri, localName, qName, attrs);
            // For example, <icons call="ic_phone"/> stores call → ic_phone; attributes of every
            // element, not just one, are recorded.
            for (int i  = 0; i < attrs.getLength(); i++) {
                UtilLog.log("ParseFileXmlData: " + attrs.getQName(i) + ": " + attrs.getValue(i));
                listIcon.put(attrs.getQName(i), attrs.getValue(i));
                // The font file is resolved inside the theme's data folder, next to list_icon.xml.
                if (attrs.getQName(i).equals("text_font")) {
                    text_font = attrs.getValue(i);
                    typeface = Typeface.createFromFile(new File(nameThemeData + File.separator + attrs.getValue(i)));
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
        }
    }

    /**
     * With call → ic_phone stored and the theme "blue", this returns
     * ContactAndDialer/blue/icon/ic_phone.png; it returns null when the key is absent.
     */
    public String getIcon (String name) {

        return listIcon.get(name) == null ? null : nameTheme + File.separator + listIcon.get(name) + ".png";
    }

    /**
     * Returns the raw mapped value without folder or extension.
     */
    public String getNameIcon (String name) {
        return listIcon.get(name);
    }


    /**
     * Recognises the shape, size, solid, gradient, stroke and corners elements by qName; any other
     * element is only recorded by the base handler.
     */
    class DrawableFileXml extends ParseFileXml {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            super.startElement(uri, localName, qName, attrs);
            switch (qName) {
                case "shape": {
                    drawable = new GradientDrawable();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            // Shape values other than rectangle or oval leave the new drawable's
                            // default shape.
                            case "shape" : {
                                switch (attrs.getValue(i)) {
                                    case "rectangle":
                                        drawable.setShape(GradientDrawable.RECTANGLE);
                                        break;
                                    case "oval":
                                        drawable.setShape(GradientDrawable.OVAL);
                                        break;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                case "size" : {
                    // A missing width or height stays 0, and a non-integer value such as "24dp"
                    // makes Integer.parseInt throw, which aborts the parse; the values go to
                    // setSize as pixels.
                    int width = 0, height = 0;
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            case "width": {
                                width = Integer.parseInt(attrs.getValue(i));
                                break;
                            }
                            case "height" : {
                                height = Integer.parseInt(attrs.getValue(i));
                                break;
                            }
                        }
                    }
                    drawable.setSize(width, height);
                    break;
                }

                case "solid" : {
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            case "color" : {
                                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
                                // throws IllegalArgumentException on anything it cannot parse.
                                bgColor = Color.parseColor(attrs.getValue(i));
                                drawable.setColor(bgColor);
                                break;
                            }
                        }
                    }
                    break;
                }

                case "gradient" : {
                    // Colours that are left out default to 0, and so does the angle.
                    int startColor = 0, centerColor = 0, endColor = 0, angle = 0;
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            case "startColor" : {
                                startColor = Color.parseColor(attrs.getValue(i));
                                break;
                            }
                            case "endColor" : {
                                endColor = Color.parseColor(attrs.getValue(i));
                                break;
                            }
                            case "centerColor" : {
                                centerColor =  Color.parseColor(attrs.getValue(i));
                                break;
                            }
                            case "angle" : {
                                angle = Integer.parseInt(attrs.getValue(i));
                                break;
                            }
                            case "type" : {
                                switch (attrs.getValue(i)) {
                                    case "linear" : {
                                        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // A centerColor of 0 counts as absent, so an explicit "#00000000" centre also
                    // yields a two-colour gradient.
                    if (centerColor == 0) {
                        drawable.setColors(new int[] {startColor, endColor});
                    } else {
                        drawable.setColors(new int[] {startColor, centerColor, endColor});
                    }
                    // Only -90, 0, 90 and 180 map to an orientation; any other angle, for example
                    // 45, leaves the drawable's orientation as it was.
                    if (angle == -90) {
                        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    }
                    if (angle == 0) {
                        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    }

                    if (angle == 90) {
                        drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                    }

                    if (angle == 180) {
                        drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                    }
                    break;
                }
                // Missing attributes fall back to the field values left by earlier stroke
                // elements, which start at 0.
                case "stroke" : {
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            case "color" : {
                                strokeColor = Color.parseColor(attrs.getValue(i));
                                break;
                            }
                            case "width" : {
                                strokeWith = Integer.parseInt(attrs.getValue(i));
                                break;
                            }
                        }
                    }
                    Log.d(TAG, "setStroke: " + strokeColor + ": " + strokeWith);
                    drawable.setStroke(strokeWith, strokeColor);
                    break;
                }
                // A corners element without a radius attribute leaves the corner radius unchanged.
                case "corners" : {
                    for (int i = 0; i < attrs.getLength(); i++) {
                        switch (attrs.getQName(i)) {
                            case "radius" : {
                                radius = Integer.parseInt(attrs.getValue(i));
                                drawable.setCornerRadius(radius);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Closing tags carry no data, so this only delegates.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
        }
    }

}
