/*
 * A gift item holding a portrait string. Its animation path comes from GuardManager.dynamicFile,
 * or is null when that file is unset.
 */
package chat.meme.inke.knight;

import chat.meme.inke.gift.GiftItem3;

public class GuideGift extends GiftItem3 {

  public final String protrait;

  public GuideGift(String protrait) {
    this.protrait = protrait;
  }

  @Override public String getApngPath() {
    return GuardManager.dynamicFile == null ? null : GuardManager.dynamicFile.getAbsolutePath();
  }
}
