/*
 * Builds a country table from a raw JSON resource once, when the class is first loaded, and serves
 * it as a list plus lookups by ISO code and by numeric dial code. The resource file and the
 * display style depend on whether the app language is zh-tw. getCountryForDevice picks the
 * device's country from SIM, network or locale, and falls back to the first parsed entry.
 * formatForCountry normalises Taiwan mobile numbers and passes other numbers through.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialCodeUtils {

    /**
     * Entries in resource order, which is the order getCountries() returns.
     */
    private static final LinkedList<CountryInfo> countries;
    /**
     * Keyed by ISO code; a later entry with the same key replaces an earlier one.
     */
    private static final Map<String, CountryInfo> countriesByIso = new HashMap<>();
    /**
     * Keyed by dial code; countries sharing a code leave only the last one here, while the list
     * keeps all of them.
     */
    private static final Map<Long, CountryInfo> countriesByCode = new HashMap<>();
    private static final CountryInfo defaultCountry;
    /**
     * Optional leading 0 with optional dash, then 9 and eight more digits, each optionally after a
     * dash; the anchors make find() match only the whole string.
     */
    private static final String TW_MOBILE_PATTERN = "^(0(-?))?9(-?[0-9]){8}$";

    static {
        countries = new LinkedList<>();

        InputStream ins = null;
        boolean traditionalChinese = isTraditionalChinese(StreamingApplication.getInstance());
        try {
            int countryCodesResId = getCountryCodesResId(StreamingApplication.getInstance());
            ins = StreamingApplication.getInstance().getResources().openRawResource(countryCodesResId);
            ByteArrayOutputStream allContent = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int len;
            // Reads the whole resource into memory in 8 KB chunks before parsing it.
            while ((len = ins.read(buf)) > 0) {
                allContent.write(buf, 0, len);
            }

            ins.close();
            JSONArray array = new JSONArray(allContent.toString());
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObj = array.getJSONObject(i);
                String countryCode = jsonObj.getString("dial_code");
                // An entry is kept only with a dial code that starts with "+" and parses to a
                // nonzero number, plus a nonempty name and ISO, e.g. "+886" gives 886; all others
                // are skipped.
                if (!TextUtils.isEmpty(countryCode) && countryCode.charAt(0) == '+') {
                    long code;
                    try {
                        code = Long.parseLong(countryCode.substring(1));
                        if (code == 0) {
                            continue;
                        }
                    } catch (Exception ex) {
                        continue;
                    }

                    String countryName = jsonObj.getString("name");
                    if (TextUtils.isEmpty(countryName)) {
                        continue;
                    }

                    String countryISO = jsonObj.getString("code");
                    if (TextUtils.isEmpty(countryISO)) {
                        continue;
                    }

                    CountryInfo info = new CountryInfo(countryISO, countryName, code, traditionalChinese);
                    Timber.d(countryISO + " -> " + code);
                    countriesByIso.put(countryISO, info);
                    countriesByCode.put(code, info);
                    countries.add(info);
                }
            }
        } catch (Exception ignore) {
        }

        // A read or parse failure keeps the entries added so far; the stream also goes to
        // closeInputStream here, which covers the path where the exception skipped ins.close().
        CommonUtils.closeInputStream(ins);
        // The first entry becomes the fallback country; an empty table makes get(0) throw while
        // the class loads.
        defaultCountry = countries.get(0);
    }

    /**
     * Only the language code "zh-tw" selects the Traditional Chinese file; every other language
     * uses the default file.
     */
    static int getCountryCodesResId(Context context) {
        String lang = LocaleUtils.getLanguageCode(context);
        if ("zh-tw".equals(lang)) {
            return R.raw.country_codes_zh_tw;
        }

        return R.raw.country_codes;
    }

    /**
     * Same test as getCountryCodesResId; true makes CountryInfo display names carry the ISO code.
     */
    static boolean isTraditionalChinese(Context context) {
        String lang = LocaleUtils.getLanguageCode(context);
        if ("zh-tw".equals(lang)) {
            return true;
        }
        return false;
    }

    public static List<CountryInfo> getCountries() {
        // Returns the shared list itself, so any change by one caller is seen by every later
        // caller.
        return countries;
    }

    /**
     * @param top 是否置顶台、中、港、澳与东南亚国家
     */
    public static List<CountryInfo> getCountriesPrioritized(boolean top) {

        if (top) {
            return prioritize(countries);
        } else {
            return countries;
        }
    }

    /**
     * The six listed countries come first and the full list follows, so they also appear again at
     * their usual place; a new list is built on each call.
     */
    private static List<CountryInfo> prioritize(LinkedList<CountryInfo> countries) {
        List<CountryInfo> prioritized = new LinkedList<>();
        prioritized.add(countriesByIso.get("TW"));
        prioritized.add(countriesByIso.get("CN"));
        prioritized.add(countriesByIso.get("MY"));
        prioritized.add(countriesByIso.get("SG"));
        prioritized.add(countriesByIso.get("HK"));
        prioritized.add(countriesByIso.get("MO"));

        for (CountryInfo info: countries) {
            prioritized.add(info);
        }
        return prioritized;
    }

    public static CountryInfo getCountryByCode(long code) {
        // Zero and negative codes give null without a lookup; unknown codes also give null.
        if (code <= 0) {
            return null;
        }

        return countriesByCode.get(code);
    }

    public static CountryInfo getCountryForDevice(Context context) {
        String isoCode = getDeviceCountryIso(context);

        CountryInfo info = null;
        if (isoCode != null) {
            info = countriesByIso.get(isoCode);
        }

        if (info == null) {
            info = defaultCountry;
            Timber.d("Get default ");
        }

        return info;
    }

    /**
     * Tries SIM country, then network country, then the default locale, taking only two-letter
     * values and upper-casing them with Locale.US so the result is independent of the device
     * locale, matching upper-case keys like those used in prioritize.
     */
    public static String getDeviceCountryIso(Context context) {
        if (context == null) return null;
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (iso == null) {
                String tmpISO = tm.getSimCountryIso();
                if (tmpISO != null && tmpISO.length() == 2) {
                    iso = tmpISO.toUpperCase(Locale.US);
                }
            }
            if (iso == null) {
                // Network country is not consulted on CDMA phones.
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String tmpISO = tm.getNetworkCountryIso();
                    if (tmpISO != null && tmpISO.length() == 2) {
                        iso = tmpISO.toUpperCase(Locale.US);
                    }
                }
            }
            if (iso == null) {
                String tmpISO = Locale.getDefault().getCountry();
                if (tmpISO != null && tmpISO.length() == 2) {
                    iso = tmpISO.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        // Null for a null context or when no source gives two letters; an exception ends the
        // search with whatever was found before it.
        return iso;
    }

    /**
     * Immutable country entry; showISOName is fixed at load time from isTraditionalChinese.
     */
    public static final class CountryInfo implements Serializable {
        public final String countryISO;
        public final String countryName;
        public final long countryCode;
        private final boolean showISOName;

        CountryInfo(String iso, String name, long code, boolean showISOName) {
            this.countryCode = code;
            this.countryName = name;
            this.countryISO = iso;
            this.showISOName = showISOName;
        }

        /**
         * For example ISO SG with code 65 gives "SG +65".
         */
        public String getShortDisplayName() {
            return countryISO + " +" + countryCode;
        }

        public String getDisplayName() {
            // With the flag, e.g. "SG Singapore +65"; without it, "Singapore +65".
            if (showISOName) {
                return countryISO + " " + countryName + " +" + countryCode;
            } else {
                return countryName + " +" + countryCode;
            }
        }
    }

    /**
     * 一些特殊国家的号码格式化，目前只有台湾
     */
    public static String formatForCountry(String phone, int countryCode) {
        // Only 886 is reformatted; any other code returns the input unchanged.
        if (countryCode == 886) {
            return formatTaiwanNumber(phone);
        } else {
            return phone;
        }
    }

    private static String formatTaiwanNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        // Blank input, or input that does not match the pattern, gives null.
        phone = phone.trim();
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(TW_MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(phone);
        if (matcher.find()) {
            StringBuffer buff = new StringBuffer();
            // A leading 0 is dropped and every later non-digit removed, e.g. "0912-345-678" gives
            // "912345678", while "912345678" stays as it is.
            char ch = phone.charAt(0);
            if (ch != '0') {
                buff.append(ch);
            }
            for (int i = 1; i < phone.length(); ++i) {
                if (Character.isDigit(phone.charAt(i))) {
                    buff.append(phone.charAt(i));
                }
            }

            return buff.toString();
        } else {
            return null;
        }
    }
}
