/*
 * Supplies the three subservice pages to a view pager: position 0 is AboutSubservices, 1 is
 * RateCardSubservices and 2 is SubservicesFAQs. Each is a new instance whenever the adapter has to
 * create that page. getCount returns the tab count given to the constructor, and positions above 2
 * yield null.
 */
package myproject.com.oys.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SubservicesPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public SubservicesPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                AboutSubservices tab1 = new AboutSubservices();
                return tab1;
            case 1:
               RateCardSubservices tab2 = new RateCardSubservices();
                return tab2;
            case 2:
                SubservicesFAQs tab3 = new SubservicesFAQs();
                return tab3;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
