/*
 * Lists period labels (days, months or years, chosen by the value string) and filters them by
 * substring. A tap opens Day_wise with a date key, and a long press confirms and then deletes
 * every tbl_IE record of that period with its images. Row text is split on spaces: day rows hold
 * day, month name and year; month rows hold month name and year; year rows hold only the year. The
 * month name is parsed to a zero-padded number to build the key. filter_result is the shown list
 * and orig the full list kept once filtering starts; a delete removes the entry from both.
 */
package com.wellelin.cashbankaccountmanagerbook.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.Day_wise;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.fragment.dayFragment;
import com.wellelin.cashbankaccountmanagerbook.fragment.monthFragment;
import com.wellelin.cashbankaccountmanagerbook.fragment.yearFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterDMYAdapter extends BaseAdapter implements Filterable {
        /**
         * Reassigned from the asset file on each getView call.
         */
        Typeface custom_font;
        /**
         * Picks the row behaviour: only "day", "month" or "year" bind text and listeners. Any
         * other value leaves the row with just its background.
         */
        private String value;
        String day = "day", month = "month",year = "year";
        /**
         * Used at delete time to find where the long-pressed row now sits in the list.
         */
        ListView tl_list;
        private Context context;
        /**
         * Null until the first performFiltering call, which points it at the list shown at that
         * moment; after that it stays the full, unfiltered list.
         */
        public ArrayList orig;
        /**
         * The list the rows are drawn from. getCount and getView read it, and publishResults
         * replaces it with each query's matches.
         */
        private ArrayList filter_result;

        /**
         * arr becomes the shown list itself rather than a copy, so deletions made here also remove
         * entries from the caller's list.
         */
        public FilterDMYAdapter(Context context, ArrayList arr, String value, ListView tl_list) {
            this.context = context;
            this.filter_result = arr;
            this.value = value;
            this.tl_list = tl_list;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filter_result.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolderItem {
            TextView fill_text;
        }

        /**
         * convertView is reused when given. Listeners are set anew on every bind, so a recycled
         * row drops the handlers of the position it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(com.wellelin.cashbankaccountmanagerbook.R.layout.custom_filter_dmy, parent, false);
            }

            ViewHolderItem viewHolder = new ViewHolderItem();
            custom_font = Typeface.createFromAsset(context.getAssets(),DataBaseField.FONT_NAME);
            // The ripple background is applied only on API 21 and later; older devices keep the
            // layout's own background.
            if (Build.VERSION.SDK_INT >= 21) {
                vi.setBackgroundResource(com.wellelin.cashbankaccountmanagerbook.R.drawable.ripplelist);
            }
            if (value.equals(day)) {
                viewHolder.fill_text = (TextView) vi.findViewById(R.id.fil_result);
                viewHolder.fill_text.setFocusable(false);
                viewHolder.fill_text.setFocusableInTouchMode(false);
                viewHolder.fill_text.setTypeface(custom_font, Typeface.BOLD);
                viewHolder.fill_text.setText(filter_result.get(position).toString());
                String filter = filter_result.get(position).toString();
                // Day rows need at least three space-separated parts: day, month name, year, in
                // that order.
                String[] split = filter.split(" ");
                final String mday = split[0];
                final String mmontName = split[1];
                final String myear = split[2];
                int mmonth = 0;
                String mm = null;
                Calendar cal = Calendar.getInstance();
                try {
                    // Parses the month name alone in the default locale. Calendar.MONTH counts
                    // from 0, so 1 is added: "Mar" gives 2 + 1 = 3.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                    cal.setTime(sdf.parse(mmontName));
                    mmonth = cal.get(Calendar.MONTH) + 1;
                    // Pads to two digits, so month 3 becomes "03" while 11 stays "11".
                    if (mmonth < 10) {
                        mm = "0" + mmonth;
                    } else {
                        mm = String.valueOf(mmonth);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The day part is used as written, unpadded; a row "7 Mar" with year Y gives the
                // key "Y-03-7".
                final String monthtext = myear + "-" + mm + "-" + mday;
                final String month_char;
                // A month name of exactly two characters is kept whole; longer names are cut to
                // three for the Day_wise title.
                if (mmontName.length() == 2) {
                    month_char = mday + " " + mmontName.substring(0, 2) + " " + myear;
                } else {
                    month_char = mday + " " + mmontName.substring(0, 3) + " " + myear;
                }
                vi.setTag(viewHolder);
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Day_wise receives the title, the period key and "daykey", which tells it
                        // what kind of period the key describes.
                        Intent intent = new Intent(context, Day_wise.class);
                        intent.putExtra("tbartitle", month_char);
                        intent.putExtra("dmy", monthtext);
                        intent.putExtra("key", "daykey");
                        context.startActivity(intent);
                    }
                });
                // The key is rebuilt from the row text at click time, here with the full-name
                // pattern "MMMM", in the same year-month-day shape as monthtext.
                vi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        final String msg = String.valueOf(filter_result.get(position));
                        final String[] mSplit = msg.split(" ");
                        final String display_date = mSplit[0], display_month = mSplit[1], display_year = mSplit[2];
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
                        Date mdate = null;
                        try {
                            mdate = sdf.parse(display_month);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mdate);
                        int mmonth = cal.get(Calendar.MONTH) + 1;
                        String mm;
                        if (mmonth < 10) {
                            mm = "0" + mmonth;
                        } else {
                            mm = String.valueOf(mmonth);
                        }
                        final String dateKey = display_year+"-"+mm+"-"+display_date;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(msg);
                        builder.setMessage(R.string.delete_msg);
                        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataBase db = new DataBase(context);
                                db.open();
                                // Image paths are read before the rows are deleted; once the
                                // delete runs there is nothing left to read them from.
                                Cursor c = db.fetch("tbl_IE", "ie_Date='" + dateKey + "'");
                                // With no matching records, nothing is added to fileuri, but the
                                // delete and deleteImages calls below still run.
                                if (c == null || c.getCount() == 0) {
                                } else {
                                    c.moveToFirst();
                                    do {
                                        String img = c.getString(c.getColumnIndex("img_path"));
                                        Log.i("fileuri", img + "");
                                        // Paths pile up in dayFragment's static fileuri list,
                                        // which deleteImages then uses to remove the files.
                                        dayFragment.fileuri.add(img);
                                    } while (c.moveToNext());
                                }
                                if (c != null) c.close();
                                // Matches ie_Date as an exact string against the key, so it
                                // removes only records whose stored date text equals it.
                                db.delete("tbl_IE", "ie_Date='" + dateKey + "'", null);
                                db.close();
                                dayFragment.deleteImages(context);
                                // The row's current list position is looked up from the clicked
                                // view, then that entry is removed and the list refreshed.
                                // and from the full list that a later query filters, once a query has made one
                                if (orig != null && orig != filter_result) orig.remove(filter_result.get(tl_list.getPositionForView(v)));
                                // This runs after the orig removal because both read filter_result
                                // at this index; removing here first would make orig lose the next
                                // row's text instead. filter_result is a raw ArrayList, so
                                // remove(Object) runs and takes out the first equal entry.
                                filter_result.remove(filter_result.get(tl_list.getPositionForView(v)));
                                dialog.dismiss();
                                // Redraws so the deleted period disappears from the list.
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
            }
            // Month rows need two parts, month name then year; a row "Mar" with year Y gives
            // monthtext "Y-03".
            if (value.equals(month)) {
                viewHolder.fill_text = (TextView) vi.findViewById(R.id.fil_result);
                viewHolder.fill_text.setTypeface(custom_font, Typeface.BOLD);
                viewHolder.fill_text.setText(filter_result.get(position).toString());
                int mmonth;
                final String mtext = filter_result.get(position).toString();
                String[] split = mtext.split(" ");
                final String mmontName = split[0];
                final String myear = split[1];
                Calendar cal = Calendar.getInstance();
                String mm = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                    cal.setTime(sdf.parse(mmontName));
                    mmonth = cal.get(Calendar.MONTH) + 1;
                    if (mmonth < 10) {
                        mm = "0" + mmonth;
                    } else {
                        mm = String.valueOf(mmonth);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final String monthtext = myear + "-" + mm;
                vi.setTag(viewHolder);
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before opening a month view, the static deleteid and view lists in
                        // Day_wise are emptied; the day and year branches leave them as they are.
                        Day_wise.deleteid.clear();
                        Day_wise.view.clear();
                        Intent intent = new Intent(context, Day_wise.class);
                        intent.putExtra("tbartitle", mtext);
                        intent.putExtra("dmy", monthtext);
                        intent.putExtra("key", "monthkey");
                        context.startActivity(intent);
                    }
                });
                vi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        final String msg = String.valueOf(filter_result.get(position));
                        String[] mSplit = msg.split(" ");
                        String display_month = mSplit[0], display_year = mSplit[1];
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
                        Date mdate = null;
                        try {
                            mdate = sdf.parse(display_month);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mdate);
                        int mmonth = cal.get(Calendar.MONTH) + 1;
                        String mm;
                        if (mmonth < 10) {
                            mm = "0" + mmonth;
                        } else {
                            mm = String.valueOf(mmonth);
                        }
                        // Same year-month shape as monthtext, so a delete targets the period a tap
                        // would open.
                        final String dateKey = display_year+"-"+mm;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(msg);
                        builder.setMessage(R.string.delete_msg);
                        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataBase db = new DataBase(context);
                                db.open();
                                // SQLite's strftime('%Y-%m') turns each ie_Date into year and
                                // zero-padded month, which is why mm must be two digits: "Y-03"
                                // matches but "Y-3" would not.
                                Cursor c = db.fetch("tbl_IE", " strftime('%Y-%m', ie_Date)='" + dateKey + "'");
                                if (c == null || c.getCount() == 0) {
                                } else {
                                    c.moveToFirst();
                                    do {
                                        String img = c.getString(c.getColumnIndex("img_path"));
                                        Log.i("fileuri", img + "");
                                        // Collected into monthFragment's static list, which
                                        // monthFragment.deleteImages reads after the database is
                                        // closed.
                                        monthFragment.fileuri.add(img);
                                    } while (c.moveToNext());
                                }
                                if (c != null) c.close();
                                // Deletes every record in that month of that year, using the same
                                // condition as the fetch above.
                                db.delete("tbl_IE", " strftime('%Y-%m', ie_Date)='" + dateKey + "'", null);
                                db.close();
                                monthFragment.deleteImages(context);
                                // The row's current list position is looked up from the clicked
                                // view, then that entry is removed.
                                // and from the full list that a later query filters, once a query has made one
                                if (orig != null && orig != filter_result) orig.remove(filter_result.get(tl_list.getPositionForView(v)));
                                filter_result.remove(filter_result.get(tl_list.getPositionForView(v)));
                                dialog.dismiss();
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
            }
            // Year rows use their text unchanged as the title, the key and the query value.
            if (value.equals(year)) {
                viewHolder.fill_text = (TextView) vi.findViewById(R.id.fil_result);
                viewHolder.fill_text.setTypeface(custom_font, Typeface.BOLD);
                final String mtext = filter_result.get(position).toString();
                viewHolder.fill_text.setText(mtext);
                vi.setTag(viewHolder);
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Day_wise.class);
                        intent.putExtra("tbartitle", mtext);
                        intent.putExtra("dmy", mtext);
                        intent.putExtra("key", "yearkey");
                        context.startActivity(intent);
                    }
                });
                vi.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        final String msg = String.valueOf(filter_result.get(position));
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(msg);
                        builder.setMessage(R.string.delete_msg);
                        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataBase db = new DataBase(context);
                                db.open();
                                // strftime('%Y') reduces each ie_Date to its four-digit year, so
                                // this matches every record whose year equals the row text.
                                Cursor c = db.fetch("tbl_IE", " strftime('%Y', ie_Date)='" + msg + "'");
                                if (c == null || c.getCount() == 0) {

                                } else {

                                    // moving the cursor to first position and
                                    // loop untill there is no value
                                    c.moveToFirst();
                                    do {
                                        String img = c.getString(c.getColumnIndex("img_path"));
                                        Log.i("fileuri", img + "");
                                        // Paths go to yearFragment's static list for
                                        // yearFragment.deleteImages to use below.
                                        yearFragment.fileuri.add(img);
                                    } while (c.moveToNext());
                                }
                                if (c != null) c.close();
                                // Removes every record of that year, with the same condition the
                                // fetch used.
                                db.delete("tbl_IE", " strftime('%Y', ie_Date)='" + msg + "'", null);
                                db.close();
                                yearFragment.deleteImages(context);
                                // The row's current list position is looked up from the clicked
                                // view, then that entry is removed.
                                // and from the full list that a later query filters, once a query has made one
                                if (orig != null && orig != filter_result) orig.remove(filter_result.get(tl_list.getPositionForView(v)));
                                filter_result.remove(filter_result.get(tl_list.getPositionForView(v)));
                                dialog.dismiss();
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
            }
            return vi;
        }
        @Override
        public Filter getFilter() {
            // Each getFilter call returns a new Filter. Filter runs performFiltering on a worker
            // thread and publishResults on the main thread.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence s, FilterResults results) {
                    // Replaces the shown list with the new matches, so later deletes and getCount
                    // work on the filtered list.
                    filter_result = (ArrayList) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence s) {
                    FilterResults results = new FilterResults();
                    ArrayList<String> nSearchResult = new ArrayList<String>();
                    // Only the first query captures the list. publishResults then points
                    // filter_result at a new list, so orig keeps every entry and later queries
                    // search the full set rather than the previous matches.
                    if (orig == null) {
                        orig = filter_result;

                    }
                    if (s != null) {
                        s = s.toString().toLowerCase();
                        if (orig != null && orig.size() > 0) {
                            for (int i = 0; i < orig.size(); i++) {
                                // The entry and the query are both lowercased, so case does not
                                // matter. An empty query matches every entry, since
                                // contains("") is true.
                                if (orig.get(i).toString().toLowerCase().contains(s.toString()))
                                    nSearchResult.add(orig.get(i).toString());
                            }
                        }
                        // Matches are new String copies in orig's order; with a null query, values
                        // is left unset.
                        results.values = nSearchResult;
                    }
                    return results;
                }
            };
            return filter;
        }
    }
