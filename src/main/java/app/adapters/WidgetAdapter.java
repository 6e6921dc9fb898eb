/*
 * Shows a vertical list of product widgets. Each row has a translated title and its own horizontal
 * RecyclerView of the widget's products, driven by a new RecentlyViewedAdapter. The source string
 * passes unchanged to every nested adapter. A null widget list gives zero rows.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.CartProduct;
import sb.LocalizationHelper;

import java.util.ArrayList;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetHolder> {

    private ArrayList<CartProduct.Widget> widgets;
    /**
     * These hold only the adapter and products from the latest bind; each row's RecyclerView keeps
     * its own adapter.
     */
    RecentlyViewedAdapter productAdapter;
    ArrayList<CartProduct> widgetProducts;
    String source;
    private Context context;

    public WidgetAdapter(Context context, ArrayList<CartProduct.Widget> items, String source) {
        widgets = items;
        this.context = context;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(WidgetAdapter.WidgetHolder holder, int position) {
        widgetProducts = widgets.get(position).getWidgetProductList();
        holder.widgetTitle.setText(widgets.get(position).getWidget_title());
        // Overwrites the plain title from the line above with the translation for the widget's
        // key, passing the raw title as the second argument.
        holder.widgetTitle.setText(LocalizationHelper.translate(widgets.get(position).getTranslate_key(),
                widgets.get(position).getWidget_title()));
        holder.widgetTitle.setTypeface(AppConfig.TYPEFACE_BOLD);

        // A new nested adapter and layout manager are built on every bind, so a row that scrolls
        // back into view rebuilds its products and starts its horizontal list from the beginning.
        productAdapter = new RecentlyViewedAdapter(context, widgetProducts, source);
        holder.widgetList.setHasFixedSize(true);

        holder.widgetList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.widgetList.setAdapter(productAdapter);
    }

    @Override
    public WidgetAdapter.WidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_widget_product_adapter, parent, false);
        return new WidgetAdapter.WidgetHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before widgets exist.
        if (widgets == null)
            return 0;
        else
            return widgets.size();
    }

    public static class WidgetHolder extends RecyclerView.ViewHolder {

        TextView widgetTitle;

        RecyclerView widgetList;

        public WidgetHolder(View itemView) {
            super(itemView);
            widgetTitle = itemView.findViewById(R.id.widgetTitle);
            widgetList = itemView.findViewById(R.id.rvWidgetList);
        }
    }

}
