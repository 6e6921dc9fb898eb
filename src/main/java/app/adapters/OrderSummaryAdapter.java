/*
 * Fills the rows of an order summary list from cart products. Each row shows a name, a quantity, a
 * localized quantity label, a price and a thumbnail that Glide loads with fixed request options.
 * The caller must pass the list through setItems before the list view asks for rows, because
 * getCount, getItem and getView all read that list directly. getView reuses inflated rows through
 * a holder kept in the view tag. When both box-logic flags are on, the row whose product ID
 * matches the configured box product gets its own background colour and may show a free label
 * instead of its price.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ks.kshopy.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

import sb.AppUtils;
import sb.LocalizationHelper;
import sb.PriceFormatter;

import t9.AppContextHolder;
import t9.ContextProvider;

/**
 * Order Summary Custom Adapter
 */
public class OrderSummaryAdapter extends BaseAdapter {

    private List<CartProduct> items;
    
    private Context context;

    private LayoutInflater inflater;

    public OrderSummaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is replaced and notifyDataSetChanged is not called, so an attached
     * list view shows the new items only after the caller notifies the adapter.
     */
    public void setItems(List<CartProduct> items) {
        this.items = items;
    }

    /**
     * ViewHolder class
     */
    static class OrderSummaryViewHolder {
        FontTextView nameView;
        FontTextView quantityView;
        FontTextView priceView;
        QualaroImageView image;
        FontTextView quantityLabelView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final OrderSummaryViewHolder holder;
        if (rowView == null) {
            // With a null parent, the layout attributes on the row's root are not applied, and the
            // list view gives the row its default layout parameters.
            rowView = inflater.inflate(R.layout.template_order_summary, null);
            holder = new OrderSummaryViewHolder();
            holder.nameView = rowView.findViewById(R.id.item_name_textview);
            holder.quantityView = rowView.findViewById(R.id.item_quantity_textview);
            holder.priceView = rowView.findViewById(R.id.item_price_textview);
            holder.image = rowView.findViewById(R.id.item_imageview);
            holder.quantityLabelView = rowView.findViewById(R.id.tvQuantityText);
            // The holder is stored in the tag, so a recycled convertView skips all five
            // findViewById lookups on later binds.
            rowView.setTag(holder);

        } else {
            holder = (OrderSummaryViewHolder) rowView.getTag();
        }
        CartProduct item = items.get(position);
        holder.nameView.setText(item.getName());
        // The price setup sits in a try block. If it fails, for example on a colour string that
        // parseColor rejects or on a missing box product, the error is printed and the row still
        // gets its quantity, label and image.
        try {
            // A recycled row loses the box product's highlight colour.
            rowView.setBackground(null);
            // Both flags must be true. Otherwise every row, the box product's included, takes the
            // plain selling price in the outer else branch.
            if (BoxLogicSettings.boxLogicEnabled && BoxLogicSettings.boxLogicAndroidEnabled) {

                // The box product's row shows the free text when showFreeEnabled is set, and its
                // selling price otherwise.
                if (item.getProductID().equals(BoxLogicSettings.boxProduct.productID)) {
                    rowView.setBackgroundColor(Color.parseColor(BoxLogicSettings.boxLogicProductBgColor));
                    if (BoxLogicSettings.showFreeEnabled) {
                        holder.priceView.setText(LocalizationHelper.getLocalizedString(AppContextHolder.INSTANCE.getBoxLogicFreeTextKey(), context.getString(R.string.box_logic_product_free_text)));
                    } else {
                        holder.priceView.setText(PriceFormatter.formatPrice(item.getSellingPrice()));
                    }
                } else {
                    holder.priceView.setText(PriceFormatter.formatPrice(item.getSellingPrice()));
                }
            } else {
                holder.priceView.setText(PriceFormatter.formatPrice(item.getSellingPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is outside any try block, so a null quantity throws out of getView.
        holder.quantityView.setText(item.getQuantity().toString());
        // The label is set again on every bind. It is looked up by a key from ContextProvider, and
        // the bundled resource string is passed along with that key.
        holder.quantityLabelView.setText(LocalizationHelper.getLocalizedString(ContextProvider.INSTANCE.getQuantityLabelKey(), context.getResources().getString(R.string.quantity_label)));
        try {
            // The image is scaled to fit inside a 75 dp square and cached on disk under
            // DiskCacheStrategy.ALL. It loads at high priority and is shown without a fade or an
            // extra transform, with the placeholder filling the slot until it arrives.
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .override(AppUtils.dpToPx(75.0), AppUtils.dpToPx(75.0))
                    .placeholder(AppUtils.getPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            holder.image.loadImage(item.getImageUrl(), options);
        } catch (Exception e) {
            // A failure while building or starting the image load is logged and printed, and the
            // row is still returned with its text filled in.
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
        // The position doubles as the item ID, so IDs are not stable when the list changes.
        return position;
    }
}
