/*
 * Supplies the pages of the quick start guide to a view pager, each built as a clickable fragment
 * from one layout with the activity handed in. getItem maps positions 0 to 6 onto layouts, and
 * only the first and last pages register a clickable view. The page count comes from the title
 * array, so the array and the switch must stay the same length.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarivia.expertise.deviceguard.R;

/**
 * Pager adapter for the quick start guide pages.
 */
class QuickStartPagerAdapter extends FragmentPagerAdapter {

    final QuickStartGuideFragmentActivity activity;

    /**
     * Titles in page order. The array's length is the page count, so adding a page needs both a
     * title here and a case in getItem.
     */
    private final int pageTitles[] = {
            R.string.page1_title,
            R.string.page2_title,
            R.string.page3_title,
            R.string.page4_title,
            R.string.page5_title,
            R.string.page6_title,
            R.string.page7_title};

    public QuickStartPagerAdapter(QuickStartGuideFragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        int layoutId;
        // Stays null for the pages that have no clickable view.
        int[] clickable = null;

        switch (position) {
            case 0:
                layoutId = R.layout.quickstart_welcome;
                clickable = new int[]{R.id.quickstart_not_now};
                break;

            case 1:
                layoutId = R.layout.quickstart_execution_lock;
                break;

            case 2:
                layoutId = R.layout.quickstart_screen_lock;
                break;

            case 3:
                layoutId = R.layout.quickstart_various;
                break;

            case 4:
                layoutId = R.layout.quickstart_recovery;
                break;

            case 5:
                layoutId = R.layout.quickstart_option;
                break;

            case 6:
                layoutId = R.layout.quickstart_lets_start;
                clickable = new int[]{R.id.quickstart_start_using};
                break;

            // Reached only if the title array grows beyond the switch cases, because getCount is
            // taken from that array.
            default:
                return null;
        }
        return ClickableFragment.newInstance(layoutId, activity, clickable);
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps a position past the end in range, for example position 8 shows the
        // title at index 1 because 8 % 7 is 1.
        return activity.getResources()
                .getText(pageTitles[position % pageTitles.length]);
    }
}
