/*
 * Builds two parallel lists from DialCodeUtils, one of CountryInfo and one of display names, and
 * skips null entries in both. Because of this, row i of the list view always matches
 * countries.get(i). A tap sends that entry back as the activity result and closes the screen.
 * Leaving with back sets no result, so the caller sees RESULT_CANCELED.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import chat.meme.china.R;
import chat.meme.inke.utils.DialCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the dialing codes of res/raw/country_codes*.json (through DialCodeUtils, the nearby
 * countries first) and returns the tapped one as a serializable CountryInfo under "extra_code".
 */
public class CountryCodeActivity extends BaseActivity {

    /**
     * Key under which the chosen CountryInfo comes back to the caller.
     */
    public static final String EXTRA_CODE = "extra_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.select_country_code));

        final List<DialCodeUtils.CountryInfo> countries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (DialCodeUtils.CountryInfo info : DialCodeUtils.getCountriesPrioritized(true)) {
            // A null entry is dropped from both lists together; adding it to only one would shift
            // every later row against its country.
            if (info != null) {
                countries.add(info);
                names.add(info.getDisplayName());
            }
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_country_code, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The row position indexes countries directly, e.g. tapping the third row returns
                // countries.get(2).
                data.putExtra(EXTRA_CODE, countries.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
