/*
 * Lists product specifications as name and value rows, rendering each value as HTML so markup in
 * it shows formatted. The list is null until setItems is called, and getCount, getItem and getView
 * all read it. Each inflated row keeps its SpecificationHolder in the view tag, so the two text
 * views are looked up once per row view.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ks.kshopy.R;
import com.qualaro.model.Specification;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SpecificationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Specification> items;

    /**
     * Initialize with context.
     *
     * @param context the context
     */
    public SpecificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final SpecificationAdapter.SpecificationHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.template_specifications, null);
            mViewHolder = new SpecificationAdapter.SpecificationHolder();
            mViewHolder.specName = view.findViewById(R.id.spec_name_textview);
            mViewHolder.specValue = view.findViewById(R.id.spec_value_textview);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (SpecificationAdapter.SpecificationHolder) view.getTag();
        }

        Specification spec = items.get(position);
        mViewHolder.specName.setText(spec.getName());

        // FROM_HTML_MODE_COMPACT needs API 24 (N). Older devices use the single-argument fromHtml,
        // which may space block elements differently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mViewHolder.specValue.setText(Html.fromHtml(spec.getValue(), Html.FROM_HTML_MODE_COMPACT));
        else
            mViewHolder.specValue.setText(Html.fromHtml(spec.getValue()));

        return view;
    }

    /**
     * Sets items.
     *
     * @param tempList the temp list
     */
    public void setItems(List<Specification> tempList) {
        // Replaces the reference only; the caller must call notifyDataSetChanged to redraw.
        this.items = tempList;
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
        // The position is the id, so ids are not stable across setItems.
        return position;
    }

    static class SpecificationHolder {
        FontTextView specName, specValue;
    }

}
