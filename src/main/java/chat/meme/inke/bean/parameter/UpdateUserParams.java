/*
 * Puts only the profile fields a caller sets into the values map, under fixed keys, so an update
 * request carries just those changes. String setters go through setStringProperty, which stores
 * null or empty text as an empty string. Enum values are sent as their ordinal in text form.
 * toBIJSON builds a separate JSON summary from the same map and adds fixed level, followed and
 * fans values.
 */
package chat.meme.inke.bean.parameter;

import android.text.TextUtils;

import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.DateUtils2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateUserParams extends SecureParams {
    private final static String KEY_NICKNAME = "nickname";
    private final static String KEY_DESCRIPTION = "description";
    private final static String KEY_GENDER = "gender";
    private final static String KEY_RELATIONSHIP = "relationship";
    private final static String KEY_HOMETOWN = "hometown";
    private final static String KEY_PROFESSION = "profession";
    private final static String KEY_BIRTHDAY = "birthday";
    @Expose
    @SerializedName(value = "values")
    private HashMap<String, Object> values;

    public UpdateUserParams() {
        values = new HashMap<>();
    }

    /**
     * A null or empty value is stored as "" rather than skipped, so the key is still present in
     * the map.
     */
    private void setStringProperty(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            values.put(key, "");
        } else {
            values.put(key, value);
        }
    }

    private void setIntegerProperty(String key, Integer value) {
        values.put(key, value);
    }

    public void setNickname(String nickname) {
        setStringProperty(KEY_NICKNAME, nickname);
    }

    public void setHometown(String hometown) {
        setStringProperty(KEY_HOMETOWN, hometown);
    }

    public void setProfession(String profession) {
        setStringProperty(KEY_PROFESSION, profession);
    }


    public void setDescription(String description) {
        setStringProperty(KEY_DESCRIPTION, description);
    }

    /**
     * The yyyy-MM-dd pattern gives a zero-padded year-month-day string before it is stored through
     * setStringProperty.
     */
    public void setBirthday(Date birthday) {
        final String dateString = DateUtils2.formatDate(birthday, "yyyy-MM-dd");
        setStringProperty(KEY_BIRTHDAY, dateString);
    }


    /**
     * A null relationship falls back to RELATIONSHIP_SECRET, so this key is always written. The
     * ordinal is stored as decimal text; ordinal 2 becomes "2".
     */
    public void setRelationship(Relationship relationship) {
        if (relationship == null)
            relationship = Relationship.RELATIONSHIP_SECRET;
        setStringProperty(KEY_RELATIONSHIP, Long.toString(relationship.ordinal()));
    }

    /**
     * Unlike setRelationship, a null gender leaves the map unchanged, so no gender key is added.
     */
    public void setGender(Gender gender) {
        if (null == gender) {
            return;
        }
        setStringProperty(KEY_GENDER, Integer.toString(gender.ordinal()));
    }

    /**
     * Keys that were never set read as null, and JSONObject.put with a null value removes the key,
     * so only set fields appear next to the three fixed numbers. Description and profession are
     * not copied. Any exception returns an empty string instead of partial JSON.
     */
    public String toBIJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("nickname", values.get("nickname"));
            object.put("birthday", values.get("birthday"));
            object.put("level", 1);
            object.put("gender", values.get("gender"));
            object.put("relationship", values.get("relationship"));
            object.put("hometown", values.get("hometown"));
            object.put("followed", 0);
            object.put("fans", 0);

        } catch (Exception e) {
            return "";
        }
        return object.toString();
    }
}
