/*
 * Unwraps ResponseWrapper and passes only its data field to onResponseSucceed.
 */
package chat.meme.inke.network.response;

public abstract class ResponseSubscriber<MODEL>
    extends BaseSubscriber<ResponseWrapper<MODEL>, MODEL> {

  @Override
  protected void processResponseSucceed(ResponseWrapper<MODEL> response) {
    onResponseSucceed(response.data);
  }
}
