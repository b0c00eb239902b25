package com.wellelin.cashbankaccountmanagerbook.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.wellelin.cashbankaccountmanagerbook.HomeWatcher;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.errorlog.CustomExceptionHandler;
import com.wellelin.cashbankaccountmanagerbook.fragment.Setting;
import com.wellelin.cashbankaccountmanagerbook.fragment.Summary;
import com.wellelin.cashbankaccountmanagerbook.fragment.Timeline;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.purchase.PremiumActivity;
import com.wellelin.cashbankaccountmanagerbook.security.CustomPinActivity;

/**
 * The launcher. Sends a first run to the welcome slides, asks for the PIN (or for a new one) when
 * the lock is on, and hosts the drawer with the Timeline, Summary and Setting screens.
 * <p>
 * An unlocked session lasts until the app is left with Home or Recents, or a new MainActivity
 * starts (the manifest makes it singleTask, so returning to it from other screens does not).
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final int REQUEST_SET_PIN = 21;

    /** The MainActivity on screen or under the screens it opened; null when there is none. */
    private static MainActivity live;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private HomeWatcher homeWatcher;
    /** True once this instance asked for a new PIN, so it asks only once. */
    private boolean pinAsked;
    /** The title string of the screen shown here, kept over a recreate (a language change). */
    private int title;

    /** Shows the Summary on the live MainActivity. The callers always pass 1 and true. */
    public static void summary_call(int i, Context context, boolean b) {
        if (live != null) {
            live.displayView(1);
        }
    }

    /** Shows the Timeline on the live MainActivity. The callers always pass 1 and true. */
    public static void timeline_call(int i, Context context, boolean b) {
        if (live != null) {
            live.displayView(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, "MainActivity"));

        if (!CustomPinActivity.getpreferences(this, "appstart").equals("1")) {
            startActivity(new Intent(this, WellcomeActivity.class));
            finish();
            return;
        }
        if (savedInstanceState == null) {
            CustomPinActivity.SavePreferences(this, "pinsuccess", "0");
        }
        live = this;

        Helper.SetLocale(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        LockManager.getInstance().enableAppLock(this, CustomPinActivity.class);
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                CustomPinActivity.SavePreferences(MainActivity.this, "pinsuccess", "0");
            }

            @Override
            public void onRecentPressed() {
                CustomPinActivity.SavePreferences(MainActivity.this, "pinsuccess", "0");
            }
        });
        homeWatcher.startWatch();

        if (savedInstanceState == null) {
            displayView(0);
        } else {
            title = savedInstanceState.getInt("title");
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("title", title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (live == this) {
            checkPin();
        }
    }

    /**
     * With Setting's PIN switch on: unlocks with the PIN once per session, or lets the user set one
     * when none is set yet.
     */
    private void checkPin() {
        if (!getSharedPreferences("pref", MODE_PRIVATE).getBoolean("password", true)
                || CustomPinActivity.getpreferences(this, "pinsuccess").equals("1")) {
            return;
        }
        DataBase db = new DataBase(this);
        db.open();
        boolean pinSet = db.getPref("password").equals("1");
        db.close();
        Intent intent = new Intent(this, CustomPinActivity.class);
        if (pinSet) {
            CustomPinActivity.SavePreferences(this, "finish", "1");
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
        } else if (!pinAsked) {
            pinAsked = true;
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
            startActivityForResult(intent, REQUEST_SET_PIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_PIN && resultCode == RESULT_OK) {
            DataBase db = new DataBase(this);
            db.open();
            db.UpdatePref("password", "1");
            db.close();
            CustomPinActivity.SavePreferences(this, "pinsuccess", "1");
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /** Opens what drawer row position stands for: a screen here, another activity or a link. */
    private void displayView(int position) {
        switch (position) {
            case 0:
                show(new Timeline(), R.string.nav_item_home1);
                break;
            case 1:
                show(new Summary(), R.string.nav_item_home);
                break;
            case 2:
                startActivity(new Intent(this, PremiumActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, List_pdf_file.class));
                break;
            case 4:
                startActivity(new Intent(this, List_pdf_file.class).putExtra(List_pdf_file.EXTRA_EXCEL, true));
                break;
            case 5:
                startActivity(new Intent(this, PinnedActivity.class));
                break;
            case 6:
                show(new Setting(), R.string.nav_item_setting);
                break;
            case 7:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case 8:
                startActivity(new Intent(this, PagerActivity.class));
                break;
            case 9:
                openLink(getString(R.string.more_apps_link));
                break;
            case 10:
                openLink(getString(R.string.rate_us_link, getPackageName()));
                break;
            case 11:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getString(R.string.launch_name), getPackageName()));
                startActivity(Intent.createChooser(share, getString(R.string.share_application)));
                break;
            case 12:
                openLink(getString(R.string.facebook_link));
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void show(Fragment fragment, int title) {
        // also called while another screen covers this one (PinnedActivity's summary menu)
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commitAllowingStateLoss();
        getSupportActionBar().setTitle(title);
        this.title = title;
    }

    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The Today tab's income, expense and search items, which todayFragment leaves to its host. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.income:
                startActivity(new Intent(this, AddIncome.class));
                return true;
            case R.id.expense:
                startActivity(new Intent(this, AddExpense.class));
                return true;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back closes the drawer, then leaves Timeline's selection mode, then leaves the app. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment instanceof Timeline && Timeline.back_press == 1) {
            Timeline.back_press = 0;
            ((Timeline) fragment).RefreshTImeLine(this);
            Timeline.delete.setVisible(false);
            Timeline.selectall.setVisible(false);
            Timeline.summary.setVisible(true);
            Timeline.pinned.setVisible(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
        if (live == this) {
            live = null;
        }
    }
}
