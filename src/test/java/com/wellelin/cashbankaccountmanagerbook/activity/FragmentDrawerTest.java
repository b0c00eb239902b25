/*
 * Hosts FragmentDrawer in a bare FragmentActivity and checks its row list, its coin label and how
 * a row tap reaches the host. The coin label is refreshed in two ways, by the static UpdateCoins
 * and by the "mUpdateCoinReceiver" broadcast, and both show the count set through SessionManager.
 * A second test checks that, for premium users, row views keep the right visibility as rows are
 * recycled while scrolling.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentDrawerTest {

    /**
     * The host implements FragmentDrawerListener so the drawer can report taps to it; selected
     * stays -1 until a tap arrives.
     */
    public static class Host extends FragmentActivity implements FragmentDrawer.FragmentDrawerListener {
        int selected = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            // The frame needs a generated id to act as the container. commitNow adds the drawer
            // synchronously, so its views can be found right after setup().
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new FragmentDrawer()).commitNow();
        }

        @Override
        public void onDrawerItemSelected(View view, int position) {
            selected = position;
        }
    }

    @Test
    public void drawerShowsRowsAndCoinsAndHandsTapsToItsHost() {
        FragmentDrawer.UpdateCoins(RuntimeEnvironment.getApplication()); // no drawer yet: nothing to do
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.drawerList);
        // A 4000-pixel-high layout gives all 13 rows a child view, so child 6 is adapter row 6.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(13, list.getAdapter().getItemCount());

        TextView coins = host.findViewById(R.id.txt_coin);
        assertEquals(String.valueOf(SessionManager.DEFAULT_COINS), coins.getText().toString());
        new SessionManager(host).setCoin(4);
        FragmentDrawer.UpdateCoins(host);
        assertEquals("4", coins.getText().toString());

        // the premium screen announces earned coins by broadcast
        new SessionManager(host).setCoin(14);
        // The count is changed in SessionManager first; the broadcast only makes the drawer show
        // it again, once the looper has delivered it.
        host.sendBroadcast(new Intent("mUpdateCoinReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14", coins.getText().toString());

        TextView settingRow = list.getChildAt(6).findViewById(R.id.title);
        assertEquals(host.getString(R.string.nav_item_setting), settingRow.getText().toString());
        list.getChildAt(6).performClick();
        assertEquals(6, host.selected);
    }

    /** For a premium user only row 2 (pro) is blank: scrolled off and back, every other row keeps its icon and title. */
    @Test
    public void premiumDrawerHidesOnlyTheProRowWhenScrolled() {
        new SessionManager(RuntimeEnvironment.getApplication()).setPremium(true);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.drawerList);
        list.measure(0, 0);
        // Laid out only 300 pixels high, the list binds just a few rows. Scrolling far down and
        // back rebinds holders for other rows, so every bind must set the visibility for its own
        // row.
        for (int scroll : new int[]{0, 10000, -10000}) {
            list.scrollBy(0, scroll);
            list.layout(0, 0, 480, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                int row = list.getChildAdapterPosition(list.getChildAt(i));
                int shown = row == 2 ? View.GONE : View.VISIBLE;
                assertEquals("row " + row, shown, list.getChildAt(i).findViewById(R.id.title).getVisibility());
                assertEquals("row " + row, shown, list.getChildAt(i).findViewById(R.id.icon).getVisibility());
            }
        }
    }
}
