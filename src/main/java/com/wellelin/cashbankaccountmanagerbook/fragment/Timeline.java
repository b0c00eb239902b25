/*
 * Shows up to 50 income and expense records dated in the device's current month and lets the user
 * search them, flip their sort order, open one for editing, or select several and delete them
 * along with their attached bill files. The records come from a join of the category, amount-type,
 * type, bank, record and party tables. Each query copies the result column by column into parallel
 * static lists, which the inner adapter reads by position, so all of those lists must stay the
 * same length and in the same order. Selection state lives in static fields: the checked record
 * ids, the checked file paths, the clicked row views and a per-position checked map. The adapter's
 * listeners, the menu handler and the static select helpers all update these fields together. The
 * menu items are stored by onCreateOptionsMenu, and the selection paths call setVisible and
 * setIcon on them directly, so the menu must exist before selection mode is used.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddExpense;
import com.wellelin.cashbankaccountmanagerbook.activity.AddIncome;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.PinnedActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivity;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class Timeline extends Fragment  implements SearchView.OnQueryTextListener
{

    /**
     * Static so that the static select-all helpers can scroll it with setSelection while they walk
     * every row.
     */
    static ListView tl_list;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    /**
     * ttime and the lists below are parallel row data filled by the queries: index i in every one
     * of them describes the same record.
     */
    static ArrayList<String> ttime = new ArrayList();
    /**
     * The current adapter. It is replaced on every refill and whenever selection mode starts, and
     * onQueryTextChange filters through it.
     */
    static Listadapter_Timeline adp;
    static ArrayList<String> ttile  = new ArrayList<>();
    static ArrayList<String> tid    = new ArrayList<>();
    static ArrayList<String> tdate  = new ArrayList<>();
    static ArrayList<String> tamount = new ArrayList<>();
    static ArrayList<String> tcategory = new ArrayList<>();
    static ArrayList<String> ttype = new ArrayList<>();
    static ArrayList<String> tamounttype = new ArrayList<>();
    Typeface myCustomFont;
    RelativeLayout relativeLayout;
    TextView no_data;
    Typeface custom_font;
    /**
     * Static menu items, assigned only in onCreateOptionsMenu. They stay null until the menu has
     * been inflated.
     */
    public static  MenuItem delete;
    Boolean isdialog= false;
    public static MenuItem selectall,summary;
    /**
     * True after the select-all action has checked every row. A single-row change that leaves the
     * selection incomplete resets it to false.
     */
    public static boolean isselectall=false;
    public static int fill=3;
    /**
     * Set to 1 when a long press enters selection mode. A confirmed delete or an emptied search
     * query sets it back to 0.
     */
    public static int back_press=0;
    public static SearchView mSearchView;
    /**
     * Bill path of each row, read from the img_path column and parallel to the other row lists.
     * delete_bills removes each deleted path from it.
     */
    public static ArrayList<String> fileuri = new ArrayList<>();
    ImageView img_order;
    LinearLayout layout;
    /**
     * Counters for the delete_bills recursion: total is the number of checked paths when the
     * delete starts, and current is the index handled next.
     */
    int total=0,current =0;
    /**
     * Holds "yyyy-MM" for the device's current month. Both queries compare it with
     * strftime('%Y-%m', ie_Date), so only records dated in that month are listed.
     */
    String currentMonth;
    /**
     * Party ids and names are parallel to the row lists. Only the names are handed to the adapter,
     * which prefixes each title with them.
     */
    static ArrayList<String> party_id   = new ArrayList<>(), party_name = new ArrayList<String>();
    int pYear;
    int pMonth;
    int pDay;

    /**
     * Sort direction: 1 lists newest first (DESC) and 0 lists oldest first (ASC). img_order
     * toggles it, and onStart and the two loaders read it.
     */
    int order=1;
    public static boolean showmenu;

    /**
     * Reloads the month's records in the given order, rebuilds the adapter and resets the menu to
     * normal mode. This is the loader used by onStart, the order toggle and the delete
     * confirmation.
     */
    private void FillTImeLine(int order)
    {
        // The menu items are static fields set only in onCreateOptionsMenu. If this runs before
        // the menu exists they are null, and the exception is logged so the list still loads.
        try
        {
            summary.setVisible(true);
            pinned.setVisible(true);
            delete.setVisible(false);
            selectall.setVisible(false);
        }catch (Exception ex)
        {
            Log.i("err",""+ex);
        }

        // Rows are appended to the static lists below, so they must be emptied first or every
        // reload would duplicate the previous rows.
        clear();
        DataBase db = new DataBase(getContext());
        db.open();
        // Holds the ORDER BY columns plus the 50-row cap as one string, passed as the last
        // argument to select. Date is sorted first, then time within the same date.
        String limit="";

        if(order==0)
        {
            limit="ie_date ASC, ie_time ASC LIMIT 50";
        }
        else
        {
            limit="ie_date DESC, ie_time DESC LIMIT 50";
        }

        // The comma-separated tables form an inner join: a record appears only if its category,
        // party, amount-type, type and bank ids all match rows in those tables. Column positions
        // read below are 1 id, 2 category name, 3 title, 4 date, 5 amount, 6 type name, 8 bank
        // name, 9 time, 10 party id, 12 party name and 13 image path.
        Cursor cr = db.select("tblCategory"+" as cat ,"+"tblAmounttype"+" as am ,"+"tblType"+" as ty ,"+"tblBankmaster"+" as bank ,"+"tbl_IE"+" as ie, "+"tblParty"+" as ip", new String[]{
                        " strftime('%Y-%m', ie_Date) as valMonth,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"},
                "valMonth='" + currentMonth + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null,
                null, limit);

        // With no rows, the list and the search line are hidden and the empty-state layout is
        // shown instead.
        if (cr.getCount() == 0)
        {
            tl_list.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        else if (cr != null)
        {
            relativeLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            tl_list.setVisibility(View.VISIBLE);
            if (cr.moveToFirst())
            {
                do
                {
                    String category = cr.getString(2);
                    tcategory.add(category);
                    String id = cr.getString(1);
                    tid.add(id);
                    String aTitle = cr.getString(3);
                    ttile.add(aTitle);
                    String amount = cr.getString(5);
                    tamount.add(amount);
                    String date = cr.getString(4);
                    tdate.add(date);
                    String type = cr.getString(6);
                    ttype.add(type);
                    // Column 8 is bank.bank_Name, so the list named tamounttype carries the bank
                    // name. The adapter shows it after the category.
                    String amounttype = cr.getString(8);
                    tamounttype.add(amounttype);
                    String time = cr.getString(9);
                    ttime.add(time);
                    String id2 = cr.getString(10);
                    party_id.add(id2);
                    String id3 = cr.getString(12);
                    party_name.add(id3);
                    String fileuri = cr.getString(13);
                    Log.i("fileuri",""+fileuri);
                    Timeline.fileuri.add(fileuri);
                } while (cr.moveToNext());
                db.close();
                // The adapter receives the static lists themselves, so a later clear() or refill
                // changes what it shows. check_box false starts it in normal mode, where a tap
                // opens the record for editing.
                adp = new Listadapter_Timeline(getContext(), ttile, tamount, tdate, tcategory, ttype, tamounttype,tid,tl_list,ttime,fill,party_name,fileuri,false,false);
                tl_list.setAdapter(adp);
                tl_list.setTextFilterEnabled(true);
                // Re-registers this fragment as the query listener, so typing filters the adapter
                // that was just created.
                setupSearchView();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(getActivity());
        // Without this, onCreateOptionsMenu is never called and the static menu items stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Captures the items that selection mode toggles. In the initial normal state, summary and
        // pinned are shown and delete and select-all are hidden.
        inflater.inflate(R.menu.multi_delete, menu);
        super.onCreateOptionsMenu(menu,inflater);

        delete = menu.findItem(R.id.chk_delete);
        selectall = menu.findItem(R.id.selectall);
        summary = menu.findItem(R.id.summary);
        pinned = menu.findItem(R.id.pinned);
        delete.setVisible(false);
        selectall.setVisible(false);
        summary.setVisible(true);
        pinned.setVisible(true);
        Log.i("onCreateOptionsMenu", "select_all");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Asks the activity to rebuild its menu, which runs onCreateOptionsMenu again and
        // refreshes the static item references.
        getActivity().invalidateOptionsMenu();
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        AdView mAdView= (AdView) view.findViewById(R.id.adView);
        AdsUtil.showBannerAd(getActivity(),mAdView);
        tl_list =(ListView)view.findViewById(R.id.timeline_list);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        relativeLayout=(RelativeLayout)view.findViewById(R.id.relative);
        no_data=(TextView)view.findViewById(R.id.nodata);
        layout=(LinearLayout)view.findViewById(R.id.searchline);

        // Keeps the keyboard closed when the screen opens even though the search box is on it.
        // onResume and onStart repeat this.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final Calendar c = Calendar.getInstance();
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);
        // Formats today as "yyyy-MM", the same shape strftime('%Y-%m') gives in the query's
        // valMonth column, so the two can be compared as strings.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        String formattedDate = df.format(c.getTime());
        this.currentMonth = formattedDate; //yyyy-MM
        mSearchView =(SearchView)view.findViewById(R.id.searchView1);
        myCustomFont = Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME);
        income=(Button)view.findViewById(R.id.income);
        expense=(Button)view.findViewById(R.id.expense);
        filter=(Button)view.findViewById(R.id.filter);
        img_order=(ImageView) view.findViewById(R.id.img_order);

        // The income and expense buttons open the add screens with no extras, which is a new
        // entry. A row tap instead passes update, amtype and eid extras.
        income.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent i=new Intent(getActivity(),AddIncome.class);
                startActivity(i);

            }
        });
        expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),AddExpense.class);
                startActivity(i);
            }
        });
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent i=new Intent(getActivity(),SearchActivity.class);
                startActivity(i);
            }
        });

        View searchplate = mSearchView.findViewById(R.id.search_plate);
        searchplate.setBackgroundColor(Color.WHITE);
        TextView searchText = (TextView) mSearchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(myCustomFont);

        // Any touch on the list closes the keyboard. Returning false leaves the touch unconsumed,
        // so scrolling and row clicks still work.
        tl_list.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;

            }
        });
        // Flips between newest-first and oldest-first and reloads the month's rows in the new
        // order.
        img_order.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(order==1)
                {
                    order=0;
                    FillTImeLine(order);
                }
                else
                {
                    order=1;
                    FillTImeLine(order);
                }
            }
        });
        return view;
    }

    // create ListAdapter for ListView

    public class Listadapter_Timeline extends BaseAdapter implements Filterable
    {

         /**
          * The fields prefixed with o keep the full, unfiltered lists. They are captured on the
          * first filter so that later queries can always search every row.
          */
         public ArrayList oeiid;
        /**
         * Ids of the rows kept by the last filter. publishResults builds it and it becomes the
         * eiid list.
         */
        ArrayList filteredIds;
        private Context context;
        /**
         * Working lists that getCount and getView read. They start as the lists passed to the
         * constructor, and publishResults replaces them with new filtered lists.
         */
        private ArrayList<String> title =new ArrayList<>();
        private ArrayList<String> amount = new ArrayList<>();
        private ArrayList<String> date =new ArrayList<>();
        private ArrayList<String> category = new ArrayList<>();
        private ArrayList<String> type = new ArrayList<>();
        private ArrayList<String> amounttype = new ArrayList<>();
        private ArrayList<String> eiid = new ArrayList<>();
        private ArrayList<String> time = new ArrayList<>();
        private ArrayList<String> party_name = new ArrayList<String>();
        private ArrayList<String> fileuris = new ArrayList<String>();
        /**
         * Raw result of the last filter: each element is a String[] row packed by
         * performFiltering.
         */
        ArrayList<String> filtered = new ArrayList<>();
        public ArrayList oamount;//copy
        public ArrayList odate;//copy
        public ArrayList otype;//copy
        public ArrayList otime;//copy
        public ArrayList opartyname;//copy
        public ArrayList ofileuris;//copy
        /**
         * True in selection mode: checkboxes are shown and a row tap toggles its checkbox instead
         * of opening the record.
         */
        boolean check_box;
        boolean isselect;

        public ArrayList orig;
        public ArrayList oamotype;
        public ArrayList ocate;
        ListView tl_list;
        int fill;

        /**
         * Stores the given lists by reference, with no copies, so the adapter and Timeline's
         * static lists are the same objects until a filter swaps them.
         */
        public Listadapter_Timeline(Context c, ArrayList<String> title, ArrayList<String> amount,ArrayList<String> date,ArrayList<String> category,ArrayList<String> type, ArrayList<String> amounttype,ArrayList<String> eiid,ListView listView,ArrayList<String> time,int fill,ArrayList<String> party_name,ArrayList<String> fileuris,boolean check_box,boolean isselect) {
            context = c;
            this.title=title;
            this.amount=amount;
            this.date=date;
            this.category=category;
            this.type=type;
            this.amounttype=amounttype;
            this.eiid=eiid;
            this.time=time;
            this.tl_list=listView;
            this.fill=fill;
            this.check_box=check_box;
            this.isselect=isselect;
            this.party_name=party_name;
            this.fileuris=fileuris;
        }
        @Override
        public int getCount() {
            // The row count comes from the title list, so every other parallel list must be at
            // least this long or getView fails on a missing index.
            return title.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Builds one row from the parallel lists at this position. It also writes the record id
         * and file path into hidden text views, re-syncs the selection sets for rows flagged as
         * checked, and attaches the click, long-click and checkbox listeners that drive selection
         * mode.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            final View v;
            // Reuses a recycled row view when the ListView supplies one, and inflates a new one
            // only otherwise.
            if (view == null)
            {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.custom_all_today_list, parent, false);
            }
            else
            {
                v = view;
            }
            // A fresh holder is filled on each call, with every view looked up again rather than
            // read back from the tag.
            final ViewHolderItem viewHolder = new ViewHolderItem();

            viewHolder.title=(TextView)v.findViewById(R.id.atitle);
            viewHolder.date = (TextView) v.findViewById(R.id.date);
            viewHolder.category = (TextView) v.findViewById(R.id.acategory);
            viewHolder.datemonth = (TextView) v.findViewById(R.id.datemonth);
            viewHolder.amount=(TextView)v.findViewById(R.id.aamount);
            viewHolder.time=(TextView)v.findViewById(R.id.atime);
            viewHolder.currency=(TextView) v.findViewById(R.id.currency);

            viewHolder.chk_delet=(CheckBox) v.findViewById(R.id.check_delete);
            viewHolder.id=(TextView)v.findViewById(R.id.txt_id);
            viewHolder.txt_uri=(TextView)v.findViewById(R.id.txt_uri);
            // The listeners and the static select helpers read the record id and the bill path
            // back from these hidden text views, not from the lists.
            viewHolder.id.setText(eiid.get(position));
            // Checkboxes are shown only in selection mode.
            if(check_box)
            {
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.chk_delet.setVisibility(View.GONE);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                v.setBackgroundResource(R.drawable.ripplelist);
            }

            custom_font = Typeface.createFromAsset(context.getAssets(),  DataBaseField.FONT_NAME);
            viewHolder.title.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.date.setTypeface(custom_font);
            viewHolder.category.setTypeface(custom_font);
            viewHolder.datemonth.setTypeface(custom_font);
            viewHolder.amount.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.time.setTypeface(custom_font);
            viewHolder.currency.setTypeface(custom_font);
            try
            {
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(mgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
                {
                    viewHolder.currency.setText("₹");
                }
                else
                {
                    String simCountry = mgr.getSimCountryIso();
                    Currency currencyCode = Currency.getInstance(new Locale("",simCountry));
                    String currencySymbol = currencyCode.getSymbol();
                    viewHolder.currency.setText(currencySymbol);
                }
            }
            catch (Exception e)
            {
                viewHolder.currency.setText("₹");
            }
            viewHolder.currency.setText("₹");
            // The row title is the party name, then "-", then the title: party "A" with title
            // "Rent" shows " A-Rent". An empty title shows only " A".
            String title = this.title.get(position);
            Log.i("party_name",""+ party_name.get(position));
            if(title.length()>0)
            {
                viewHolder.title.setText(" " + party_name.get(position) + "-" + title);
            }
            else
            {
                viewHolder.title.setText(" " + party_name.get(position));
            }
            // The stored amount is parsed and re-printed with two decimals in the default locale:
            // "1250.5" becomes "1250.50", or "1250,50" in locales that use a comma.
            String stramount = amount.get(position);
            stramount = String.format("%.2f",Float.parseFloat(stramount));
            viewHolder.amount.setText(stramount);
            // The stored date is split on "-" into year, month and day. A month part of "03" gives
            // index 2, the third month name from DateFormatSymbols, which is trimmed to "Mar" in
            // English and shown as "Mar - " followed by the year.
            String monthly = date.get(position);
            String[] separated = monthly.split("-");
            String year = separated[0];
            String month = separated[1];
            String day = separated[2];
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            int mon = Integer.parseInt(month) - 1;
            String temp = null;
            if (mon >= 0 && mon <= 11 ) {
                temp = months[mon];
            }
            // A month name of exactly two letters is kept whole, and any other name is cut to its
            // first three characters.
            if(temp.length()==2)
                temp = temp.substring(0,2);
            else
                temp = temp.substring(0,3);
            monthly = temp + " - " + year;
            viewHolder.date.setText(day);
            viewHolder.datemonth.setText(monthly);
            String acategory = category.get(position);
            String atype = amounttype.get(position);

            // The second line shows the category and then the value from the amounttype list,
            // which holds the bank name.
            viewHolder.category.setText(" " + acategory + " - " + atype);
            String type1 = type.get(position);
            // The amount is green only when the type name is exactly "Income", and red for every
            // other type.
            if (type1.equals("Income"))
            {
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39"));
            }
            else
                viewHolder.amount.setTextColor(Color.RED);
            String time = this.time.get(position);
            viewHolder.time.setText(time);

            // Tags the row with its title, its checkbox and its holder, so code holding the row
            // view can reach them.
            v.setTag(R.id.atitle,viewHolder.title);
            v.setTag(R.id.check_delete,viewHolder.chk_delet);
            v.setTag(viewHolder);

            // The old listeners are removed before the checked state is restored. Otherwise
            // setChecked on a recycled view would fire the previous row's listener and edit the
            // selection for the wrong record.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));


            Log.i("fileuris",""+ fileuris.get(position));
            viewHolder.txt_uri.setText(fileuris.get(position));

            // In selection mode a tap toggles this row's checkbox and updates the shared
            // selection. Otherwise it opens the record in the add screen for editing.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String eid = "";
                    if(check_box)
                    {
                        String idd = String.valueOf(eiid.get(tl_list.getPositionForView(view)));
                        Log.i("chk_delet", "idd   " + viewHolder.chk_delet.isChecked());

                        // Checking adds the row's id and path only if they are absent, so deleteid
                        // and checked_fileuri never hold duplicates.
                        if (!viewHolder.chk_delet.isChecked())
                        {
                            viewHolder.chk_delet.setChecked(true);

                            if (!Timeline.deleteid.contains(viewHolder.id.getText().toString())) {
                                Timeline.deleteid.add(viewHolder.id.getText().toString());
                            }
                            if(!checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                            {
                                checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                            }
                            // Select-all shows as checked only when the checked ids equal the
                            // number of loaded rows. For example, 3 of 4 checked shows the blank
                            // icon and sets isselectall to false.
                            if(Timeline.deleteid.size()==Timeline.tid.size())
                            {
                                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall=true;
                            }
                            else
                            {
                                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall=false;
                            }
                            if (Timeline.deleteid.size() == 0)
                            {
                                delete.setVisible(false);
                            }
                            else
                                {
                                delete.setVisible(true);
                            }
                            // The tapped view is kept in the static view list and is removed again
                            // on uncheck.
                            Timeline.view.add(view);
                        }
                        else
                        {
                            viewHolder.chk_delet.setChecked(false);
                            if (Timeline.deleteid.contains(viewHolder.id.getText().toString())) {
                                Timeline.deleteid.remove(viewHolder.id.getText().toString());
                            }
                            if(checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                            {
                                checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                            }
                            if(Timeline.deleteid.size()==Timeline.tid.size())
                            {
                                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall=true;
                            }
                            else
                            {
                                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall=false;
                            }
                            if (Timeline.deleteid.size() == 0) {
                                delete.setVisible(false);
                            } else {
                                delete.setVisible(true);
                            }
                            Timeline.view.remove(view);
                        }
                        // Records this position's new state, so getView restores it when the row
                        // is redrawn or recycled.
                        Timeline.mChecked_record.append(position, viewHolder.chk_delet.isChecked());
                    }
                    else
                    {
                        // Looks up the record's type_ID and amount_ID by its id. These choose the
                        // edit screen and are passed along to it.
                        eid = String.valueOf(eiid.get(position));
                        int type = 0, amounttype=0;
                        DataBase db = new DataBase(context);
                        db.open();
                        Cursor cr = db.select("tbl_IE", new String[]{"type_ID,amount_ID"}, "ie_ID='" + eid + "'", null, null, null);

                        if (cr.moveToFirst())
                        {
                            do
                            {
                                type = Integer.parseInt(cr.getString(0));

                                amounttype = Integer.parseInt(cr.getString(1));


                            } while (cr.moveToNext());
                        }
                        db.close();

                        Intent in = null;
                        // A type id of 0 opens the income screen and 1 opens the expense screen.
                        // Any other value, including a record that is no longer found, opens
                        // nothing.
                        if (type == 0)
                        {
                            in = new Intent(context, AddIncome.class);
                        }
                        else if (type == 1)
                        {
                            in = new Intent(context, AddExpense.class);
                        }
                        else
                        {
                            return;
                        }
                        // The update, amtype and eid extras tell the add screen which record to
                        // load for editing.
                        in.putExtra("update", "update");
                        in.putExtra("amtype", amounttype);
                        in.putExtra("eid", eid);
                        context.startActivity(in);
                    }

                }

            });

            // A long press starts selection mode and returns true, so the same press does not also
            // count as a tap.
            v.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    try
                    {
                        // Clears the previous selection first. visible_check_box then rebuilds the
                        // adapter with checkboxes shown.
                        Timeline.view.clear();
                        Activity activity = (Activity)context;
                        visible_check_box(activity);
                        mChecked_record.clear();
                    }
                    catch (Exception e) {
                    }
                    return true;
                }
            });

            // When a row already flagged as checked is drawn, for example after select-all or
            // after scrolling back, its id and path are put back into the selection sets and the
            // menu icons are recomputed.
            if(mChecked_record.get(position))
            {
                Log.i("mChecked_product.ge", ""+mChecked_record.get(position));
                if (!Timeline.deleteid.contains(viewHolder.id.getText().toString())) {
                    Timeline.deleteid.add(viewHolder.id.getText().toString());
                }
                if(!checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                {
                    checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                }

                if (Timeline.deleteid.size() == Timeline.tid.size())
                {
                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                } else
                {
                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                    isselectall = false;
                }
                if (Timeline.deleteid.size() == 0)
                {
                    delete.setVisible(false);
                }else
                    {
                    if(check_box)
                    {
                        delete.setVisible(true);
                    }
                }
            }
            // When every loaded row is selected, the delete action is shown and the select-all
            // icon is set to checked, whatever this row's state is.
            if(Timeline.deleteid.size()==Timeline.tid.size())
            {
                delete.setVisible(true);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
            }
            // Handles direct taps on the checkbox itself. It keeps mChecked_record, deleteid and
            // checked_fileuri in step with the box, just as the row click does.
            viewHolder.chk_delet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    Log.i("checked",viewHolder.chk_delet.getText().toString()+"---"+viewHolder.id.getText().toString());
                    Timeline.mChecked_record.append(position, isChecked);
                    if (isChecked) {
                        if (!Timeline.deleteid.contains(viewHolder.id.getText().toString())) {
                            Timeline.deleteid.add(viewHolder.id.getText().toString());
                        }
                        if(!checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                        {
                            checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                        }
                        if(Timeline.deleteid.size()==Timeline.tid.size())
                        {
                            selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                            isselectall=true;
                        }
                        else
                        {
                            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                            isselectall=false;
                        }
                        if (Timeline.deleteid.size() == 0) {
                            delete.setVisible(false);
                        } else {
                            delete.setVisible(true);
                        }
                    }
                    else
                    {
                        // An uncheck with nothing selected returns early, for example after
                        // setuncheckedall has already emptied the ids.
                        if (Timeline.deleteid.size() == 0) {
                            return;
                        }
                        else
                        {
                            if (Timeline.deleteid.contains(viewHolder.id.getText().toString())) {
                                Timeline.deleteid.remove(viewHolder.id.getText().toString());
                            }
                            if(checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                            {
                                checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                            }
                            if(Timeline.deleteid.size()==Timeline.tid.size())
                            {
                                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall=true;
                            }
                            else
                            {
                                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall=false;
                            }
                            if (Timeline.deleteid.size() == 0) {
                                delete.setVisible(false);
                            } else {
                                delete.setVisible(true);
                            }
                        }

                    }
                }
            });

            return v;

        }
        /**
         * Holds the row's views: the text fields, the hidden id and path fields, and the delete
         * checkbox.
         */
        private  class ViewHolderItem
        {
            TextView title,date,datemonth,category,amount,time,currency,id,txt_uri;
            CheckBox chk_delet;
        }
        /**
         * Each call returns a new Filter. The unfiltered lists it searches are kept in the
         * adapter's o-prefixed fields, so they last across queries.
         */
        @Override
        public Filter getFilter()
        {

            return new Filter()
            {

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults oReturn = new FilterResults();
                    ArrayList results = new ArrayList();

                    // On the first filter, the o-fields take the lists that are in use at that
                    // moment, which is the full data. Because publishResults assigns new lists
                    // rather than editing these, they keep every row for later queries.
                    if (orig == null)
                    {
                        orig = title;
                        odate = date;
                        ocate = category;
                        oamount = amount;
                        oamotype = amounttype;
                        otype = type;
                        otime = time;
                        oeiid=eiid;
                        opartyname = party_name;
                        ofileuris = Timeline.fileuri;
                    }
                    // A null constraint leaves values null, so publishResults keeps the current
                    // lists.
                    if (constraint != null)
                    {
                        // Matching is case-insensitive against title, type, category, date, amount
                        // type and party name, while amount and time are not searched. "sal" keeps
                        // a row titled "Salary", and an empty string matches every row, so
                        // clearing the query restores the full list.
                        constraint = constraint.toString().toLowerCase();
                        if (orig != null && orig.size() > 0)
                        {
                            for (int i = 0; i < orig.size(); i++)
                            {
                                String title = orig.get(i).toString();
                                String type = otype.get(i).toString();
                                String category = ocate.get(i).toString();
                                String date = odate.get(i).toString();
                                String amounttype = oamotype.get(i).toString();
                                String partyname =opartyname.get(i).toString();
                                if (title.toLowerCase().contains(constraint.toString()) || type.toLowerCase().contains(constraint.toString()) || category.toLowerCase().contains(constraint.toString()) || date.toLowerCase().contains(constraint.toString()) || amounttype.toLowerCase().contains(constraint.toString()) || partyname.toLowerCase().contains(constraint.toString()))
                                {
                                    // Each match is packed into a String[] in a fixed order: 0
                                    // title, 1 date, 2 amount, 3 category, 4 type, 5 amount type,
                                    // 6 time, 7 id, 8 party name, 9 file path. publishResults
                                    // unpacks by the same indexes.
                                    String[] arr = new String[]{  orig.get(i).toString(),odate.get(i).toString(),oamount.get(i).toString(), ocate.get(i).toString(),otype.get(i).toString(),oamotype.get(i).toString(), otime.get(i).toString(),oeiid.get(i).toString(),opartyname.get(i).toString(),ofileuris.get(i).toString()};
                                    results.add(arr);
                                }
                            }

                        }


                        oReturn.values = results;
                        oReturn.count = results.size();
                    }

                    return oReturn;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Runs on the UI thread after performFiltering. It unpacks the matched rows
                    // into new parallel lists and swaps them in as the adapter's working data.
                    ArrayList<String> ntitle = new ArrayList<>();
                    ArrayList<String> ndate  = new ArrayList<>();
                    ArrayList<String> namount  = new ArrayList<>();
                    ArrayList<String> ncate = new ArrayList<>();
                    ArrayList<String> ntype = new ArrayList<>();
                    ArrayList<String> ntime = new ArrayList<>();
                    ArrayList<String> namoytype  = new ArrayList<>();
                    ArrayList<String> opartyname  = new ArrayList<>();
                    filteredIds = new ArrayList();
                    ArrayList<String> nfileuris =new ArrayList<>();
                    ArrayList nfilteredArray = new ArrayList();
                    // Only a null constraint (no values) leaves the working lists as they are;
                    // zero matches empty them.
                    if(results.values != null)
                    {
                        filtered = (ArrayList<String>) results.values;

                        for (int a = 0; a < filtered.size(); a++)
                        {
                            nfilteredArray.add(a, filtered.get(a));
                        }

                        for (int j = 0; j < nfilteredArray.size(); j++)
                        {
                            String[] lst = (String[]) nfilteredArray.get(j);

                            ntitle.add(lst[0]);
                            ndate.add(lst[1]);
                            namount.add(lst[2]);
                            ncate.add(lst[3]);
                            ntype.add(lst[4]);
                            namoytype.add(lst[5]);
                            ntime.add(lst[6]);
                            filteredIds.add(lst[7]);
                            opartyname.add(lst[8]);
                            nfileuris.add(lst[9]);
                        }

                        // After the swap, getCount and getView see only the matched rows, while
                        // the o-fields still hold everything.
                        title = ntitle;
                        date = ndate;
                        amount = namount;
                        category = ncate;
                        type = ntype;
                        amounttype = namoytype;
                        time = ntime;
                        eiid = filteredIds;
                        party_name = opartyname;
                        fileuris=nfileuris;
                    }

                    notifyDataSetChanged();
                    }
            };
        }

    }

    /**
     * Reloads the month's rows like FillTImeLine but sorts by date only, leaves the menu items
     * untouched, and also hides the search view when the month has no records.
     */
    public void RefreshTImeLine(Context context)
    {
       clear();
        DataBase db = new DataBase(getContext());
        db.open();
        String limit="";

        if(order==0)
            limit="ie_Date ASC LIMIT 50";
        else
          limit="ie_Date DESC LIMIT 50";

        Cursor cr = db.select("tblCategory"+" as cat ,"+"tblAmounttype"+" as am ,"+"tblType"+" as ty ,"+"tblBankmaster"+" as bank ,"+"tbl_IE"+" as ie, "+"tblParty"+" as ip", new String[]{
                        " strftime('%Y-%m', ie_Date) as valMonth,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"},
                "valMonth='" + currentMonth + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null,
                null, limit);

        if (cr.getCount() == 0)
        {
            mSearchView.setVisibility(View.GONE);
            tl_list.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        else if (cr != null)
        {
            relativeLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            tl_list.setVisibility(View.VISIBLE);
            if (cr.moveToFirst())
            {

                do
                {
                    String category = cr.getString(2);

                    tcategory.add(category);

                    String id = cr.getString(1);
                    tid.add(id);

                    String aTitle = cr.getString(3);
                    ttile.add(aTitle);

                    String amount = cr.getString(5);
                    tamount.add(amount);

                    String date = cr.getString(4);
                    tdate.add(date);

                    String type = cr.getString(6);
                    ttype.add(type);

                    String amounttype = cr.getString(8);
                    tamounttype.add(amounttype);

                    String time = cr.getString(9);
                    ttime.add(time);

                    String id2 = cr.getString(10);
                    party_id.add(id2);

                    String id3 = cr.getString(12);
                    party_name.add(id3);

                    String fileuri = cr.getString(13);
                    Log.i("fileuri",""+fileuri);
                    Timeline.fileuri.add(fileuri);



                } while (cr.moveToNext());
                db.close();

                adp = new Listadapter_Timeline(getContext(), ttile, tamount,tdate,tcategory, ttype, tamounttype,tid,tl_list,ttime,fill,party_name,fileuri,false,false);
                tl_list.setAdapter(adp);
                tl_list.setTextFilterEnabled(true);
                setupSearchView();

            }
        }
    }

    /**
     * Empties every static row list. Any adapter still holding these list objects then shows no
     * data until they are refilled.
     */
    public static void clear()
    {
        ttile.clear();
        tid.clear();
        ttime.clear();
        tdate.clear();
        tamount.clear();
        tcategory.clear();
        ttype.clear();
        tamounttype.clear();
        party_name.clear();
        party_id.clear();
        fileuri.clear();
    }
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * onStart runs each time the fragment becomes visible, including after the add, edit or search
     * screens close, so the list is reloaded and shows their changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSearchView.clearFocus();
        FillTImeLine(order);
    }
    /**
     * Selection state shared with the adapter and the static helpers: the checked record ids,
     * their bill paths, and the row views tapped into the selection.
     */
    public static ArrayList deleteid =new ArrayList();
    public static ArrayList<String> checked_fileuri = new ArrayList<>();
   public static ArrayList view = new ArrayList();




    // Deletes the attached bill files of the checked records one by one
    private void delete_bills()
    {
        // Handles one checked path per call and then recurses with current + 1, so total recursive
        // calls run before the base case. For example, with total 3 it handles indexes 0, 1 and 2,
        // then dismisses the dialog and clears the paths.
        if(!(current==total))
        {
            Log.i("checked_fileuri",""+checked_fileuri.get(current));
            // A stored path of "0" means the record has no attached bill, so it skips straight to
            // removing the path from the list.
            if(!(checked_fileuri.get(current).equalsIgnoreCase("0")))
            {
                Log.i("checked_fileuri_not0",""+checked_fileuri.get(current));
                // The stored value is a URI string, and only its path part is used to locate the
                // file.
                File file = new File(Uri.parse(checked_fileuri.get(current)).getPath());
                Boolean isdelete = file.delete();
                Log.i("isdelete",""+isdelete);
                // If the plain delete leaves the file in place, a delete through the canonical
                // path is tried. If that also fails, the name is deleted from the app's private
                // files.
                if(file.exists())
                {
                    Boolean isdelete2 = null;
                    try {
                        isdelete2 = file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        // On an I/O error the path is still dropped from the list and the
                        // recursion moves to the next index.
                        e.printStackTrace();
                        fileuri.remove(checked_fileuri.get(current));
                        current=current + 1;
                        delete_bills();
                        return;
                    }
                    Log.i("isdelete2",""+isdelete2);

                    if(file.exists())
                    {
                        // Context.deleteFile treats its argument as a name inside the app's
                        // private files directory, so only the file name is passed.
                        getActivity().deleteFile(file.getName());
                    }
                    else
                    {
                        fileuri.remove(checked_fileuri.get(current));
                        current=current + 1;
                        delete_bills();
                        return;
                    }
                    if(file.exists())
                    {

                    }
                }
            }
            // Removes the first matching entry from the row path list before moving on to the next
            // checked path.
            fileuri.remove(checked_fileuri.get(current));
            current=current+1;
            delete_bills();
        }
        else
        {
            // Base case: all checked paths have been handled, so the progress dialog closes and
            // the path selection is emptied.
            progressDialog.dismiss();
            checked_fileuri.clear();
        }
    }

    public static      MenuItem pinned;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handles the delete, pinned, select-all and summary actions. Any other item, and pinned
        // after it starts its screen, falls through to the superclass.
        switch(item.getItemId()){

            case R.id.chk_delete:
                // With nothing selected, the delete action only shows an alert and changes no
                // data.
                if(deleteid.isEmpty())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle("No Record selected");
                    builder.setMessage("select checkbox to delete record..!");
                    builder.setPositiveButton(R.string.ok, null);

                    AlertDialog alert = builder.show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(R.string.delete_msg);
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            DataBase db = new DataBase(getContext());
                            db.open();
                            // Deletes each selected record row by its id, then the bills, and then
                            // resets the selection state and reloads the list.
                            for(int i=0;i<deleteid.size();i++)
                            {
                                db.delete("tbl_IE", "ie_ID='" + deleteid.get(i) + "'", null);
                            }
                            db.close();

                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setTitle("Please Wait");
                            progressDialog.setMessage("Deleting bills");
                            progressDialog.show();


                            // total and current must be set before delete_bills starts, because
                            // its recursion reads both.
                            total = checked_fileuri.size();
                            current = 0;
                            delete_bills();
                            // The checked flags, ids and views are cleared before the reload, so
                            // the rebuilt adapter starts with nothing selected.
                            Timeline.mChecked_record.clear();

                            selectall.setVisible(false);
                            delete.setVisible(false);
                            deleteid.clear();
                            view.clear();
                            adp.notifyDataSetChanged();
                            FillTImeLine(order);
                            item.setVisible(false);
                            showmenu=false;
                            back_press=0;
                        }


                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            arg0.dismiss();
                        }
                    });
                    AlertDialog alert = builder.show();

                    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
                    messageText.setTypeface(myCustomFont);

                }
                return true;

            case R.id.pinned:
                Intent intent = new Intent(getActivity(), PinnedActivity.class);
                startActivity(intent);
                break;

            case R.id.selectall:
                Log.i("isselectall",""+isselectall);
                // The per-position flags are cleared first, and then every row is set all checked
                // or all unchecked, depending on the previous isselectall.
                mChecked_record.clear();
                if(!isselectall)
                {
                    isselectall=true;
                    setcheckedall(tl_list, 1);
                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                }
                else
                {
                    isselectall=false;
                    setuncheckedall(tl_list, 1);
                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);

                }
                return true;
            case R.id.summary:
             MainActivity.summary_call(1, getActivity(), true);
                return true;
        }

        return (super.onOptionsItemSelected(item));


    }

    /**
     * Replaces the static id and view selections with the caller's lists (the same objects, not
     * copies), then shows delete and marks select-all as checked.
     */
    public static void doneselectall(ArrayList deleteid,ArrayList view)
    {
        Timeline.deleteid=deleteid;
        Timeline.view = view;
        Log.i("doneselectall", ""+TextUtils.join(",", Timeline.deleteid.toArray()));
        Log.i("doneselectall_tid",""+TextUtils.join(",", tid.toArray()));

        delete.setVisible(true);
        selectall.setIcon(R.drawable.ic_check_box_white_24dp);
    }
    /**
     * Replaces the static selections with the caller's lists, recomputes the select-all icon and
     * delete visibility from their size, and hides summary and pinned as in selection mode.
     */
    public static void getdeleteid(ArrayList deleteid,ArrayList view)
    {
        Timeline.deleteid=deleteid;
        Timeline.view = view;
        Log.i("getdeleteid", ""+TextUtils.join(",", Timeline.deleteid.toArray()));
        Log.i("getdeleteid_tid",""+TextUtils.join(",", tid.toArray()));


        if(Timeline.deleteid.size() == tid.size())
        {
            selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        }
        else
        {
            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            isselectall=false;
        }


        if (Timeline.deleteid.isEmpty())
        {
            delete.setVisible(false);
        }
        else {
            delete.setVisible(true);
        }
        summary.setVisible(false);
        pinned.setVisible(false);
    }
    /**
     * Checked state keyed by adapter position rather than by record id. getView reads it to
     * restore checkboxes and to re-add ids to the selection.
     */
    public static SparseBooleanArray mChecked_record = new SparseBooleanArray();
    /**
     * Walks every adapter position, building each row through getView to read the id and path it
     * writes. It flags each position as checked and adds its id and path once.
     */
    public static void setcheckedall(ListView listView, int status)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }

        CheckBox chk;
        TextView tv, tv1;
        Log.i("listAdapter.getCount()", "" + adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View view = adapter.getView(i, null, listView);
            chk = (CheckBox) view.findViewById(R.id.check_delete);
            tv = (TextView) view.findViewById(R.id.txt_id);
            tv1=(TextView)view.findViewById(R.id.txt_uri);
            mChecked_record.put(i, true);
            Log.i("id", tv.getText().toString());
            if (!deleteid.contains(tv.getText().toString())) {
                deleteid.add(tv.getText().toString());
            }
            if(!checked_fileuri.contains(tv1.getText().toString()))
            {
                checked_fileuri.add(tv1.getText().toString());
            }
            ((BaseAdapter) adapter).notifyDataSetChanged();
            // Scrolls the list to each position in turn, so after the loop the last row is
            // selected.
            tl_list.setSelection(i);
        }
    }

    /**
     * Mirror of setcheckedall: it clears each position's flag, removes its id and path from the
     * selection, and finally hides the delete action.
     */
    public static void setuncheckedall(ListView listView, int status) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        CheckBox chk;
        TextView tv,tv1;

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            chk = (CheckBox) view.findViewById(R.id.check_delete);
            tv = (TextView) view.findViewById(R.id.txt_id);
            tv1=(TextView)view.findViewById(R.id.txt_uri);
            mChecked_record.put(i,false);
            if (deleteid.contains(tv.getText().toString())) {
                deleteid.remove(tv.getText().toString());
            }
            if(checked_fileuri.contains(tv1.getText().toString()))
            {
                checked_fileuri.remove(tv1.getText().toString());
            }
            Log.i("id",tv.getText().toString());
            ((BaseAdapter) adapter).notifyDataSetChanged();
            tl_list.setSelection(i);
        }

        delete.setVisible(false);

    }

    /**
     * Writes one boolean to the private "pref" preferences. commit writes it synchronously before
     * returning.
     */
    private void SavePreferences(String key, Boolean value) {
        try {
            SharedPreferences sharedPref;
            sharedPref = getActivity().getSharedPreferences("pref",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }
    /**
     * Enters selection mode. It empties every selection list and rebuilds the adapter over the
     * same static rows with checkboxes shown.
     */
    public void visible_check_box(final Activity activity)
    {
        deleteid.clear();
        checked_fileuri.clear();
        view.clear();
        // With the selection just emptied, this shows select-all and hides delete, summary and
        // pinned.
        if (deleteid.isEmpty())
        {
            delete.setVisible(false);
            selectall.setVisible(true);
            summary.setVisible(false);
            pinned.setVisible(false);
        }
        else
            {
                delete.setVisible(true);
            Log.i("visible_check_box", "select_all");
                selectall.setVisible(false);
                summary.setVisible(true);
                pinned.setVisible(true);
        }
        // check_box true makes row taps toggle checkboxes instead of opening the edit screen.
        adp = new Listadapter_Timeline(activity, ttile, tamount ,tdate ,tcategory, ttype, tamounttype,tid,tl_list,ttime,fill,party_name,fileuri,true,false);
        tl_list.setAdapter(adp);
        back_press=1;
        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
        isselectall=false;
    }
    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false leaves submit handling to the SearchView. Filtering happens only as the
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query resets back_press. The filter then matches every row and restores the
        // full list.
        if (TextUtils.isEmpty(newText))
        {
            back_press=0;
        }
        // The filter runs asynchronously, so the list first redraws with its current rows and
        // updates again once publishResults swaps in the matches.
        adp.getFilter().filter(newText);
        adp.notifyDataSetChanged();
        return true;
    }
    private void setupSearchView() {
        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }

    private Boolean getpreferences(String key, Boolean value)
    {
        // Reads one boolean from the private "pref" preferences, falling back to the given value
        // when the key is absent.
        return getActivity().getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean(key, value);

    }
    /**
     * Buttons that open the add-income, add-expense and search screens, wired in onCreateView.
     */
    Button income,expense,filter;
}
