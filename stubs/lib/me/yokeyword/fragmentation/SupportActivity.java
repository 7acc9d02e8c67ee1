// Stand-in for Fragmentation's SupportActivity: loads the root fragment and routes Back through onBackPressedSupport.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    // Skipped when a fragment of that class is already there (restored after recreation).
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = toFragment.getClass().getName();
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(containerId, (Fragment) toFragment, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
