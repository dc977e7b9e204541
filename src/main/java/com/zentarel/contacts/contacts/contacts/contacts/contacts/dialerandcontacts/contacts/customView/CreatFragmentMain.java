/*
 * Builds the ordered page list for the main view pager from a layout XML file in the
 * ContactAndDialer folder on external storage. Callers first hand in the fragment instances
 * through the setters, then call creatViewPagerMain with a target list and a file name. A SAX
 * handler scans every attribute of every element and appends the matching fragment whenever an
 * attribute value equals one of the FRAGMENT_* keys. The list order follows the document order of
 * those values, and a fragment whose setter was never called is appended as null.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.BaseFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CallHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.FavoritesFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.GroupFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.OptionFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CreatFragmentMain {

    // Context
    private final Context context;

    /**
     * Set before parsing; each is added by reference, so the same instance appears more than once
     * if its key occurs more than once in the file.
     */
    private FavoritesFragment favoritesFragment;
    private DialerFragment dialerFragment;
    private CallHistoryFragment callHistoryFragment;
    private GroupFragment groupFragment;
    private OptionFragment optionFragment;
    private AllContactFragment allContactFragment;
    private SettingFragment settingFragment;

    // DISPLAY Metrice
    public DisplayMetrics displayMetrics;

    public void setFavoritesFragment(FavoritesFragment favoritesFragment) {
        this.favoritesFragment = favoritesFragment;
    }

    public void setDialerFragment(DialerFragment dialerFragment) {
        this.dialerFragment = dialerFragment;
    }

    public void setCallHistoryFragment(CallHistoryFragment callHistoryFragment) {
        this.callHistoryFragment = callHistoryFragment;
    }

    public void setGroupFragment(GroupFragment groupFragment) {
        this.groupFragment = groupFragment;
    }

    public void setOptionFragment(OptionFragment optionFragment) {
        this.optionFragment = optionFragment;
    }

    public void setAllContactFragment(AllContactFragment allContactFragment) {
        this.allContactFragment = allContactFragment;
    }

    public void setSettingFragment(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    /**
     * Same base folder that CreatImage uses; the name passed to creatViewPagerMain is resolved
     * relative to it.
     */
    private String nameFolder = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";

    public CreatFragmentMain(Context context) {
        this.context  = context;
        // Captured once from the context's resources at construction and not refreshed afterwards.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Appends to baseFragments rather than replacing its contents, so callers pass an empty list
     * for a fresh layout. A missing file throws FileNotFoundException and malformed XML throws
     * SAXException, and both reach the caller. Try-with-resources closes the stream even when
     * parsing fails.
     */
    public void creatViewPagerMain (List<BaseFragment> baseFragments, String name) throws Exception{
        try (InputStream inputStream = new FileInputStream(nameFolder + File.separator + name)) {

            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ParseFileXml parseFileXml = new ParseFileXml();
            parseFileXml.setBaseFragments(baseFragments);

            saxParser.parse(inputStream, parseFileXml);
        }
    }

    /**
     * Inner (non-static) class, so it reads the outer fragment fields at parse time, that is,
     * whatever the setters stored before creatViewPagerMain was called.
     */
    class ParseFileXml extends DefaultHandler {
        private List<BaseFragment> baseFragments;

        public void setBaseFragments(List<BaseFragment> baseFragments) {
            this.baseFragments = baseFragments;
        }

        /**
         * The empty InputSource makes the parser read any DTD or entity reference as empty text
         * instead of opening the referenced resource.
         */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // External entities are never loaded
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            super.startElement(uri, localName, qName, attrs);

            // Only attribute values are compared, not attribute names or element tags, and matches
            // are exact and case-sensitive. For example, <page id="FRAGMENT_DIALER"/> followed by
            // <page id="FRAGMENT_CONTACT"/> yields [dialer, allContact], while unrecognised values
            // are ignored.
            for (int i = 0; i < attrs.getLength(); i++) {
                if (attrs.getValue(i).equals("FRAGMENT_FAVORITES")) {
                    baseFragments.add(favoritesFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_DIALER")) {
                    baseFragments.add(dialerFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_CONTACT")) {
                    baseFragments.add(allContactFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_HISTORY")) {
                    baseFragments.add(callHistoryFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_SETTING")) {
                    baseFragments.add(settingFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_GROUP")) {
                    baseFragments.add(groupFragment);
                }

                if (attrs.getValue(i).equals("FRAGMENT_OPTION")) {
                    baseFragments.add(optionFragment);
                }
            }
        }

        /**
         * Nothing happens on closing tags; only opening tags affect the list.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
        }
    }
}
