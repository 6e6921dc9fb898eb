package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.widget.other.FontTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows title/value pairs such as SKU or weight. Each map is read by its "Title" and "Value" keys,
 * and a missing key gives null, which shows as empty text.
 */
public class ExtraDetailsAdapter extends RecyclerView.Adapter<ExtraDetailsAdapter.ExtraDetailsHolder> {

    private ArrayList<HashMap<String, String>> details;
    Context context;

    /**
     * Simple constructor for initialization.
     *
     * @param context    The context of app.
     * @param productDic The ArrayList<HashMap> of extra details such as SKU, weight, etc.
     */
    public ExtraDetailsAdapter(Context context, ArrayList<HashMap<String, String>> productDic) {
        details = productDic;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ExtraDetailsAdapter.ExtraDetailsHolder holder, int position) {
        DecimalFormat format = new DecimalFormat("##.###");
        // Typefaces are set on every bind so that recycled holders always use the app-wide bold
        // font for titles and the default font for values.
        holder.titleText.setTypeface(AppConfig.TYPEFACE_BOLD);
        holder.valueText.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        holder.titleText.setText(details.get(position).get("Title"));
        holder.valueText.setText(details.get(position).get("Value"));
    }

    @Override
    public ExtraDetailsAdapter.ExtraDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but with attachToRoot false. This applies the row's
        // layout params and leaves the attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_extra_details, parent, false);
        return new ExtraDetailsHolder(v);
    }

    /**
     * Returns the size of ArrayList.
     *
     * @return size of ArrayList.
     */
    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * This class contains layout items of recycler view.
     */
    public class ExtraDetailsHolder extends RecyclerView.ViewHolder {
        /**
         * The Title text.
         */
        FontTextView titleText;
        /**
         * The Value text.
         */
        FontTextView valueText;

        /**
         * Simple constructor for binding view.
         *
         * @param itemView The view
         */
        public ExtraDetailsHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.desc_title);
            valueText = itemView.findViewById(R.id.desc_value);
        }
    }

}
