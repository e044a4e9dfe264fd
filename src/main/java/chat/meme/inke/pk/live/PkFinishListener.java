/*
 * Callbacks for when a PK ends and when another one is requested.
 */
package chat.meme.inke.pk.live;

public interface PkFinishListener {
    void onPkFinish(long countTime);
    void onAgainPk();
}
