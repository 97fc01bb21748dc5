/*
 * Loads the tasbih layout into the base screen's frame and fills its pager with two fragment
 * pages, each built fresh when the adapter asks for it.
 */
package org.solnovex.mearajasalat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The two tasbih counters as two titled pages: Tab1Content and Tab2Content.
 */
public class TabbedTasbih extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.tabbed_tasbih, frameLayout);
        ViewPager pager = findViewById(R.id.tasbih_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page stays at most started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives Tab2Content. This covers every case, since
                // getCount limits positions to 0 and 1.
                return position == 0 ? new Tab1Content() : new Tab2Content();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same 0/1 split as getItem, so each tab's title matches its
                // page.
                return getString(position == 0 ? R.string.tab1title : R.string.generaltasbihtitle);
            }
        });
    }
}
