package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.EventParameter;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

/**
 * Shows each event parameter as a name/value row. The list passed in is kept, not copied, so later
 * changes to it show up only after a notify call on this adapter.
 */
public class EventAnalyticsAdapter extends RecyclerView.Adapter<EventAnalyticsAdapter.EventAnalyticsHolder> {

    private ArrayList<EventParameter> analytics;
    Context context;

    /**
     * Simple constructor for initialization.
     *
     * @param analytics List of analytics
     * @param context    The context of app.
     */
    public EventAnalyticsAdapter(ArrayList<EventParameter> analytics, Context context) {
        this.analytics = analytics;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(EventAnalyticsAdapter.EventAnalyticsHolder holder, int position) {
        EventParameter item = analytics.get(position);

        holder.nameText.setText(item.getName());
        holder.valueText.setText(item.getValue());
    }

    @Override
    public EventAnalyticsAdapter.EventAnalyticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_analytics, parent, false);
        return new EventAnalyticsHolder(v);
    }

    /**
     * Returns the size of ArrayList.
     *
     * @return size of ArrayList.
     */
    @Override
    public int getItemCount() {
        // The list must not be null, since it is read directly here.
        return analytics.size();
    }

    /**
     * This class contains layout items of recycler view.
     */
    public static class EventAnalyticsHolder extends RecyclerView.ViewHolder {
        /**
         * The name and value texts.
         */
        public FontTextView nameText, valueText;

        /**
         * Simple constructor for binding view.
         *
         * @param itemView The view
         */
        public EventAnalyticsHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            valueText = itemView.findViewById(R.id.tvValue);
        }
    }

}
