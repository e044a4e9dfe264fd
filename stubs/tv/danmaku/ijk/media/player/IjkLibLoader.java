/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java), interface IjkLibLoader: how the
 * player's native libraries are loaded. The stand-in player has no native code and calls no loader.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
