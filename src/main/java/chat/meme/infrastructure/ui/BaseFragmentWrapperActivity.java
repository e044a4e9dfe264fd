/*
 * Hosts a single fragment chosen at runtime: the class named by the GotoTarget in the GOTO_ITEM
 * extra is instantiated with the intent's extras as its arguments. Every attached fragment is
 * tracked through weak references. Visible BaseFragments get first say on back presses and also
 * receive activity results.
 */
package chat.meme.infrastructure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentWrapperActivity extends BaseActivity {

    public static final String GOTO_ITEM = "goto_item";

    private List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment_wrapper);
        // Returning here also keeps a second copy of the fragment from being added on top of the
        // restored one.
        if (savedInstanceState != null) {
            // The fragment manager restores the hosted fragment.
            return;
        }
        MeMeGoTo.GotoTarget gotoTarget = getIntent().getParcelableExtra(GOTO_ITEM);
        // All intent extras, including GOTO_ITEM itself, become the fragment's arguments.
        Fragment fragment = Fragment.instantiate(this, gotoTarget.target, getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }



    @Override
    public void onBackPressed() {
        List<Fragment> activeFragments = getActiveFragments();
        boolean inter = false;
        // Visible BaseFragments are asked in attach order until one returns true, and the rest are
        // not asked. For example, with A and B both visible, if A returns true then B is skipped
        // and the activity's default back is not run.
        if (activeFragments != null) {
            for (Fragment fragment : activeFragments) {
                if (fragment instanceof BaseFragment) {
                    if (!inter)
                        inter = ((BaseFragment) fragment).onBackPressed();
                    else
                        inter = true;
                }
            }
        }
        if (!inter) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Weak references keep this list from holding detached fragments in memory; collected
        // entries are skipped in getActiveFragments.
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<Fragment>(fragment);
        fragmentRefs.add(fragmentWeakReference);
    }

    public List<Fragment> getActiveFragments() {
        ArrayList<Fragment> ret = new ArrayList<Fragment>();
        for (WeakReference<Fragment> ref : fragmentRefs) {
            Fragment f = ref.get();
            if (f != null) {
                // Only currently visible fragments count as active, so hidden ones are left out.
                if (f.isVisible()) {
                    ret.add(f);
                }
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> activeFragments = getActiveFragments();
        for (Fragment fragment : activeFragments) {
            if (fragment instanceof BaseFragment) {
                // Results reach visible BaseFragments after the activity's own handling in super.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
