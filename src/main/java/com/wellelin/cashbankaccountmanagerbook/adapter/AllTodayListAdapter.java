/*
 * Binds parallel string lists of income and expense entries to ListView rows. In a selection mode
 * it also tracks which entry ids are ticked for deletion. Index i across title, amount, date,
 * category, type, amounttype, eiid, time and party_name describes one entry, and getCount uses
 * title's size, so every list must be at least that long. getView formats a row and wires its
 * checkbox, row click and long click. It reports selection changes to one host screen, chosen by
 * fill, through that screen's static methods. getFilter narrows the lists in place against a
 * snapshot taken on the first filtering and pushes the narrowed lists back to some hosts.
 */
package com.wellelin.cashbankaccountmanagerbook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddExpense;
import com.wellelin.cashbankaccountmanagerbook.activity.AddIncome;
import com.wellelin.cashbankaccountmanagerbook.activity.Day_wise;
import com.wellelin.cashbankaccountmanagerbook.activity.PinnedActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.fragment.Timeline;
import com.wellelin.cashbankaccountmanagerbook.fragment.todayFragment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * Rows are identified only by their position in the parallel lists: getItem returns null and
 * getItemId returns 0 for every row.
 */
public class AllTodayListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Per-entry lists; a filter result with matches replaces each one with a narrowed list, so
     * after that the constructor's lists are no longer the ones read.
     */
    private ArrayList<String> party_name;
    private ArrayList<String> title;
    private ArrayList<String> amount;
    private ArrayList<String> date;
    private ArrayList<String> category;
    private ArrayList<String> type;
    private ArrayList<String> amounttype;
    private ArrayList<String> eiid;
    private ArrayList<String> time;
    /**
     * Reloaded from assets on every getView call and applied to the row's text views.
     */
    Typeface custom_font;
    /**
     * The list this adapter feeds, used to map a clicked view back to its position and to fetch
     * the item recorded during a select-all.
     */
    ListView tl_list;
    /**
     * Chooses the host told about selection and filter changes: 1 Day_wise, 2 SearchActivity, 3
     * Timeline, 4 todayFragment, 5 PinnedActivity; any other value tells none.
     */
    int fill;
    /**
     * Select-all flag, read while binding rows in selection mode.
     */
    boolean isselect;
    /**
     * Holds the matches of the last filter that found any.
     */
    ArrayList<String> ss = new ArrayList<>();
    public ArrayList otime;
    public ArrayList opartyname;

    /**
     * Ids, taken from eiid, of the entries currently ticked; this same list object is what gets
     * passed to the host methods.
     */
    final ArrayList<String> sss = new ArrayList<>();
    /**
     * Kept in step with sss: each add or remove on sss is paired with one here, and the long click
     * clears both.
     */
    final ArrayList vieww = new ArrayList();
    /**
     * Snapshot of the unfiltered lists taken on the first performFiltering call; orig being null
     * means no snapshot exists yet, and every later search runs over these rather than over the
     * narrowed lists.
     */
    public ArrayList orig, odate, ocate, oamount, oamotype, otype, oeiid;
    /**
     * Ids of the last filter result with matches; it becomes eiid.
     */
    ArrayList feid;

    /**
     * Selection mode: shows each row's checkbox and makes a row tap toggle selection instead of
     * opening the entry.
     */
    boolean check_box;

    /**
     * Keeps the caller's lists by reference; entry i must sit at index i of each list.
     */
    public AllTodayListAdapter(Context context, ArrayList<String> title, ArrayList<String> amount, ArrayList<String> date, ArrayList<String> category, ArrayList<String> type, ArrayList<String> amounttype, ArrayList<String> eiid, ListView lv, ArrayList<String> time, int fill, ArrayList<String> party_name, boolean check_box, boolean isselect) {
        this.context = context;
        this.title = title;
        this.amount = amount;
        this.date = date;
        this.category = category;
        this.type = type;
        this.amounttype = amounttype;
        this.eiid = eiid;
        this.time = time;
        this.tl_list = lv;
        this.fill = fill;
        this.check_box = check_box;
        this.isselect = isselect;
        this.party_name = party_name;

    }

    @Override
    public int getCount() {

        // The row count follows title alone, so a shorter sibling list makes getView throw
        // IndexOutOfBoundsException.
        return title.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Gathers one row's views; getView builds a new one on every call, even for a recycled row,
     * and stores it as the row's tag.
     */
    private class ViewHolderItem {
        TextView title, date, category, datemonth, amount, time, currency, id;

        CheckBox chk_delet;

    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        final ViewHolderItem viewHolderItem;
        // Inflates only when no recycled row is offered; a recycled row keeps its earlier
        // listeners until they are replaced below.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.custom_all_today_list, parent, false);

        }

        viewHolderItem = new ViewHolderItem();
        viewHolderItem.title = (TextView) row.findViewById(R.id.atitle);
        viewHolderItem.date = (TextView) row.findViewById(R.id.date);
        viewHolderItem.category = (TextView) row.findViewById(R.id.acategory);
        viewHolderItem.datemonth = (TextView) row.findViewById(R.id.datemonth);
        viewHolderItem.amount = (TextView) row.findViewById(R.id.aamount);
        viewHolderItem.time = (TextView) row.findViewById(R.id.atime);
        viewHolderItem.currency = (TextView) row.findViewById(R.id.currency);
        viewHolderItem.chk_delet = (CheckBox) row.findViewById(R.id.check_delete);
        viewHolderItem.id = (TextView) row.findViewById(R.id.txt_id);

        // Outside selection mode the checkbox takes no space in the row.
        if (check_box) {
            viewHolderItem.chk_delet.setVisibility(View.VISIBLE);
        } else {
            viewHolderItem.chk_delet.setVisibility(View.GONE);

        }

        // The ripple background is applied only from Lollipop on, where ripple drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            row.setBackgroundResource(R.drawable.ripplelist);

        }
        int style = android.graphics.Typeface.BOLD;
        custom_font = Typeface.createFromAsset(context.getAssets(), DataBaseField.FONT_NAME);
        viewHolderItem.title.setTypeface(custom_font, style);
        viewHolderItem.date.setTypeface(custom_font);
        viewHolderItem.category.setTypeface(custom_font);
        viewHolderItem.datemonth.setTypeface(custom_font);
        viewHolderItem.amount.setTypeface(custom_font, style);
        viewHolderItem.time.setTypeface(custom_font);
        viewHolderItem.currency.setTypeface(custom_font);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                viewHolderItem.currency.setText("₹");
            } else {
                String simCountry = tm.getSimCountryIso();
                Currency currency = Currency.getInstance(new Locale("", simCountry));
                String symbol = currency.getSymbol();
                viewHolderItem.currency.setText(symbol);
            }
        } catch (Exception e) {
            viewHolderItem.currency.setText("₹");
        }

        viewHolderItem.currency.setText("₹");
        // The title line is the party name followed by the title when there is one: party "Shop"
        // with title "Rent" shows " Shop-Rent", and with an empty title just " Shop".
        String str_title = title.get(position);
        if (str_title.length() > 0)
            viewHolderItem.title.setText(" " + party_name.get(position) + "-" + str_title);
        else
            viewHolderItem.title.setText(" " + party_name.get(position));
        // The stored amount is parsed as a float and shown with two decimals in the default
        // locale, so "1500" becomes "1500.00"; a non-numeric string throws NumberFormatException.
        String formattedValue1 = String.format("%.2f", Float.parseFloat(amount.get(position)));
        viewHolderItem.amount.setText(formattedValue1);

        // Dates are read as year, month and day joined by "-"; the day part fills the day cell and
        // the other two build the month label.
        String str_date = date.get(position);
        String split[] = str_date.split("-");
        String year = split[0];
        String month = split[1];
        String date = split[2];

        // Month names come from the default locale, and the month part "04" indexes months[3].
        String[] months = new DateFormatSymbols().getMonths();
        String monthName = null;
        if (Integer.parseInt(month) - 1 >= 0 && Integer.parseInt(month) - 1 <= 11) {
            monthName = months[Integer.parseInt(month) - 1];
        }
        String month_year = "";
        // Two-character names are used whole, and longer ones are cut to three characters, so
        // month part "04" gives "Apr - " plus the year in an English locale.
        if (monthName.length() == 2)
            month_year = monthName.substring(0, 2) + " - " + year;
        else
            month_year = monthName.substring(0, 3) + " - " + year;


        viewHolderItem.date.setText(date);
        viewHolderItem.datemonth.setText(month_year);

        // Shows the category and amount type, for example " Food - Cash".
        viewHolderItem.category.setText(" " + category.get(position) + " - " + amounttype.get(position));
        // Only the exact type "Income" turns the amount green; every other value, including a
        // differently cased one, turns it red.
        if (type.get(position).equals("Income"))
            viewHolderItem.amount.setTextColor(Color.parseColor("#30BB39"));
        else
            viewHolderItem.amount.setTextColor(Color.RED);

        viewHolderItem.time.setText(time.get(position));

        // A row whose id is already selected keeps its tick when it is bound again after
        // scrolling.
        if (sss.contains(eiid.get(position))) {
            viewHolderItem.chk_delet.setChecked(true);
        } else {
            viewHolderItem.chk_delet.setChecked(false);

        }


        // The title and checkbox are also stored under their view ids, and the holder is stored as
        // the default tag read back on the next line.
        row.setTag(R.id.atitle, viewHolderItem.title);
        row.setTag(R.id.check_delete, viewHolderItem.chk_delet);
        row.setTag(viewHolderItem);


        final ViewHolderItem holder = (ViewHolderItem) row.getTag();

        // Clearing both listeners before the setChecked calls below keeps those calls from
        // reaching handlers attached when this recycled row showed another position.
        holder.chk_delet.setOnClickListener(null);
        holder.chk_delet.setOnCheckedChangeListener(null);

        // In selection mode, isselect checks every bound row (one in sss stays checked). Select-all therefore
        // adds rows to sss only as getView binds them.
        if (this.check_box) {
            boolean temp = isselect;
            holder.chk_delet.setChecked(temp);
            if (sss.contains(String.valueOf(eiid.get(position)))) holder.chk_delet.setChecked(true);

            // An id already in sss is not added twice; instead the Timeline screen's delete and
            // select-all menu items are shown through its static fields.
            if (temp) {
                if (!sss.contains(String.valueOf(eiid.get(position)))) {
                    sss.add(String.valueOf(eiid.get(position)));
                    vieww.add(tl_list.getItemAtPosition(position));

                } else {
                    Timeline.delete.setVisible(true);
                    Timeline.selectall.setVisible(true);
                }
                // While select-all is on, each bound row sends the whole selection to the host's
                // doneselectall, so binding n rows makes n calls.
                if (fill == 1)
                    Day_wise.doneselectall(sss, vieww);
                else if (fill == 2)
                    SearchActivity.doneselectall(sss, vieww);
                else if (fill == 3)
                    Timeline.doneselectall(sss, vieww);
                else if (fill == 4)
                    todayFragment.doneselectall(sss, vieww);
                else if (fill == 5)
                    PinnedActivity.doneselectall(sss, vieww);
            } else if (!holder.chk_delet.isChecked()) {
                sss.remove(String.valueOf(eiid.get(position)));
                vieww.remove(tl_list.getItemAtPosition(position));
                // SearchActivity receives only the single id being removed, while the other hosts
                // receive the whole list.
                if (fill == 1)
                    Day_wise.getdeleteid(sss, vieww);
                else if (fill == 2)
                    SearchActivity.Removedeleteid(String.valueOf(eiid.get(position)), vieww);
                else if (fill == 3)
                    Timeline.getdeleteid(sss, vieww);
                else if (fill == 4)
                    todayFragment.getdeleteid(sss, vieww);
                else if (fill == 5)
                    PinnedActivity.getdeleteid(sss, vieww);
            }

        }
        // A tap has already flipped the checkbox before this runs, so isChecked gives the new
        // state.
        holder.chk_delet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    // The ticking path looks the position up from the tapped view at click time
                    // rather than using the captured position.
                    String eid = String.valueOf(eiid.get(tl_list.getPositionForView(v)));
                    if (!sss.contains(eid)) {
                        sss.add(eid);
                        vieww.add(v);
                    }

                    if (fill == 1)
                        Day_wise.getdeleteid(sss, vieww);
                    else if (fill == 2)
                        SearchActivity.Adddeleteid(eid, vieww);
                    else if (fill == 3)
                        Timeline.getdeleteid(sss, vieww);
                    else if (fill == 4)
                        todayFragment.getdeleteid(sss, vieww);
                    else if (fill == 5)
                        PinnedActivity.getdeleteid(sss, vieww);
                } else {
                    // The unticking path uses the position captured when the row was bound.
                    String eid = String.valueOf(eiid.get(position));
                    if (sss.contains(eid)) {
                        sss.remove(eid);
                        vieww.remove(v);
                    }
                    if (fill == 1)
                        Day_wise.getdeleteid(sss, vieww);
                    else if (fill == 2)
                        SearchActivity.Removedeleteid(eid, vieww);
                    else if (fill == 3)
                        Timeline.getdeleteid(sss, vieww);
                    else if (fill == 4)
                        todayFragment.getdeleteid(sss, vieww);
                    else if (fill == 5)

                        PinnedActivity.getdeleteid(sss, vieww);
                }
            }
        });

        // In selection mode a row tap toggles the checkbox and mirrors the change in sss and
        // vieww; otherwise it opens the entry for editing.
        row.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (check_box) {
                    // The id comes from the tapped row's position at tap time.
                    String eid = String.valueOf(eiid.get(tl_list.getPositionForView(view)));

                    if (fill == 1) {
                        if (!holder.chk_delet.isChecked()) {
                            // setChecked does not reach the checkbox's click listener, which
                            // answers only taps, so sss and vieww are updated here instead.
                            holder.chk_delet.setChecked(true);
                            sss.add(eid);
                            vieww.add(view);
                        } else {
                            holder.chk_delet.setChecked(false);
                            sss.remove(eid);
                            vieww.remove(view);
                        }
                        Day_wise.getdeleteid(sss, vieww);
                    } else if (fill == 2) {
                        if (!holder.chk_delet.isChecked()) {
                            holder.chk_delet.setChecked(true);
                            sss.add(eid);
                            vieww.add(view);
                        } else {
                            holder.chk_delet.setChecked(false);
                            sss.remove(eid);
                            vieww.remove(view);
                        }
                        SearchActivity.getdeleteid(sss, vieww);
                    } else if (fill == 3) {
                        if (!holder.chk_delet.isChecked()) {
                            holder.chk_delet.setChecked(true);
                            sss.add(eid);
                            vieww.add(view);
                        } else {
                            holder.chk_delet.setChecked(false);
                            sss.remove(eid);
                            vieww.remove(view);
                        }
                        Timeline.getdeleteid(sss, vieww);
                    } else if (fill == 4) {
                        if (!holder.chk_delet.isChecked()) {
                            holder.chk_delet.setChecked(true);
                            sss.add(eid);
                            vieww.add(view);
                        } else {
                            holder.chk_delet.setChecked(false);
                            sss.remove(eid);
                            vieww.remove(view);
                        }
                        todayFragment.getdeleteid(sss, vieww);
                    } else if (fill == 5) {
                        if (!holder.chk_delet.isChecked()) {
                            holder.chk_delet.setChecked(true);
                            sss.add(eid);
                            vieww.add(view);
                        } else {
                            holder.chk_delet.setChecked(false);
                            sss.remove(eid);
                            vieww.remove(view);
                        }
                        // The PinnedActivity branch calls visibledelete rather than getdeleteid.
                        PinnedActivity.visibledelete(sss, vieww);
                    }
                } else {
                    // Outside selection mode, the entry's type and amount type are read from
                    // tbl_IE by its id.
                    String eid = String.valueOf(eiid.get(position));
                    int type = 0, amtype = 0;

                    DataBase databaseHelper = new DataBase(context);
                    databaseHelper.open();
                    Cursor c1 = databaseHelper.select("tbl_IE", new String[]{"type_ID,amount_ID"}, "ie_ID='" + eid + "'", null, null, null);
                    // If several rows match, the last row's values win; if none match, both stay
                    // 0, so AddIncome opens with amtype 0.
                    if (c1.moveToFirst()) {
                        do {
                            type = Integer.parseInt(c1.getString(0));
                            amtype = Integer.parseInt(c1.getString(1));
                        } while (c1.moveToNext());
                    }
                    databaseHelper.close();
                    // type_ID 0 opens AddIncome and 1 opens AddExpense, each with an "update"
                    // flag, the amount type and the id; any other value opens nothing.
                    if (type == 0) {
                        Intent intent = new Intent(context, AddIncome.class);
                        intent.putExtra("update", "update");
                        intent.putExtra("amtype", amtype);
                        intent.putExtra("eid", eid);
                        context.startActivity(intent);
                    } else if (type == 1) {
                        Intent intent = new Intent(context, AddExpense.class);
                        intent.putExtra("update", "update");
                        intent.putExtra("amtype", amtype);
                        intent.putExtra("eid", eid);
                        context.startActivity(intent);
                    }

                }
            }

        });

        // A long press empties the selection and returns true, which consumes the press so the row
        // click does not also fire.
        row.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    sss.clear();
                    vieww.clear();
                    Activity activity = (Activity) context;
                }
                catch(Exception e)
                {}
                return true;
            }
        });

        return row;
    }


    /**
     * Only delegates to BaseAdapter.
     */
    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();


    }


    /**
     * Each call builds a new Filter, but the snapshot it relies on lives in the adapter's o*
     * fields, so all such filters share it.
     */
    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            // Runs on the UI thread with the output of performFiltering; each String[] is unpacked
            // by index in the order performFiltering packed it.
            @Override
            protected void publishResults(CharSequence constraint, final FilterResults results) {


                final ArrayList<String> ftitle = new ArrayList<>();
                final ArrayList<String> fdate = new ArrayList<>();
                final ArrayList<String> famount = new ArrayList<>();
                final ArrayList<String> fcategory = new ArrayList<>();
                final ArrayList<String> ftype = new ArrayList<>();
                final ArrayList<String> famounttype = new ArrayList<>();
                final ArrayList<String> ftime = new ArrayList<>();
                // feid is a field, so the newest id list stays reachable after this method
                // returns.
                feid = new ArrayList<>();
                final ArrayList<String> fname = new ArrayList<>();
                final ArrayList res = new ArrayList();

                // A null constraint or a search without matches leaves count at 0, so the lists
                // stay as they were, the previous result stays shown and only a redraw is asked
                // for.
                if (results.count > 0) {
                    ss = (ArrayList<String>) results.values;

                    for (int i = 0; i < ss.size(); i++) {
                        res.add(i, ss.get(i));
                    }


                    for (int i = 0; i < res.size(); i++) {

                        String name[] = (String[]) res.get(i);
                        ftitle.add(name[0]);
                        fdate.add(name[1]);
                        famount.add(name[2]);
                        fcategory.add(name[3]);
                        ftype.add(name[4]);
                        famounttype.add(name[5]);
                        ftime.add(name[6]);
                        String t = (name[7]);
                        feid.add(t);
                        fname.add(name[8]);
                    }

                    // Replacing the lists rather than editing them leaves the o* snapshot
                    // untouched for the next search.
                    title = ftitle;
                    date = fdate;
                    amount = famount;
                    category = fcategory;
                    type = ftype;
                    amounttype = famounttype;
                    time = ftime;
                    eiid = feid;
                    party_name = fname;
                    notifyDataSetChanged();

                    // Hosts 1, 2 and 4 receive the narrowed lists through setd; Timeline and
                    // PinnedActivity are not told.
                    if (fill == 1)
                        Day_wise.setd(title, date, amount, category, type, amounttype, time, eiid, party_name);
                    else if (fill == 2)
                        SearchActivity.setd(title, date, amount, category, type, amounttype, time, eiid, party_name);
                    else if (fill == 4)
                        todayFragment.setd(title, date, amount, category, type, amounttype, time, eiid, party_name);
                } else {
                    notifyDataSetChanged();
                }
            }


            // Runs on a worker thread; on its first use it saves the current lists as the
            // unfiltered source.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();

                final ArrayList<String[]> results = new ArrayList<>();


                if (orig == null) {
                    orig = title;
                    odate = date;
                    ocate = category;
                    oamount = amount;
                    oamotype = amounttype;
                    otype = type;
                    otime = time;
                    oeiid = eiid;
                    opartyname = party_name;
                }

                // A null constraint returns empty FilterResults with count 0. An empty string
                // matches every row, since every string contains it, and so gives back the full
                // snapshot.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (int i = 0; i < orig.size(); i++) {
                            // Title, type, category, date, amount type and party name are
                            // searched, but amount and time are not. Fields are lower-cased and
                            // the constraint is not, so "rent" matches "Rent" while "Rent" matches
                            // no field at all.
                            if (orig.get(i).toString().toLowerCase().contains(constraint.toString())
                                    || otype.get(i).toString().toLowerCase().contains(constraint.toString())
                                    || ocate.get(i).toString().toLowerCase().contains(constraint.toString())
                                    || odate.get(i).toString().toLowerCase().contains(constraint.toString())
                                    || oamotype.get(i).toString().toLowerCase().contains(constraint.toString())
                                    || opartyname.get(i).toString().toLowerCase().contains(constraint.toString()))

                            {
                                // Each match is packed as title, date, amount, category, type,
                                // amount type, time, id, party name, the order publishResults
                                // reads back by index.
                                results.add(new String[]{orig.get(i).toString(), odate.get(i).toString(), oamount.get(i).toString(), ocate.get(i).toString(), otype.get(i).toString(),
                                        oamotype.get(i).toString(), otime.get(i).toString(), oeiid.get(i).toString(), opartyname.get(i).toString()});
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }
        };
        return filter;
    }


}
