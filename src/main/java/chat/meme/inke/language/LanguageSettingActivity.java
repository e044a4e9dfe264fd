/*
 * Screen that hosts the language picker. start() launches it from any activity. onCreate binds the
 * toolbar, gives it a title, and places an embedded LanguageSettingFragment into lang_content.
 */
package chat.meme.inke.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;

public class LanguageSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LanguageSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        // Binding must run before setupToolbar, because it fills the toolbar field.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.language_setting));
        initView();
    }

    private void initView() {
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of the fragment not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lang_content, LanguageSettingFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
