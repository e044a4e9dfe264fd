/*
 * Shows the language choices in a two-column grid and applies one when its image is tapped.
 * initViews builds the list from LanguageItems and attaches the adapter. A tap saves the locale
 * through LocaleDelegate, passes it to Helpshift and moves the selection mark. It then finishes
 * the host with RESULT_OK when the session uid is 0, or restarts MainActivity otherwise. The
 * embedded flag only decides whether the title and description are shown.
 */
package chat.meme.inke.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.utils.LoginSession;

import com.helpshift.Core;

import java.util.List;

public class LanguageSettingFragment extends BaseFragment {

  /**
   * Set in initViews and shared by the adapter for binding, counting and selection.
   */
  private List<LanguageItems.LanguageItem> items;

  @BindView(R.id.language_list) RecyclerView recyclerView;
  @BindView(R.id.l_title) TextView lTitleView;
  @BindView(R.id.l_desc) TextView lDescView;

  /**
   * newInstance sets this to true, which hides the title and description. The no-arg constructor
   * leaves it false, so both are shown.
   */
  private boolean embedded;

  public static LanguageSettingFragment newInstance() {
    return new LanguageSettingFragment(true);
  }

  public LanguageSettingFragment() { }

  @SuppressLint("ValidFragment") public LanguageSettingFragment(boolean embedded) {
    this.embedded = embedded;
  }

  @Override protected void initState(StateHolder savedState, @Nullable Bundle arguments) {

  }

  @Override protected void initViews() {
    // Applies LangTheme to the host activity before the list is built.
    getActivity().setTheme(R.style.LangTheme);
    items = LanguageItems.getLanguages();
    lTitleView.setVisibility(embedded ? View.GONE : View.VISIBLE);
    lDescView.setVisibility(embedded ? View.GONE : View.VISIBLE);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    recyclerView.setAdapter(new LanguageAdapter());
  }

  @Override protected int getLayoutId() {
    return R.layout.language_fragment;
  }

  @Override protected void onRefresh() {

  }

  /**
   * Restarts MainActivity, then finishes the host activity so the settings screen closes.
   */
  public void goToMain(Activity activity) {
    MainActivity.restart(activity);
    getActivity().finish();
  }

  private class LanguageAdapter extends RecyclerView.Adapter {
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      bindItemView((LanguageViewHolder) holder, position);
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return inflateItemView(parent, viewType);
    }

    @NonNull public LanguageViewHolder inflateItemView(@NonNull ViewGroup parent, int viewType) {
      return new LanguageViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_language, parent, false));
    }

    public void bindItemView(@NonNull LanguageViewHolder holder, int position) {
      LanguageItems.LanguageItem item = items.get(position);
      holder.bind(item.titleRes, item.iconRes, item.selected);
      holder.setClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The fragment may already be detached when the tap arrives, in which case getActivity()
          // returns null.
          if (getActivity() == null) {
            return;
          }
          // The chosen locale is made current and saved before the screen closes or MainActivity
          // restarts.
          LocaleDelegate.setDefaultLocale(item.locale);
          Core.setSDKLanguage(item.locale.toString());
          selectItem(item);
          // A uid of 0 returns to the caller with RESULT_OK and a slide-out-bottom exit. Any other
          // uid goes through goToMain.
          if (LoginSession.getUid() == 0) {
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.slide_out_bottom);
          } else {
            goToMain(getActivity());
          }
        }
      });
    }

    /**
     * Clears every flag first, so only one item shows the check icon after notifyDataSetChanged
     * rebinds all rows.
     */
    private void selectItem(LanguageItems.LanguageItem item) {
      LanguageItems.clearSelection(items);
      item.setSelected(true);
      notifyDataSetChanged();
    }

    @Override public int getItemCount() {
      return items.size();
    }
  }

  private class LanguageViewHolder extends RecyclerView.ViewHolder {

    ImageView contentView;
    ImageView iconView;
    TextView titleView;

    public LanguageViewHolder(View itemView) {
      super(itemView);
      contentView = itemView.findViewById(R.id.iv_content);
      iconView = itemView.findViewById(R.id.iv_icon);
      titleView = itemView.findViewById(R.id.tv_title);
    }

    /**
     * title and icon are resource ids. The icon fills the item image, while iconView is the
     * selection mark.
     */
    void bind(int title, int icon, boolean selected) {
      titleView.setText(title);
      contentView.setImageResource(icon);
      iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    void setClickListener(View.OnClickListener listener) {
      // Only the image view takes taps, not the title.
      contentView.setOnClickListener(listener);
    }
  }
}
