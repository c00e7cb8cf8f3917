/*
 * A FragmentPagerAdapter whose subclasses also say whether pages have titles and build one title
 * view per page; by default there is one title for each page.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pager adapter that can also build a title view for each page (see ExpViewPager).
 */
public abstract class TitlePagerAdapter extends FragmentPagerAdapter {

    public TitlePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract boolean hasTitles();

    public abstract View getTitleView(ViewGroup container, int position);

    public int getTitleCount() {
        return getCount();
    }
}
