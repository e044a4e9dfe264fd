/*
 * Pulls pieces out of an effect description: a JSON object whose "param" array lists entries with
 * type, subType, id, name, personid, file, loop and metadata fields. Each parser builds a fresh
 * JSONObject from the string it is given, and fileToString reads such text from disk. A
 * JSONException is printed. After one, the single-value parsers return null and the list parsers
 * return whatever entries were gathered before the failure.
 */
package com.elrerix.mengine.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKEffectIdParse {

    /**
     * Returns null for an empty name before FileTool repeats the same check.
     */
    public static String fileToString(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return FileTool.fileToString(fileName);
    }


    public static String getYKPrompt(String sourceData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(sourceData);
            // optString gives an empty string, not null, when prompt is absent; null comes only
            // from unparsable input.
            return jsonObject.optString("prompt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAudio(String sourceData){
        JSONObject json;
        try {
            json = new JSONObject(sourceData);
            // A missing or non-array param field throws JSONException and yields null.
            JSONArray paramArr = json.getJSONArray("param");
            int paramLen = paramArr.length();
            if(paramLen > 0) {
                for(int i = 0; i < paramLen; i++) {
                    JSONObject item = paramArr.getJSONObject(i);
                    String type = item.optString("type");
                    // Only the first audio entry is used: {"type":"audio","file":"a.mp3","loop":1}
                    // yields audioPath a.mp3, loop as the string "1" and subType background.
                    if(("audio").equals(type)){
                        JSONObject parmObj = new JSONObject();
                        String audiofilepath = item.optString("file");
                        parmObj.put("audioPath",audiofilepath);
                        parmObj.put("loop",item.optString("loop"));
                        parmObj.put("subType","background");
                        return parmObj.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SpecialEffectParam> getDistortionIds(String jsonStr) {

        // Returned even when parsing fails, so callers get an empty list rather than null.
        List<SpecialEffectParam> ids = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray paramArr = json.getJSONArray("param");
            int paramLen = paramArr.length();
            for (int i = 0; i < paramLen; i++) {
                JSONObject item = paramArr.getJSONObject(i);
                String type = item.optString("type");
                // With a null default, an entry with no id is skipped before its type is checked.
                String id = item.optString("id", null);
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if ("distortion".equals(type)) {
                    String name = item.optString("name", null);
                    SpecialEffectParam param = new SpecialEffectParam();
                    // An entry {"type":"distortion","id":"7","name":"big"} gives id big and
                    // personId 0; without name the id would be 7.
                    if (TextUtils.isEmpty(name)) {
                        name = id;
                    }
                    param.id = name;// 有 name 时以 name 作为 id
                    // 变形面部绑定多人id
                    String personid = item.optString("personid","0");
                    // A non-numeric personid such as "x" throws NumberFormatException, which the
                    // JSONException handler does not catch, so it reaches the caller.
                    param.personId = Integer.parseInt(personid, 10);     //默认绑定到第0个人
                    ids.add(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Same rules as getDistortionIds, except that it keeps entries of type morph.
     */
    public static List<SpecialEffectParam> getMorphIds(String jsonStr) {

        List<SpecialEffectParam> ids = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray paramArr = json.getJSONArray("param");
            int paramLen = paramArr.length();
            for (int i = 0; i < paramLen; i++) {
                JSONObject item = paramArr.getJSONObject(i);
                String type = item.optString("type");
                String id = item.optString("id", null);
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if ("morph".equals(type)) {
                    String name = item.optString("name", null);
                    SpecialEffectParam param = new SpecialEffectParam();
                    if (TextUtils.isEmpty(name)) {
                        name = id;
                    }
                    param.id = name;// 有 name 时以 name 作为 id
                    // 变形面部绑定多人id
                    String personid = item.optString("personid","0");
                    param.personId = Integer.parseInt(personid, 10);     //默认绑定到第0个人
                    ids.add(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static List<EffectParam> getEffectIds(String json) {
        List<EffectParam> ids = new ArrayList<>();
        try {
            JSONObject descJsonObject = new JSONObject(json);
            JSONArray paramArr = descJsonObject.getJSONArray("param");
            int effectCount = paramArr.length();
            for (int i = 0; i < effectCount; i++) {
                JSONObject item = paramArr.getJSONObject(i);
                String subType = item.optString("subType");
                // Without a default, a missing id becomes the empty string and is skipped by the
                // check below.
                String id = item.optString("id");
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                // Filters on subType, not type; metadata is the empty string when absent.
                if ("screen".equals(subType) || "face".equals(subType)) {
                    EffectParam param = new EffectParam();
                    param.id = id;
                    param.metadata = item.optString("metadata");
                    ids.add(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static class EffectParam {
        // 道具 id
        public String id;
        public String metadata;
    }

    /**
     * Filled by getDistortionIds and getMorphIds, which set id and personId.
     */
    public static class SpecialEffectParam {
        public String id;
        public int resId;
        public int personId;
    }
}
