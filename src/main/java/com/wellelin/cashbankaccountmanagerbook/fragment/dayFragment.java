/*
 * Fragment listing each day that has rows in tbl_IE, shown as day, month name and year, with a
 * search view that filters the list through FilterDMYAdapter. onStart reloads the list from the
 * database on every start, so onCreateView must already have bound the views. An empty result
 * hides the list and search and shows the empty-state layout. Separately, the static deleteImages
 * and delete_bills delete the bill files listed in fileuri behind a progress dialog.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.adapter.FilterDMYAdapter;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class dayFragment extends Fragment implements SearchView.OnQueryTextListener {


    ListView DMY_list;
    FilterDMYAdapter adp;
    private SearchView mSearchView;
    ArrayList fill_text;
    /**
     * Passed to FilterDMYAdapter to mark these entries as days. monthFragment passes "month".
     */
    String values = "day";
    RelativeLayout relativeLayout;
    LinearLayout layout;
    Typeface myCustomFont;
    TextView no_data;


    public dayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Static state shared by every instance. A deletion run deletes and removes the first path
     * of fileuri (current stays 0) and counts total down until it reaches current.
     */
    static ProgressDialog progressDialog;
    public static ArrayList<String> fileuri = new ArrayList<String>();
    static int total = 0;
    static int current = 0;

    public static void deleteImages(Context context) {

        // The dialog comes from the caller's context and is kept static so delete_bills can
        // dismiss it when the run ends.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Deleting bills");
        progressDialog.show();
        // Both counters are reset on each call, so every run starts over with the whole of
        // fileuri.
        total = fileuri.size();
        current = 0;
        delete_bills(context);
    }

    private static void delete_bills(Context context) {
        try {
            // No path left (total 0) dismisses the dialog and clears fileuri. An
            // IndexOutOfBoundsException ends the run too, but leaves the list as it is.
            if (current != total) {
                Log.i("checked_fileuri", "" + fileuri.get(current));
                // An entry equal to "0", in any case, is dropped without touching the file system.
                if (!fileuri.get(current).equalsIgnoreCase(("0"))) {
                    Log.i("checked_fileuri_not0", "" + fileuri.get(current));
                    File fdelete = new File(Uri.parse(fileuri.get(current)).getPath());
                    // The first deletion attempt happens inside this log argument, so removing the
                    // log line would also remove the delete.
                    Log.i("isdelete", "" + fdelete.delete());
                    if (fdelete.exists()) {
                        Boolean isdelete2 = null;
                        try {
                            // A second attempt on the canonical file. An IOException while
                            // resolving it drops the entry and moves on to the next one.
                            isdelete2 = fdelete.getCanonicalFile().delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileuri.remove(fileuri.get(current));
                            total--;
                            delete_bills(context);
                            return;
                        }

                        Log.i("isdelete2", "" + isdelete2);
                        if (fdelete.exists()) {
                            // Final attempt: treat the name as a file in the app's private files
                            // directory.
                            context.deleteFile(fdelete.getName());
                        } else {
                            fileuri.remove(fileuri.get(current));
                            total--;
                            delete_bills(context);
                            return;
                        }
                        // Both branches remove the entry, so the run moves on even if the file
                        // survives.
                        if (fdelete.exists()) {
                            fileuri.remove(fileuri.get(current));
                        } else {
                            fileuri.remove(fileuri.get(current));
                        }
                    } else {
                        fileuri.remove(fileuri.get(current));

                    }
                } else {
                    fileuri.remove(fileuri.get(current));
                }
                // Each pass removes one entry and decrements total. For example, three paths give
                // three removals, then a fourth call sees total 0 and finishes.
                total--;
                delete_bills(context);
            } else {
                progressDialog.dismiss();
                fileuri.clear();
            }
        } catch (IndexOutOfBoundsException e) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so anything it sets applies to the views inflated later.
        Helper.SetLocale(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day, container, false);

        // Keeps the keyboard closed when the fragment opens, even though a search field is on
        // screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DMY_list = (ListView) rootView.findViewById(R.id.filter);
        mSearchView = (SearchView) rootView.findViewById(R.id.searchView1);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative);
        layout = (LinearLayout) rootView.findViewById(R.id.searchline);

        myCustomFont = Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME);
        // search_plate and search_src_text are the SearchView's internal views. They are restyled
        // to give a white background and the asset font.
        View searchPlate = (View) mSearchView.findViewById(R.id.search_plate);
        TextView searchText = (TextView) mSearchView.findViewById(R.id.search_src_text);
        searchPlate.setBackgroundColor(Color.WHITE);
        searchText.setTypeface(myCustomFont);
        no_data = (TextView) rootView.findViewById(R.id.nodata);
        DMY_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                // Returning false lets the list still handle the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });
        return rootView;
    }

    private void fillday() {
        DataBase db = new DataBase(getContext());
        db.open();
        // strftime cuts ie_Date to zero-padded YYYY-MM-DD text, so sorting these strings in
        // descending order puts the newest day first.
        String connection[] = {"strftime('%Y-%m-%d', ie_Date) as valDay"};

       Cursor PurAll = db.select("tbl_IE", connection, "1=1", null, "valDay", "valDay DESC");

        // No rows: the search line and list are hidden and the relative empty-state layout is
        // shown.
        if (PurAll.getCount() == 0) {
            mSearchView.setVisibility(View.GONE);
            DMY_list.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (PurAll != null) {
            relativeLayout.setVisibility(View.GONE);
            mSearchView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            DMY_list.setVisibility(View.VISIBLE);

            fill_text = new ArrayList();
            if (PurAll.moveToFirst()) {
                do {
                    String strDate = PurAll.getString(0);
                    String[] parts = strDate.split("-");
                    String year = parts[0];
                    String month = parts[1];
                    String date = parts[2];
                    // A month part of "04" gives monthInt 4, which picks months[3], April in an
                    // English locale. DateFormatSymbols uses the default locale, so the names
                    // follow it.
                    int monthInt = Integer.parseInt(month);
                    String[] months = new DateFormatSymbols().getMonths();
                    if (monthInt >= 1 && monthInt <= 12) {
                        month = months[monthInt - 1];
                    } else {
                        month = "invalid";
                    }
                    // Entries read as day, month name, year, with the day kept zero-padded, as in
                    // "07 April" followed by the year.
                    fill_text.add("" + date + " " + month + " " + year);

                } while (PurAll.moveToNext());
                adp = new FilterDMYAdapter(getContext(), fill_text, values, DMY_list);
                DMY_list.setAdapter(adp);
                // setupSearchView runs only when rows exist, so the query listener is attached
                // only after adp is built.
                DMY_list.setTextFilterEnabled(true);

                setupSearchView();
            }

        }

        db.close();
    }

    // SearchView
    private void setupSearchView() {

        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);

        mSearchView.setQueryHint(getString(R.string.search_here));

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling. Filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        TextUtils.isEmpty(s);
        // The query text goes to the adapter's Filter, which narrows the list. Returning true
        // marks the change as handled.
        adp.getFilter().filter(s);
        adp.notifyDataSetChanged();

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing focus before the reload keeps the keyboard from opening for the search field at
        // each start.
        mSearchView.clearFocus();

        // The list is rebuilt on every start, so days added elsewhere appear when the user comes
        // back to this fragment.
        fillday();
    }

}
