/*
 * Fills a RecyclerView navigation drawer. The row count comes from the data list, but each row's
 * icon and title are chosen from hard-coded resources by position 0 to 12, not from the
 * NavDrawerItem objects. Rows inflate from nav_drawer_row, fit system windows on API 14 and later,
 * and get a ripple background on Lollipop and later. At bind time the title gets the app font in
 * bold, and row 2 is hidden when SessionManager reports a premium user. delete removes one entry
 * and tells the RecyclerView so.
 */
package com.wellelin.cashbankaccountmanagerbook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.NavDrawerItem;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list and is replaced by the list passed to the constructor.
     */
    List<NavDrawerItem> data = Collections.emptyList();
    private Context context;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * List.remove(int) removes by index and throws for a position outside 0 to size minus 1.
     * notifyItemRemoved then updates just that row instead of the whole list.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        // The system-window fitting is applied on Ice Cream Sandwich and later; the check compares
        // against that constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        // The ripple goes on the inner lyout_main layout, and only on Lollipop or later, where
        // ripple drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout lyout_main = (LinearLayout) view.findViewById(R.id.lyout_main);
            lyout_main.setBackgroundResource(R.drawable.ripplelist);
        }
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The font is read from assets again for every bound row.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),DataBaseField.FONT_NAME);
        holder.title.setTypeface(custom_font, Typeface.BOLD);
        // a holder that showed row 2 hidden shows the next row again
        holder.img.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);
        // Separate ifs on position; each position from 0 to 12 matches exactly one, and it sets
        // both the icon and the title.
        if (position == 0) {
            holder.img.setImageResource(R.drawable.timeline);
            holder.title.setText(R.string.nav_item_home1);
        }
        if (position == 1) {
            holder.img.setImageResource(R.drawable.summary);
            holder.title.setText(R.string.nav_item_home);
        }
        if (position == 2) {
            // A new SessionManager is made on each bind of row 2, so premium status is read fresh
            // every time that row is shown.
            SessionManager session= new SessionManager(context);
            if(session.isPremium()){
                // For premium users the icon and title are set to GONE; the resource and text
                // below are still assigned, so they show if visibility is restored.
                holder.img.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
            }
            holder.img.setImageResource(R.drawable.ic_premium);
            holder.title.setText(R.string.pro);
        }
        if (position == 3) {
            holder.img.setImageResource(R.drawable.ic_pdf);
            holder.title.setText(R.string.view_pdf_file);
        }
        if (position == 4) {
            holder.img.setImageResource(R.drawable.ic_view_excel);
            holder.title.setText(R.string.view_excel_file);
        }
        if (position == 5) {
            holder.img.setImageResource(R.drawable.ic_pin_icon);
            holder.title.setText(R.string.nav_item_pinned);
        }
        if (position == 6) {
            holder.img.setImageResource(R.drawable.setting);
            holder.title.setText(R.string.nav_item_setting);
        }
        if (position == 7) {
            holder.img.setImageResource(R.drawable.ic_filter);
            holder.title.setText(R.string.nav_item_search);
        }
        if (position == 8) {
            holder.img.setImageResource(R.drawable.app_info);
            holder.title.setText(R.string.application_info);
        }
        if (position == 9) {
            holder.img.setImageResource(R.drawable.more_app);
            holder.title.setText(R.string.more_application);
        }
        if (position == 10) {
            holder.img.setImageResource(R.drawable.rate_us);
            holder.title.setText(R.string.rate_us);
        }
        if (position == 11) {
            holder.img.setImageResource(R.drawable.share_app);
            holder.title.setText(R.string.share_application);
        }
        if (position == 12) {
            holder.img.setImageResource(R.drawable.fb);
            holder.title.setText(R.string.facebook);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the data list's size, even though binding ignores the items' contents.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;

        /**
         * The title and icon views are looked up once per holder and reused on every later bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            img = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
