package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, kept in the default SharedPreferences. Objects given to putData are stored
 * as JSON text under their key.
 */
public class UtilShareFrefence {
    private static UtilShareFrefence utilShareFrefence = null;
    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * One instance per application object; a new application (as in a fresh test run) gets its
     * own.
     */
    public static UtilShareFrefence getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (utilShareFrefence == null || utilShareFrefence.context != app) {
            utilShareFrefence = new UtilShareFrefence(app);
        }
        return utilShareFrefence;
    }

    private UtilShareFrefence(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolen(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Null removes the key, a Boolean is stored as a boolean (read back with getBoolen), and a
     * Contact as JSON (read back with getObject). Other types are not stored.
     */
    public void putData(String key, Object data) {
        if (data == null) {
            sharedPreferences.edit().remove(key).apply();
        } else if (data instanceof Boolean) {
            putBoolean(key, (Boolean) data);
        } else if (data instanceof Contact) {
            putString(key, contactToJson((Contact) data));
        }
    }

    /**
     * Null when nothing is stored under key, the stored text cannot be read, or the class is not
     * one that putData stores as JSON.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sharedPreferences.getString(key, null);
        if (json == null || clazz != Contact.class) {
            return null;
        }
        try {
            return clazz.cast(contactFromJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps what a stored contact is shown and called with: id, starred, name, photo and phones.
     */
    private static String contactToJson(Contact contact) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", contact.getID());
            object.put("starred", contact.getStarred());
            object.put("name", contact.getName());
            object.put("photo", contact.getPhotoUri());
            JSONArray phones = new JSONArray();
            if (contact.getContactPhones() != null) {
                for (ContactPhone contactPhone : contact.getContactPhones()) {
                    JSONObject phone = new JSONObject();
                    phone.put("id", contactPhone.getId());
                    phone.put("number", contactPhone.getNumBer());
                    phone.put("type", contactPhone.getType());
                    phones.put(phone);
                }
            }
            object.put("phones", phones);
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Contact contactFromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Contact contact = new Contact(getText(object, "id"), object.optInt("starred"),
                getText(object, "name"), getText(object, "photo"));
        JSONArray phones = object.optJSONArray("phones");
        if (phones != null) {
            for (int i = 0; i < phones.length(); i++) {
                JSONObject phone = phones.getJSONObject(i);
                contact.addContactPhone(new ContactPhone(getText(phone, "id"),
                        getText(phone, "number"), getText(phone, "type")));
            }
        }
        return contact;
    }

    /**
     * A value stored as null comes back as null.
     */
    private static String getText(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
