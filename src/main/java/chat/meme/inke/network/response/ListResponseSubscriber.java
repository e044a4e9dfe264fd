/*
 * Success callback receives the whole ListResponseWrapper as the model, not just its data.
 */
package chat.meme.inke.network.response;

public abstract class ListResponseSubscriber<MODEL>
    extends BaseSubscriber<ListResponseWrapper<MODEL>, ListResponseWrapper<MODEL>> {
  @Override protected void processResponseSucceed(ListResponseWrapper<MODEL> response) {
    onResponseSucceed(response);
  }
}
