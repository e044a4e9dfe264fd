/*
 * Purchase parameters that take the bonus value as a raw int instead of through setFistPay.
 */
package chat.meme.inke.bean.parameter;

public class LiveFRechargeConsumeParams extends ConsumeParams {

    // type and id are accepted but not sent
    public LiveFRechargeConsumeParams(String type,
                                      float amount,
                                      String currency,
                                      String receipt,
                                      String id,
                                      String productId,
                                      int getBonus) {
        super(amount, currency, receipt, productId);
        // Written straight into the inherited field, so a value other than 0 or 1 is sent as
        // given.
        this.getBonus = getBonus;
    }
}
