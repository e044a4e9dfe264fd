/*
 * Row model for one cached Google Play purchase, keyed by googleOrderId in its adapter.
 */
package chat.meme.inke.pay.google;

import com.raizlabs.android.dbflow.structure.BaseModel;

/*
** google pay order 作为本地 cache
* 
 */
public class CachePayOrder extends BaseModel {
    public String googleOrderId;
    public String uid;
    public String packageName;
    public String productId;
    public String purchaseToken;       /*订单凭证*/
    public double amount;              /*订单价格*/
    public String currency;            /*货币类型*/
    public String receipt;
    public long mcoin;
    public long microPrice;
    public Boolean isSubs;

    /*不写入数据表*/
    public int checkTimes;
}
