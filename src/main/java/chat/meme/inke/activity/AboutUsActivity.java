/*
 * Shows the about screen: a toolbar, a version line read from the package manager, a link into the
 * help FAQ, and a rating dialog. ButterKnife.bind attaches the views and the two click handlers
 * before any of them is used.
 */
package chat.meme.inke.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;

import com.helpshift.support.Support;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.about_us));

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For a versionName of 2.1.0 and a versionCode of 210, the text is the app name
            // followed by "2.1.0 (210)". If the lookup fails, the line keeps its layout text.
            tvVersion.setText(String.format("%s %s (%d)", getResources().getString(R.string.app_name), info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.legal_line)
    public void showLawRelative() {
        // Any exception from opening the FAQ section is printed and swallowed, so the tap cannot
        // crash the screen.
        try {
            Support.showFAQSection(this, "516");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @OnClick(R.id.get_score_store_container)
    public void showGiveStarDialog() {
        new GiveStarDialog(this).show();
    }
}
