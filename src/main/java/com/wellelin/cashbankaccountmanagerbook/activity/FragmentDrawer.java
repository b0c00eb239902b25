/*
 * Builds the navigation drawer: it inflates the layout, shows the stored coin count, fills a
 * RecyclerView with ROW_COUNT empty rows, and passes each tap to the host activity with the tapped
 * row's adapter position. While the view exists, a broadcast with the action "mUpdateCoinReceiver"
 * re-reads the coin count. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, which also clears the static txtCoin.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.adapter.NavigationDrawerAdapter;
import com.wellelin.cashbankaccountmanagerbook.model.NavDrawerItem;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: the coin counter and the 13 rows of NavigationDrawerAdapter. A tapped row
 * goes to the host activity, which implements FragmentDrawerListener.
 */
public class FragmentDrawer extends Fragment {
    /**
     * The row count must match the positions MainActivity.displayView handles, which are 0 to 12.
     */
    private static final int ROW_COUNT = 13;
    /** Null while no drawer is on screen, so UpdateCoins then does nothing. */
    private static TextView txtCoin;

    /**
     * Runs on the main thread, so it can write into the TextView directly.
     */
    private final BroadcastReceiver mUpdateCoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateCoins(context);
        }
    };

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /** Shows the stored coin count in the drawer, if one is on screen. */
    public static void UpdateCoins(Context context) {
        if (txtCoin != null) {
            txtCoin.setText(String.valueOf(new SessionManager(context).getCoin()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Because txtCoin is static, UpdateCoins writes into the most recently created drawer
        // view.
        txtCoin = layout.findViewById(R.id.txt_coin);
        // Fills the count now, so it is correct before any broadcast arrives.
        UpdateCoins(getActivity());

        final RecyclerView recyclerView = layout.findViewById(R.id.drawerList);
        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < ROW_COUNT; i++) {
            data.add(new NavDrawerItem());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NavigationDrawerAdapter(getActivity(), data));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener is set on each attach so that recycled row views get it too. The
                // position is read at click time; a row being removed gives -1, which matches no
                // case in displayView, so only the drawer closes.
                view.setOnClickListener(v -> {
                    // Also false when getActivity() is null after a detach, so a late tap does
                    // nothing.
                    if (getActivity() instanceof FragmentDrawerListener) {
                        ((FragmentDrawerListener) getActivity())
                                .onDrawerItemSelected(v, recyclerView.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // Senders must use this exact action string.
        getActivity().registerReceiver(mUpdateCoinReceiver, new IntentFilter("mUpdateCoinReceiver"));
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mUpdateCoinReceiver);
        txtCoin = null;
    }
}
