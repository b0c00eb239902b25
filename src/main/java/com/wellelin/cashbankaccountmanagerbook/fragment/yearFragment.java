/*
 * Lists each distinct year found in the dates of tbl_IE, newest first, in a searchable list, and
 * separately deletes the files named by a shared static list of URI strings. fillyear runs on
 * every onStart. It queries the database and then either shows the empty-state layout or builds a
 * new FilterDMYAdapter, and only after that wires the search box to this fragment, so typing
 * filters that adapter. The static deleteImages resets the counters total and current from fileuri
 * and starts delete_bills. That method removes one entry per recursive call until the list is used
 * up, then closes the progress dialog and empties fileuri.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import java.util.ArrayList;

public class yearFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView DMY_list;
    /**
     * Shared by every instance and by the static delete routine; each handled entry is removed
     * from it, and it is cleared when a delete walk ends.
     */
    public static  ArrayList<String> fileuri= new ArrayList<String>();
    static ProgressDialog progressDialog;
    /**
     * Entries still left in fileuri during a delete walk; it drops by one for each removed entry.
     */
    static int total=0 ;
    /**
     * Index of the entry being handled. It is reset to 0 and never advanced, because each handled
     * entry is removed and the next one slides into position 0.
     */
    static int current=0 ;
    RelativeLayout relativeLayout;
    LinearLayout layout;
    TextView no_data;
    /**
     * Passed to FilterDMYAdapter together with the year strings.
     */
    String values="year";
    FilterDMYAdapter adp;
    Typeface myCustomFont;
    private SearchView mSearchView;
    public yearFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_year, container, false);
        // Keeps the soft keyboard hidden when the window is shown, even though a search field is
        // on screen.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        DMY_list=(ListView)rootView.findViewById(R.id.filter);
        mSearchView=(SearchView) rootView.findViewById(R.id.searchView1);
        layout=(LinearLayout)rootView.findViewById(R.id.searchline);
        myCustomFont = Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME);
        // search_plate and search_src_text are inner views of the AppCompat SearchView; the plate
        // gets a white background and the text field gets the font loaded from
        // DataBaseField.FONT_NAME.
        View searchPlate = mSearchView.findViewById(R.id.search_plate);

        TextView searchSrcText = (TextView) mSearchView.findViewById(R.id.search_src_text);
        searchPlate.setBackgroundColor(Color.WHITE);
        searchSrcText.setTypeface(myCustomFont);

        relativeLayout=(RelativeLayout)rootView.findViewById(R.id.relative);
        no_data=(TextView) rootView.findViewById(R.id.nodata);

        // Touching the list hides the keyboard opened by the search box; returning false leaves
        // the event to the list, so scrolling and item clicks still work.
        DMY_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                return false;
            }
        });
        return rootView;
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering already
     * happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Only reached after setupSearchView has registered this fragment, which fillyear does right
     * after creating adp, so adp is set here. Returning true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        adp.getFilter().filter(newText);
        adp.notifyDataSetChanged();
        return true;
    }
    /**
     * Shows a progress dialog, sets total to the list size and current to 0, then starts the
     * recursive walk. With an empty list, the first delete_bills call finds current equal to total
     * and just dismisses the dialog.
     */
    public static void deleteImages(Context context){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Deleting bills");
        progressDialog.show();
        total=fileuri.size();
        current=0;
        delete_bills(context);
    }
    /**
     * Handles the entry at current, removes it, then calls itself again. No path left, or an
     * exception (only logged), dismisses the dialog and clears fileuri, which ends the
     * walk.
     */
    private static void delete_bills(Context context) {
        try {
            // Since current stays 0, this holds until every entry is removed. Example: fileuri
            // holds "0" and one file URI, so total is 2. The first call drops "0" (total 1), the
            // second deletes the file and drops its entry (total 0), and the third dismisses the
            // dialog.
            if (!(current == total)) {
                Log.i("checked_fileuri", ""+fileuri.get(current));
                // An entry of "0" names no file and is only removed.
                if (!(fileuri.get(current).equalsIgnoreCase("0"))) {
                    Log.i("checked_fileuri_not0", ""+fileuri.get(current));
                    // Uri.parse(...).getPath() turns a file URI string into its file-system path.
                    File file = new File(Uri.parse(fileuri.get(current)).getPath());
                    Boolean isdelete = file.delete();
                    Log.i("isdelete", "" + isdelete);
                    // If the plain delete left the file in place, the next attempts use the
                    // canonical path and then Context.deleteFile with the bare name, which looks
                    // in the app's private files directory.
                    if (file.exists()) {
                        Boolean isdelete2=null;
                        try {
                            isdelete2 = file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // remove(Object) drops the first equal string; with current at 0, that
                            // is the entry just handled.
                            fileuri.remove(fileuri.get(current));
                            total = total - 1;
                            delete_bills(context);
                            return;
                        }
                        Log.i("isdelete2", "" + isdelete2);
                        if (file.exists()) {

                            context.deleteFile(file.getName());
                        } else {
                            fileuri.remove(fileuri.get(current));
                            total = total - 1;
                            delete_bills(context);
                            return;
                        }
                        // Whether or not the file survived the attempts, its entry is dropped so
                        // the walk moves on.
                        if (file.exists()) {
                            fileuri.remove(fileuri.get(current));
                            total = total - 1;
                        } else {
                            fileuri.remove(fileuri.get(current));
                            total = total - 1;
                        }
                    } else {
                        fileuri.remove(fileuri.get(current));
                        total = total - 1;
                    }
                } else {
                    fileuri.remove(fileuri.get(current));
                    total = total - 1;
                }
                // One recursive call per entry, so the call depth grows with the size of fileuri.
                delete_bills(context);
            } else {
                progressDialog.dismiss();
                fileuri.clear();
            }
        }catch (Exception e){
            Log.i("errr",""+e);
            progressDialog.dismiss();
            fileuri.clear();
        }
    }
    private void fillyear() {
        String v2 = "valYear" ;
        DataBase db = new DataBase(getContext());
        db.open();
        // strftime('%Y', ie_Date) reduces each date to its four-digit year. Grouping on that alias
        // gives one row per distinct year, sorted newest first, so entries spread over two years
        // give two rows.
        String[] column = { "strftime('%Y', ie_Date) as "+v2+"" };
        Cursor valCr = db.select("tbl_IE", column, "1=1", null, v2,"valYear DESC");
        // No rows: hide the search box, its container and the list, and show the empty-state
        // layout instead.
        if(valCr.getCount()==0){
            mSearchView.setVisibility(View.GONE);
            DMY_list.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }else if (valCr != null) {
            relativeLayout.setVisibility(View.GONE);
            mSearchView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            DMY_list.setVisibility(View.VISIBLE);
            ArrayList<String > list = new ArrayList<>();
            // The adapter and search listener are set only when at least one row was read, so
            // typing never reaches a missing adapter.
            if (valCr.moveToFirst()) {
                do {
                    String val = valCr.getString(0);
                    list.add(val);
                } while (valCr.moveToNext());
                adp=new FilterDMYAdapter(getContext(),list,values,DMY_list);
                DMY_list.setAdapter(adp);
                DMY_list.setTextFilterEnabled(true);
                setupSearchView();
            }
        }
        db.close();
    }
    private void setupSearchView() {
        // Keeps the search field expanded instead of collapsed to an icon, and makes this fragment
        // receive each text change.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onStart() {
        // Focus is dropped from the search field before the view shows. fillyear runs on every
        // start, so the list reflects entries added or removed while the fragment was hidden.
        mSearchView.clearFocus();
        super.onStart();
        fillyear();
    }
}
