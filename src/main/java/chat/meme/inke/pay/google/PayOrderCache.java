/*
 * Keeps Google purchases that still need server crediting, in a map keyed by Google order id and
 * in the local database, and retries them on a dedicated handler thread. scheduleLoad reads every
 * stored order into memory and then asks the pay client to restart purchase checking.
 * scheduleCheck sends one cached order per message to the deposit endpoint. Each deposit reply
 * queues the next check 40 seconds later, so the cache drains one order at a time. The volatile
 * checking and loading flags keep a second check from being queued while a load or check is in
 * progress.
 */
package chat.meme.inke.pay.google;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.LogEvent;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class PayOrderCache {

	/**
	 * An order is sent at most this many times; once checkTimes reaches 10 the check step drops it
	 * from memory.
	 */
	private static final int MAX_CHECK_TIMES = 10;

	public static final int RETRY_DELAY_MS = 40 * 1000;//重试的时间间隔
	/**
	 * Touched from the handler thread, the Rx io thread that runs deposit callbacks, and callers
	 * of add, so a concurrent map is used.
	 */
	private ConcurrentHashMap<String, CachePayOrder> orderCache = new ConcurrentHashMap<>();

	private CacheHandler handler;
	/**
	 * Set when a check message sends an order and cleared in that order's deposit callback or on
	 * any early exit of the check step; requestCheck refuses to queue while it is set.
	 */
	private volatile boolean checking = false;

	public static PayOrderCache getInstance(){
		return SingletonHolder.INSTANCE;
	}

	private PayOrderCache(){
		// A dedicated looper thread makes disk loads and check steps run one after another, off
		// the caller's thread.
		HandlerThread thread = new HandlerThread("OrderCacheManager");
		thread.start();

		handler = new CacheHandler(thread.getLooper());
	}

	/**
	 * 添加缓存，内存里
	 */
	public synchronized void add(CachePayOrder cacheOrder) {
		// The first entry for an order id wins; a later add with the same id is ignored, not
		// replaced.
		if (!orderCache.containsKey(cacheOrder.googleOrderId)){
			orderCache.put(cacheOrder.googleOrderId, cacheOrder);
		}
	}

	/**
	 * 存储到本地，持久化
	 */
	public void save(CachePayOrder orderIter) {
		if (orderIter != null){
			try {
				// Writes to the database only; the order enters the retry map through add or the
				// next disk load.
				orderIter.save();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 同时删除内存里和本地的
	 */
	public void deleteOrder(String googleOrderId) {
		if (TextUtils.isEmpty(googleOrderId))
			return;
		try {
			orderCache.remove(googleOrderId);
			// The memory entry is removed at once, while the database row is deleted
			// asynchronously.
			SQLite.delete(CachePayOrder.class).where(CachePayOrderAdapter.googleOrderIdProperty.eq(googleOrderId)).async().execute();
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 添加内存
	 */
	private synchronized void addToMemory(CachePayOrder cacheOrder) {
		if (!orderCache.containsKey(cacheOrder.googleOrderId)){
			orderCache.put(cacheOrder.googleOrderId, cacheOrder);
		}
	}

	private void requestServerCheck(final CachePayOrder order) {
		LogEvent.forTag("google-pay")
				.addDetail("pay-flow", "requestServerForCheck")
				.addTag("google-order-id", order.googleOrderId)
				.addTag("product-id", order.productId)
				.send();

		ConsumeParams consumeParams = new ConsumeParams((float) order.amount, order.currency, order.receipt, order.productId);
		// Subscription and observation both use the io scheduler, so the callbacks below run on an
		// io thread, not the handler thread.
		FpnnClient.deposit(null, null, Schedulers.io(), Schedulers.io(), consumeParams,
				new SimpleSubscriber(null) {
					@Override
					public void onNext(Object o) {
						onDepositSuccess((ObjectReturn<Balance>) o);
					}

					public void onDepositSuccess(ObjectReturn<Balance> ret) {
						super.onNext(ret);
						checking = false;
						LogEvent.forTag("google-pay")
								.addTag("google-order-id", order.googleOrderId)
								.addTag("product-id", order.productId)
								.addDetail("pay-flow", "deposit server")
								.addDetail("flow-result", "succeed")
								.send();
						Balance balance = ret.getReturnObject(Balance.class);
						PayBIUtils.reportPurchase(order.productId, order.googleOrderId, order.amount, order.microPrice, order.currency, order.mcoin, balance);
						// Removed from memory and database before consuming, so the credited order
						// is not sent again.
						orderCache.remove(order.googleOrderId);
						order.delete();

						if (!order.isSubs) {
							// Only one-time purchases are consumed; subscription purchases are
							// left as they are.
							GooglePayClientImpl.getInstance().consumePurchase(order.purchaseToken);
						}
						handler.scheduleCheckDelayed();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						checking = false;
						LogEvent logEvent = LogEvent.forTag("google-pay")
								.addTag("google-order-id", order.googleOrderId)
								.addTag("product-id", order.productId)
								.addDetail("pay-flow", "deposit server")
								.addDetail("flow-result", "failed")
								.addException(e);

						// Consumed even though the deposit failed; unless the code is 3006, the
						// order stays cached for another attempt.
						if (!order.isSubs) {
							GooglePayClientImpl.getInstance().consumePurchase(order.purchaseToken);
						}

						// 3006: the order was already checked by the server
						if (errorStatus != null && errorStatus.getBankCode() == 3006) {
							logEvent.addDetail("result-msg", "code: 3006, duplicate check");
							orderCache.remove(order.googleOrderId);
							order.delete();
						}

						logEvent.send();
						android.util.Log.e("Acme-Pay", "processPurchaseResult: checkOrder http error :" + e.getMessage());
						PayBIUtils.reportDepositError(order.productId, order.mcoin, "googleiap");
						handler.scheduleCheckDelayed();
					}
				});
	}

	public boolean contains(String googleOrderId) {
		if (orderCache.size() == 0) {
			return false;
		}

		return orderCache.containsKey(googleOrderId);
	}

	public void scheduleLoad() {
		handler.requestLoad();
	}

	public void scheduleCheck(){
		handler.requestCheck();
	}

	class CacheHandler extends Handler {

		private static final int MSG_LOAD_DISK = 1;
		private static final int MSG_CHECK_ORDER = 2;

		/**
		 * True only while MSG_LOAD_DISK is handled; both request methods back off during it.
		 */
		private volatile boolean loading = false;

		CacheHandler(Looper looper){
			super(looper);
		}

		/**
		 * Builds one JSON object with product id, order id and owner uid per order for the load
		 * log; on JSONException the entries built so far are returned.
		 */
		private String toJson(List<CachePayOrder> list){
			JSONArray array = new JSONArray();
			try {
				for (CachePayOrder orderIter : list){
					JSONObject obj = new JSONObject();
					obj.put("product-id", orderIter.productId);
					obj.put("google-order-id", orderIter.googleOrderId);
					obj.put("ownid", orderIter.uid);
					array.put(obj);
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
			return array.toString();
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case MSG_LOAD_DISK:
					loading = true;
					// Drops any load requests queued meanwhile, so one pass covers them.
					removeMessages(MSG_LOAD_DISK);

					try {
						LogEvent.forTag("google-pay")
								.addDetail("pay-flow", "init cache data from disk")
								.send();

						print("Load disk data begin, size: " + orderCache.size());

						List<CachePayOrder> list = SQLite.select(CachePayOrderAdapter.allProperties)
								.from(CachePayOrder.class).queryList();
						if (list.size() > 0){
							for (CachePayOrder orderIter : list){
								// An order already in memory keeps its object and its checkTimes
								// count; the disk copy with the same id is skipped.
								if (!orderCache.containsKey(orderIter.googleOrderId))
									orderCache.put(orderIter.googleOrderId, orderIter);
							}
						}

						LogEvent.forTag("google-pay")
								.addDetail("pay-flow", "init cache data from disk")
								.addDetail("flow-result", "succeed")
								.addDetail("cache-size", orderCache.size())
								.addDetail("multi-data", toJson(list))
								.send();

						print("Load disk data finished, size: " + orderCache.size());
					} catch (Exception e){
						e.printStackTrace();
						LogEvent.forTag("google-pay")
								.addDetail("pay-flow", "init cache data from disk")
								.addDetail("flow-result", "failed")
								.addException(e).send();

					} finally {
						loading = false;
					}

					// Runs whether the load succeeded or failed.
					GooglePayClientImpl.getInstance().restartCheckPurchase();

					break;

				case MSG_CHECK_ORDER:
					// Collapses every pending check, including a delayed retry, into this one.
					removeMessages(MSG_CHECK_ORDER);
					// These three exits do not reschedule, so with no network, an empty cache or
					// no login the loop stops until scheduleCheck is called again.
					if (!NetworkUtils.isConnected(StreamingApplication.getContext()))
						return;

					if (orderCache.size() == 0)
						return;

					if (LoginSession.getUid() == 0L)
						return;

					checking = true;
					LogEvent.forTag("google-pay")
							.addDetail("pay-flow", "check memory cache order data")
							.addTag("cache-size", orderCache.size())
							.send();

					// Only the first key the iterator yields is checked per message;
					// ConcurrentHashMap gives no insertion order, so which order goes first is not
					// fixed.
					Iterator<String> iterator = orderCache.keySet().iterator();
					String googleOrderId = iterator.hasNext() ? iterator.next() : null;
					if (!TextUtils.isEmpty(googleOrderId)){
						CachePayOrder order = orderCache.get(googleOrderId);

						try {
							// Example: an order at checkTimes 9 becomes 10 and is sent; on its
							// next turn 10 < 10 fails and it is dropped. Orders of another uid are
							// dropped too.
							if (order != null && TextUtils.equals(order.uid, String.valueOf(LoginSession.getUid())) && order.checkTimes < MAX_CHECK_TIMES){
								++order.checkTimes;

								requestServerCheck(order);
							} else {
								// Removed from memory only; the database row stays, so a later
								// disk load brings the order back.
								orderCache.remove(googleOrderId);

								checking = false;
								scheduleCheckDelayed();
							}
						} catch (Exception e){
							e.printStackTrace();
							LogEvent.forTag("google-pay")
									.addDetail("pay-flow", "check memory cache order data")
									.addTag("google-order-id", order.googleOrderId)
									.addDetail("flow-result", "failed")
									.addTag("product-id", order.productId)
									.send();

							checking = false;
							scheduleCheckDelayed();
						}
					} else {
						checking = false;

						scheduleCheckDelayed();
					}
					break;

				default:
					break;
			}
		}

		void requestLoad(){
			if (loading || hasMessages(MSG_LOAD_DISK))
				return;

			sendEmptyMessage(MSG_LOAD_DISK);
		}

		void requestCheck(){
			// A check waits until the disk load is done, so it never runs against a partly filled
			// map.
			if (loading || hasMessages(MSG_LOAD_DISK))
				return;

			if (checking || hasMessages(MSG_CHECK_ORDER))
				return;

			if (LoginSession.getUid() == 0L)
				return;

			sendEmptyMessage(MSG_CHECK_ORDER);
		}

		void scheduleCheckDelayed(){
			// Queued even if a check is pending; the removeMessages at the start of the check step
			// collapses duplicates.
			sendEmptyMessageDelayed(MSG_CHECK_ORDER, RETRY_DELAY_MS);
		}
	}

	private void print(String txt){
	}

	/**
	 * The instance and its thread are created on the first getInstance call, once, by class
	 * initialization.
	 */
	private static final class SingletonHolder {
		private static final PayOrderCache INSTANCE = new PayOrderCache();
	}
}
