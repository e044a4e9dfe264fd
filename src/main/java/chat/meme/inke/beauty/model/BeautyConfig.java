/*
 * Holds a parsed beauty configuration: a version number and two lists of BeautyItem, which Gson
 * fills from the JSON keys version, magic and decoration as the SerializedName annotations map
 * them.
 */
package chat.meme.inke.beauty.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeautyConfig {

  @SerializedName("version") private int version;
  /**
   * These lists have no initializer, so each stays null when its key is missing from the JSON.
   */
  @SerializedName("magic") private List<BeautyItem> magics;
  @SerializedName("decoration") private List<BeautyItem> decorations;

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public List<BeautyItem> getMagics() {
    return magics;
  }

  public void setMagics(List<BeautyItem> magics) {
    this.magics = magics;
  }

  public List<BeautyItem> getDecorations() {
    return decorations;
  }

  public void setDecorations(List<BeautyItem> decorations) {
    this.decorations = decorations;
  }
}
