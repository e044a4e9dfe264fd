/*
 * No-op ReboundListener. Both callbacks ignore their calls, so it can be passed wherever a
 * listener is required but no reaction is wanted.
 */
package chat.meme.inke.animation.rebound;

/**
 * @descp: rebound 默认实现
 */
public class EmptyReboundListener implements ReboundListener {

    @Override
    public void onReboundUpdate(double value) {
    }

    @Override
    public void onReboundEnd() {
    }

}
