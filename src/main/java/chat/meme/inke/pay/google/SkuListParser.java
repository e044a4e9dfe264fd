/*
 * Turns a config JSON object into SKU response beans by taking its "list" array and converting it
 * through JsonUtils.
 */
package chat.meme.inke.pay.google;

import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import timber.log.Timber;

public class SkuListParser {

	public static List<FetchConfigAndroidSKUReponse> parseSkuList(String skuJson){
		List<FetchConfigAndroidSKUReponse> list = new ArrayList<>();

		// Any parse failure, such as a missing "list" key or invalid JSON, is logged and returns
		// the empty list created above.
		try {
			JSONObject jObject = new JSONObject(skuJson);
			JSONArray jsonArray = jObject.getJSONArray("list");
			Type type = new TypeToken<List<FetchConfigAndroidSKUReponse>>(){}.getType();
			list = JsonUtils.listFromJson(jsonArray.toString(), type);
		} catch (Exception e){
			Timber.e(e);
		}
		return list;
	}

	public static final String WECHAT_CHANNEL = "wx";
}
