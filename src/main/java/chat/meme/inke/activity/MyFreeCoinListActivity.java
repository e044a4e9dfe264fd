/*
 * Shows a paged list of coin transactions, fetching each page from FpnnClient when the end of the
 * list is drawn. While more pages may exist, the adapter adds a progress row, and drawing that row
 * calls loadTransactions. The response appends entries, takes the server's offset, sets done on an
 * empty page and refreshes the adapter. The list starts empty and not done, so the first layout
 * shows only the progress row, which triggers the first request.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TransactionRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.TransactionResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFreeCoinListActivity extends BaseActivity {

  public static final boolean DEBUG = false;
  public static final String MYTAG = "MyFreeCoinListActivity";

  @BindView(R.id.empty_view)
  View emptyView;
  @BindView(R.id.listview)
  ListView listView;
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  private View progressBar;
  private boolean loading = false;
  private List<TransactionResponse.TransactionInfo> list = new LinkedList<>();
  /**
   * Paging position sent with the next request; it is replaced by the offset in each response
   * rather than counted up locally.
   */
  private int offset = 0;
  /**
   * Set when a response carries no entries; while it is false the adapter shows one extra progress
   * row.
   */
  private boolean done = false;
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(
      DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());

  private BaseAdapter adapter = new BaseAdapter() {
    @Override
    public int getCount() {
      // One extra row stands for the progress footer: 20 loaded entries and not done give 21 rows,
      // and position 20 is the footer.
      int count = list.size();
      if (!done) {
        count += 1;
      }
      return count;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (position >= list.size()) {
        if (null == progressBar) {
          LayoutInflater inflater = LayoutInflater.from(MyFreeCoinListActivity.this);
          progressBar = inflater.inflate(R.layout.freecoin_list_item_progress, null);
        }
        progressBar.setVisibility(View.VISIBLE);
        // Drawing the footer is the paging trigger; the loading flag turns repeated draws of this
        // row into no-ops until the response arrives.
        loadTransactions();
        return progressBar;
      } else {
        View itemView = convertView;
        // A recycled footer has no ViewHolder tag, so it must not be reused as an entry row.
        if (null == itemView || itemView == progressBar) {
          LayoutInflater inflater = LayoutInflater.from(MyFreeCoinListActivity.this);
          itemView = inflater.inflate(R.layout.freecoin_list_item, null);
          // The holder stores itself as the view's tag in its constructor, so the instance need
          // not be kept here.
          new ViewHolder(itemView);
        }
        ViewHolder holder = (ViewHolder) itemView.getTag();
        TransactionResponse.TransactionInfo info = list.get(position);

        // Positive amounts get an explicit plus sign and negatives keep their own minus: 5 shows
        // as +5, -3 as -3 in blue, and 0 as 0 in the heart color.
        String sFixed = info.amount > 0 ? "+" : "";
        holder.amountView.setText(sFixed + String.valueOf(info.amount));
        if (info.amount < 0) {
          holder.amountView.setTextColor(MyFreeCoinListActivity.this.getResources().getColor(R.color.new_sub_color_blue));
        } else {
          holder.amountView.setTextColor(MyFreeCoinListActivity.this.getResources().getColor(R.color.wish_mbean_heart_color));
        }
        holder.reasonView.setText(info.reason);
        // date is in seconds; multiplying by the long 1000L yields milliseconds without int
        // overflow, so 1500000000 becomes 1500000000000.
        holder.tv_date.setText(dateFormat.format(new Date(info.date * 1000L)));
        return itemView;
      }

    }
  };


  private void updateView() {
    int count = list.size();
    // The empty view appears only when no request is in flight and nothing has been loaded.
    if (loading || count >= 1) {
      emptyView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }
  }

  private void loadTransactions() {
    if (loading) {
      return;
    }

    loading = true;
    TransactionRequest request = new TransactionRequest(offset);
    // The request runs on the io scheduler and its result is delivered on the main thread, so the
    // callbacks below can change list, adapter and views directly.
    FpnnClient.getInstance().transactionList(new FpnnSecureRequest<>(request))
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber(null) {

          @Override
          public void onNext(Object o) {
            onResponse((ObjectReturn) o);
          }

          public void onResponse(ObjectReturn<TransactionResponse> objectReturn) {
            super.onNext(objectReturn);
            TransactionResponse result = null;
            if (null != objectReturn) {
              result = objectReturn.getReturnObject(TransactionResponse.class);
            }
            applyTransactions(result);
          }

          void applyTransactions(TransactionResponse back) {
            loading = false;
            //2 更新列表显示
            if (back != null) {
              offset = back.offset;
              //3 没有可更新数据，停止更新，否则继续更新
              if (back.list != null && !back.list.isEmpty()) {
                done = false;
                list.addAll(back.list);
              } else {
                // An empty page ends paging; getCount then drops the footer row.
                done = true;
              }
              adapter.notifyDataSetChanged();
            }
            // Runs even when back is null, so the empty view is still reconsidered after a
            // response that carried no object.
            updateView();
          }

          @Override
          public void onError(Throwable t) {
            // done stays false on failure, so the footer remains and a later draw of it requests
            // the same offset again.
            super.onError(t);
            loading = false;
            updateView();
          }
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_freecoin_list);
    ButterKnife.bind(this);
    listView.setAdapter(adapter);
    setupToolbar(toolbar, getString(R.string.free_coin_list));
  }

  static class ViewHolder {
    final View root;
    final TextView tv_date;

    final TextView amountView;
    final TextView reasonView;

    ViewHolder(View root) {
      this.root = root;
      amountView = (TextView) root.findViewById(R.id.tv_amount);
      reasonView = (TextView) root.findViewById(R.id.tv_reason);
      tv_date = (TextView) root.findViewById(R.id.tv_date);
      root.setTag(this);
    }
  }

}
