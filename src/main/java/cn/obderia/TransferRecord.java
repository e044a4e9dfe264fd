/*
 * Data holder for one share record, filled through setters and written out by toString as a JSON
 * object with keys param1, param2, key, trans_time, version_core, version_oem and checksum.
 */
package cn.obderia;

import org.json.JSONObject;

public class TransferRecord {
    private String param1;
    private String param2;
    private String key;
    private long transTime;
    private String versionCore;
    private String versionOem;
    private String checksum;

    private JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null params become empty strings, while a null key, version or checksum is left out,
            // since org.json's put removes the mapping when the value is null.
            jsonObject.put("param1", param1 == null ? "" : param1);
            jsonObject.put("param2", param2 == null ? "" : param2);
            jsonObject.put("key", key);
            jsonObject.put("trans_time", transTime);
            jsonObject.put("version_core", versionCore);
            jsonObject.put("version_oem", versionOem);
            jsonObject.put("checksum", checksum);
            return jsonObject;
        } catch (Exception e) {

        }
        // Reached only when building the JSON throws.
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public long getTransTime() {
        return transTime;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVersionCore(String versionCore) {
        this.versionCore = versionCore;
    }

    public void setVersionOem(String versionOem) {
        this.versionOem = versionOem;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        try {
            // If toJson returned null, the NullPointerException is caught and the default
            // Object.toString is returned.
            return toJson().toString();
        } catch (Exception e) {
            return super.toString();
        }
    }
}
