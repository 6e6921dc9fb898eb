/*
 * Fills the list of states shown in the new-address dialog. Tapping a state name closes the dialog
 * and writes that name into the state field, and both are reached through static fields of
 * NewAddressActivity. Those fields must therefore be set whenever a row can be tapped.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ks.kshopy.R;
import com.qualaro.model.StateData.StateItem;
import com.qualaro.robin.activity.NewAddressActivity;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class StatePickerAdapter extends BaseAdapter {
	private Context context;
	private List<StateItem> states;


	public StatePickerAdapter(Context context, List<StateItem> states){
		this.context = context;
		this.states = states;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from the context's system service on every getView call instead
		// of being kept in a field.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = convertView;
		final StatePickerViewHolder holder;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.template_statepicker, null);
			holder = new StatePickerViewHolder();
			holder.nameView = rowView.findViewById(R.id.textView_countryName);
			rowView.setTag(holder);

		} else {
			holder = (StatePickerViewHolder) rowView.getTag();
		}
		final StateItem state = states.get(position);
		holder.nameView.setText(state.getStateName());
		// A new listener is set on every bind and replaces the one left from the row's previous
		// position.
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewAddressActivity.stateDialog.dismiss();
				// The name is read from states at click time, so a list swapped in by setStates
				// after binding affects what gets written.
				NewAddressActivity.stateField.setText(states.get(position).getStateName());
			}
		});
		return rowView;
	}
	
	
	/**
	 * The list is replaced without calling notifyDataSetChanged, so the caller must notify the
	 * adapter for the rows to change.
	 */
	public void setStates(List<StateItem> states) {
		this.states = states;
	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class StatePickerViewHolder {
		FontTextView nameView;
	}
}
