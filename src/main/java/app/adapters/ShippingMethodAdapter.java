/*
 * Lists shipping options as radio buttons, each labelled with its title and formatted price, and
 * checks the one at selectedPosition. setSelectedPosition stores the index and calls
 * notifyDataSetChanged, so every row re-reads the index in getView. The field starts at 0, so the
 * first option is checked until another index is set.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.CartItem;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.List;

import sb.PriceFormatter;

/**
 * Shipping Method Selector Custom Adapter
 */
public class ShippingMethodAdapter extends BaseAdapter {

	Context context;
	List<CartItem> items;
	/**
	 * Any value outside 0 to size-1 leaves every row unchecked.
	 */
	private int selectedPosition;

	LayoutInflater inflater;

	public ShippingMethodAdapter(Context context, List<CartItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * ViewHolder class
	 */
	static class ShippingViewHolder {
		RadioButton radioButton;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			final ShippingViewHolder holder;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.template_shipping_selector, null);
				holder = new ShippingViewHolder();
				holder.radioButton = rowView.findViewById(R.id.shipping_radiobutton);
				rowView.setTag(holder);

			} else {
				holder = (ShippingViewHolder) rowView.getTag();
			}
			
			// If Float.valueOf cannot parse a price, the exception lands in the catch below, and
			// that row is returned without its label, tint or check state updated.
			holder.radioButton.setText(items.get(position).title
					+ " - "
					+ PriceFormatter.formatAmount(Float.valueOf(items.get(position).price), false));
			holder.radioButton.setTypeface(AppConfig.TYPEFACE_DEFAULT);

			// A negative attribute matches the state's absence. A disabled button is tinted LTGRAY
			// and an enabled one the configured accent colour, which must be a string parseColor
			// accepts.
			ColorStateList colorStateList = new ColorStateList(
					new int[][]{
							new int[]{-android.R.attr.state_enabled}, //disabled
							new int[]{android.R.attr.state_enabled} //enabled
					},
					new int[] {
							Color.LTGRAY, //disabled
							Color.parseColor(AppConfig.ACCENT_COLOR) //enabled
					}
			);
			holder.radioButton.setButtonTintList(colorStateList);
			
			// The check state is set explicitly on every bind, because a recycled row would
			// otherwise keep the check from the option it showed before.
			if (selectedPosition == position)
				holder.radioButton.setChecked(true);
			else
				holder.radioButton.setChecked(false);

		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
