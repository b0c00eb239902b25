/*
 * Lists strings in a ListView, one custom_textview row each, showing the ic_view_excel icon beside
 * the text in the app font. A ViewHolder cached in the row's tag saves the view lookups when rows
 * are reused. remove takes an entry out of the constructor's list and refreshes. Row selection
 * lives in a static SparseBooleanArray, which is reset whenever an adapter is constructed.
 */
package com.wellelin.cashbankaccountmanagerbook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;

import java.util.List;

public class Custom_excelAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	Typeface custom_font;
	private List<String> list;
	/**
	 * One set shared by every instance; the constructor overwrites it, so the most recently built
	 * adapter decides what all of them read.
	 */
	public static SparseBooleanArray mSelectedItemsIds;
	private Context mContext;

	// constructor
	public Custom_excelAdapter(Context context, int resourceId, List<String> objects) {
		super(context, resourceId, objects);
		mSelectedItemsIds = new SparseBooleanArray();

		mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = objects;
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reloaded from the asset file each time a row is bound.
		custom_font = Typeface.createFromAsset(mContext.getAssets(),DataBaseField.FONT_NAME);
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is built and the icon set only on first inflation; a reused row gets its
			// holder back through getTag.
			convertView = inflater.inflate(R.layout.custom_textview, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.custom_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pdfimage);
			holder.imageView.setImageResource(R.drawable.ic_view_excel);

			convertView.setTag(holder);
		} else {
			// the getTag returns the viewHolder object set as a tag to the view
			holder = (ViewHolder) convertView.getTag();
		}
		// set the data to be displayed
		holder.itemName.setTypeface(custom_font);
		holder.itemName.setText(list.get(position));

		// return the view
		return convertView;
	}

	@Override
	public void remove(String object) {
		list.remove(object);
		notifyDataSetChanged();
	}

	/* View Holder Object to contain list_view UI components */
	private static class ViewHolder {
		TextView itemName;
		ImageView imageView;
	}
	public void selectView(int position, boolean value)
	{
		// A true value is stored without a redraw. A false value deletes the position and redraws,
		// so the set only ever holds selected positions.
		if(value)
			mSelectedItemsIds.put(position, value);
		else
		{
			mSelectedItemsIds.delete(position);notifyDataSetChanged();
		}
	}
	public void toggleSelection(int position)
	{
		// An unset position reads as false, so toggling it once selects it (true is put) and
		// toggling again removes it.
		selectView(position, !mSelectedItemsIds.get(position));
	}
}
