/*
 * Shows sort option labels and highlights the chosen one in the accent colour at 16 sp bold, with
 * the rest in the primary text colour at 15 sp. labels starts as an empty list, so the adapter
 * reports zero rows until setLabels is called. selectedIndex starts at 0, so the first label is
 * highlighted by default.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort By Custom Adapter
 */
public class SortByAdapter extends BaseAdapter {

	private List<String> labels;
	private LayoutInflater inflater;

	/**
	 * This is a boxed Integer. Comparing it with the int position unboxes it, so the check in
	 * getView compares values.
	 */
	private Integer selectedIndex = 0;

	private Context context;

	public SortByAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.labels = new ArrayList<String>();
	}

	/**
	 * ViewHolder class
	 */
	static class SortByViewHolder {
		FontTextView labelView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		final SortByViewHolder holder;
		if (rowView == null) {
			holder = new SortByViewHolder();
			rowView = inflater.inflate(R.layout.template_sort_by, null);
			holder.labelView = rowView
					.findViewById(R.id.sort_params_textview);
			rowView.setTag(holder);

		} else {
			holder = (SortByViewHolder) rowView.getTag();
		}
		// Set sort name
		holder.labelView.setText(labels.get(position));

		// Highlight the selected option, plain style for the others
		if (selectedIndex == position) {
			holder.labelView.setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR));
			// setTextSize with one float argument takes the value in sp units.
			holder.labelView.setTextSize(16);
			holder.labelView.setTypeface(AppConfig.TYPEFACE_BOLD);
		} else {
			holder.labelView
					.setTextColor(context.getResources().getColor(R.color.primary_text_color));
			holder.labelView.setTextSize(15);
			holder.labelView.setTypeface(AppConfig.TYPEFACE_DEFAULT);
		}

		return rowView;
	}

	/**
	 * Only the index is stored. The highlight moves once the caller calls notifyDataSetChanged or
	 * the rows are bound again.
	 */
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	/**
	 * The given list replaces the current one without a notify, so rows update only after the
	 * caller refreshes the list.
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {

		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
