/*
 * Shows a three-page intro pager that ends by opening MainActivity. Each page is a
 * PlaceholderFragment built from a 1-based section number, which it uses to index its parallel
 * title, description and image arrays. The page field is shared between the page-change listener
 * and the Next button, so swiping and tapping advance from the same index. While the user swipes,
 * the background blends between per-page colors and the dot indicators follow the selected page.
 * Finish stores two settings, starts MainActivity and closes the pager.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.model.Utils;

public class PagerActivity extends androidx.appcompat.app.AppCompatActivity {

    SectionsPagerAdapter mSectionsPagerAdapter;
    Button mFinishBtn;
    ImageButton mNextBtn;
    CoordinatorLayout mCoordinator;
    ImageView zero, one, two;
    ImageView[] indicators;
    /**
     * Zero-based index of the current page, set by onPageSelected and advanced by Next.
     */
    int page = 0;  //  to track page position
    private ViewPager mViewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(this);
        // On Lollipop and later the layout draws under the status bar, and the status bar gets a
        // translucent dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.black_trans80));
        }
        setContentView(R.layout.activity_pager);

        mSectionsPagerAdapter = new PagerActivity.SectionsPagerAdapter(getSupportFragmentManager());

        mNextBtn = (ImageButton) findViewById(R.id.intro_btn_next);

        // Only up to Lollipop, the chevron icon is tinted white in code.
        if( Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            mNextBtn.setImageDrawable(Utils.tintMyDrawable(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.ic_chevron_right_24dp),Color.WHITE));
        }



        mFinishBtn = (Button) findViewById(R.id.intro_btn_finish);
        zero = (ImageView) findViewById(R.id.intro_indicator_0);
        one = (ImageView) findViewById(R.id.intro_indicator_1);
        two = (ImageView) findViewById(R.id.intro_indicator_2);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        // The array order matches page order, because updateIndicators indexes it by page
        // position.
        indicators = new ImageView[]{zero, one, two};


        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Setting the item and the indicators here syncs the UI for the first page, before any
        // page-change callback fires.
        mViewPager.setCurrentItem(page);
        updateIndicators(page);

        final int color1 = androidx.core.content.ContextCompat.getColor(this, R.color.balance);
        final int color2 = androidx.core.content.ContextCompat.getColor(this, R.color.appcolor);
        final int color3 = androidx.core.content.ContextCompat.getColor(this, R.color.red_light);
        // One color per page, indexed by page position.
        final int[] colorList = new int[]{color1, color2, color3};

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                /*color update */

                int colorUpdate = (Integer) evaluator.evaluate(positionOffset, colorList[position], colorList[position == 2 ? position : position + 1]);
                // The color is blended from the current page's color toward the next page's by the
                // scroll offset. For example, position 0 at offset 0.5 gives the halfway point
                // between color1 and color2. On the last page the target is its own color, so
                // nothing changes.
                mViewPager.setBackgroundColor(colorUpdate);

            }

            @Override
            public void onPageSelected(int position) {

                // Keeping page in step with swipes lets a later Next tap continue from the page
                // actually shown.
                page = position;

                updateIndicators(page);

                // Once a page settles, its exact color replaces any blended value left over from
                // scrolling.
                switch (position) {
                    case 0:
                        mViewPager.setBackgroundColor(color1);
                        break;
                    case 1:
                        mViewPager.setBackgroundColor(color2);
                        break;
                    case 2:
                        mViewPager.setBackgroundColor(color3);
                        break;
                }

                // Hiding Next on the last page keeps button taps from moving page past 2, and
                // Finish takes its place.
                mNextBtn.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                mFinishBtn.setVisibility(position == 2 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem triggers onPageSelected, which writes the same value back into
                // page.
                page += 1;
                mViewPager.setCurrentItem(page, true);
            }
        });

        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Do something when users tap on Finish button.
                // Save preference to show intro screen on only for the first run or install
                Utils.saveSharedSetting(PagerActivity.this, "user_first_time", "false");
                // Both settings are written before MainActivity starts. finish then removes the
                // pager from the back stack.
                Utils.saveSharedSetting(PagerActivity.this,"user_permission","true");
                Intent intent=new Intent(PagerActivity.this,MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }

    /**
     * Gives the selected drawable to the indicator whose index equals position and the unselected
     * one to the rest. A position outside 0 to 2 leaves all of them unselected.
     */
    void updateIndicators(int position) {

        for (int i = 0, len=(byte) indicators.length; i < len; i++, i=(byte) i) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected
            );
        }

    }

    /**
     * Static with a public no-argument constructor so the framework can recreate it. The section
     * number lives in the arguments bundle, so it survives that recreation.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        TextView textView;
        ImageView img;
        TextView textdes;
        /**
         * Images in page order, indexed the same way as the title and description arrays.
         */
        int[] bgs = {R.drawable.ic_manage, R.drawable.ic_income, R.drawable.ic_expense};

        String[] title;
        String[] description;

        public PlaceholderFragment() {
        }

        /**
         * Expects a section number from 1 to 3. Other values make the array lookups in
         * onCreateView go out of range.
         */
        public static PagerActivity.PlaceholderFragment newInstance(int sectionNumber) {
            PagerActivity.PlaceholderFragment fragment = new PagerActivity.PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);

            // These arrays are built here because getResources needs the fragment to be attached.
            title =new String[]{getResources().getString(R.string.pager1_title),
                    getResources().getString(R.string.pager2_title),
                    getResources().getString(R.string.pager3_title)};

            description =new String[]{getResources().getString(R.string.pager1_description),
                    getResources().getString(R.string.pager2_description),
                    getResources().getString(R.string.pager3_description)};


            textView = (TextView) rootView.findViewById(R.id.section_label);
            img = (ImageView) rootView.findViewById(R.id.section_img);

            textdes = (TextView) rootView.findViewById(R.id.section_des);
            // The 1-based section number minus one indexes all three arrays. For example, pager
            // position 1 gives section 2, index 1 and the pager2 strings.
            textView.setText(title[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            img.setBackgroundResource(bgs[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);


            textdes.setText(description[getArguments().getInt(ARG_SECTION_NUMBER) - 1]);
            return rootView;
        }
    }


    /**
     * A non-static inner class, so it can only be created from an activity instance, as onCreate
     * does.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position. Adding
         * 1 gives the 1-based section number.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PagerActivity.PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * This count must match the three indicators, the three colors and the three-entry
         * fragment arrays.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }
    }
}
