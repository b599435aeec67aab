package ru.alrevik.client.activity.vinrequestlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Адаптер для работы со страничным просмотром заявок
 */
public class VinRequestPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Идентификатор для логирования
     */
    private static final String TAG = "VinRequestPagerAdapter";
    /**
     * Количество страниц в постраничном просмотре
     */
    private int mCount = 0;
    /**
     * Начало периода, за который заявки отображаются постранично
     */
    private String mStartDate;
    /**
     * Окончание периода, за который заявки отображаются постранично
     */
    private String mEndDate;

    /**
     * pagerCount is used directly as the page count, so each page corresponds to one position from
     * 0 to pagerCount minus 1.
     */
    public VinRequestPagerAdapter(FragmentManager fragmentManager, int pagerCount, String startDate, String endDate) {
        super(fragmentManager);
        this.mCount = pagerCount;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created for each position; FragmentStatePagerAdapter keeps only the
        // saved state of pages that go off screen.
        Fragment fragment = new VinRequestPageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_index", position);
        // Every page gets the same total count and period, so a page can compute its own share of
        // the requests from its index.
        args.putInt("arg_count", mCount);
        args.putString("arg_start_date", mStartDate);
        args.putString("arg_end_date", mEndDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
