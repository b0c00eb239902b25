/*
 * Summary screen that shows five tabbed pages (today, day, month, year, all) in a ViewPager backed
 * by SectionsPagerAdapter, with a TabLayout linked to the pager for titles. It loads a banner ad
 * and hides the soft keyboard when created and whenever the page changes. A page change or an
 * unselected tab resets todayFragment's static selection state when its back_press flag is 1: the
 * delete menu item is hidden, showmenu is cleared and the deleteid and view lists are emptied.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

/**
 * A simple {@link Fragment} subclass.
 */
public class Summary extends Fragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private void loadAds(View view) {
        AdView adView = view.findViewById(R.id.adView);
        AdsUtil.showBannerAd(requireContext(), adView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(getActivity());
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView;
        rootView = inflater.inflate(R.layout.fragment_summary, container, false);

        loadAds(rootView);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Hides any open keyboard using the activity window's token when the pager is built.
        InputMethodManager imm = (InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        // Uses the child fragment manager because the pages live inside this fragment; a state
        // pager adapter may destroy pages that are off screen and rebuild them later from their
        // saved state.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                // The reset runs only when todayFragment.back_press is 1. It hides the delete item
                // and empties the static lists, so a pending selection does not carry over to
                // another page.
                if (todayFragment.back_press == 1) {
                    todayFragment.delete.setVisible(false);
                    todayFragment.showmenu = false;
                    todayFragment.deleteid.clear();
                    todayFragment.view.clear();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // Repeats the same reset when a tab loses selection. Both listeners fire on a tab switch,
        // and running it twice only hides and clears again.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (todayFragment.back_press == 1) {
                    todayFragment.delete.setVisible(false);
                    todayFragment.showmenu = false;
                    todayFragment.deleteid.clear();
                    todayFragment.view.clear();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Fills the tabs from getPageTitle and keeps the tabs and the pager in step with each
        // other.
        tabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Summary() {
    }

    /**
     * Maps pager positions 0–4 to a newly created page fragment each time getItem is called.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    todayFragment f1 = new todayFragment();
                    return f1;
                case 1:
                    dayFragment f2 = new dayFragment();
                    return f2;
                case 2:
                    monthFragment f3 = new monthFragment();
                    return f3;
                case 3:
                    yearFragment f4 = new yearFragment();
                    return f4;
                case 4:
                    allFragment f5 = new allFragment();
                    return f5;
                default:
                    todayFragment f6 = new todayFragment();
                    return f6;
            }
        }

        @Override
        public int getCount() {
            // Has to match the number of cases handled in getItem and getPageTitle.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.today);
                case 1:
                    return getString(R.string.day);
                case 2:
                    return getString(R.string.month);
                case 3:
                    return getString(R.string.year);
                case 4:
                    return getString(R.string.all);
            }
            // Positions outside 0–4 get no title.
            return null;
        }
    }
}
