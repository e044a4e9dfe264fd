/*
 * Collects nearby-query parameters in a map: the constructor fills defaults, the chainable setters
 * overwrite single keys, and build adds the timestamp, the client IP when it is non-empty, and the
 * user's invisible flag before returning the map.
 */
package chat.meme.inke.home.nearby;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class NearbyParamsBuilder {

  private Map<String, Object> params;

  /**
   * Defaults are ages 17 to 100, gender -1 and clear 0 until a setter replaces them; rKey has no
   * default.
   */
  private NearbyParamsBuilder() {
    params = new HashMap<>();
    setAgeMin(17);
    setAgeMax(100);
    setGender(-1);
    setClear(0);
  }

  public static NearbyParamsBuilder newInstance() {
    return new NearbyParamsBuilder();
  }

  public NearbyParamsBuilder setRKey(String rKey) {
    params.put("rKey", rKey);
    return this;
  }

  public NearbyParamsBuilder setGender(int gender) {
    params.put("gender", gender);
    return this;
  }

  public NearbyParamsBuilder setAgeMin(int ageMin) {
    params.put("ageMin", ageMin);
    return this;
  }

  public NearbyParamsBuilder setAgeMax(int ageMax) {
    params.put("ageMax", ageMax);
    return this;
  }

  public NearbyParamsBuilder setClear(int clear) {
    params.put("clear", clear);
    return this;
  }


  /**
   * The returned map is the builder's own instance, so a second build call rewrites timestamp and
   * cloak in the map already handed out.
   */
  public Map<String, Object> build() {
    params.put("timestamp", System.currentTimeMillis());
    if (!TextUtils.isEmpty(NetworkUtils.getClientIP())) {
      params.put("clientIp", NetworkUtils.getClientIP());
    }
    UserInfo info = PersonalInfoHandler.getUserInfo();
    params.put("cloak", info.getInvisible());
    return params;
  }
}
