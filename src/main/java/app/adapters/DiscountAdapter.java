/*
 * Shows quantity discounts, one text line per Discount, built from its quantity, the shop price
 * prefix and its price. The list is null until setDiscounts is called, and getCount, getItem and
 * getView all read it. Each inflated row keeps its DiscountHolder in the view tag for reuse.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ks.kshopy.R;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.Discount;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Discount> discounts;
    private Context context;

    public DiscountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiscountAdapter.DiscountHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_discount, null);
            mViewHolder = new DiscountAdapter.DiscountHolder();
            mViewHolder.descriptionText = convertView.findViewById(R.id.discount_description);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (DiscountAdapter.DiscountHolder) convertView.getTag();
        }

        // For example, quantity 3 and price 9.99 with a price prefix of "$" give "3 or more for
        // $9.99". The wording is fixed English, and the price goes in through its toString, with
        // no rounding or grouping.
        String discountText = discounts.get(position).getDiscountQuantity().toString() + " or more for "
                + BoxLogicSettings.getPriceFormat() + discounts.get(position).getDiscountPrice().toString();
        mViewHolder.descriptionText.setText(discountText);
        return convertView;
    }

    /**
     * Sets items.
     *
     * @param tempDiscounts the temp list
     */
    public void setDiscounts(List<Discount> tempDiscounts) {
        // Swaps the reference only; call notifyDataSetChanged afterwards to redraw.
        this.discounts = tempDiscounts;
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class DiscountHolder {
        FontTextView descriptionText;
    }
}
