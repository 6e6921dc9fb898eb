/*
 * Shows product search suggestions, each with a name, a formatted price, an image and an
 * add-to-cart button, capped at three rows while limited is true. The constructor starts with an
 * empty list whatever items it receives; setProducts supplies the real list, and setLimited
 * toggles the cap and redraws. The add-to-cart button appears only when a BoxLogicSettings flag is
 * on. Tapping it either opens ProductDetailsActivity or, for products with the plus/minus view,
 * adds the product to CartStore or raises its cart quantity by one, with a translated toast.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.kshopy.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import j6.EventKeys;
import j6.EventTracker;
import k6.PageType;
import sb.AppUtils;
import sb.CartEvents;
import sb.LocalizationHelper;
import sb.PriceFormatter;
import t9.ContextProvider;
import z6.CartStore;
import z6.ClickHelper;

public class SearchSuggestionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CartProduct> products;
    /**
     * While true, getCount reports at most three products.
     */
    boolean limited = true;
    private Context context;

    private Activity activity;

    /**
     * Instantiates a new Search suggestion adapter.
     *
     * @param context       the context
     * @param items         the items
     * @param fragmentPanel the fragment panel
     */
    public SearchSuggestionAdapter(Context context, List<CartProduct> items, Activity fragmentPanel) {
        inflater = LayoutInflater.from(context);
        products = new ArrayList<>();
        this.context = context;
        activity = fragmentPanel;
    }

    /**
     * Calls notifyDataSetChanged so the visible rows grow or shrink at once; setProducts does not.
     */
    public void setLimited(Boolean limited) {
        this.limited = limited;
        notifyDataSetChanged();
    }

    /**
     * For example, 7 products give 3 rows while limited and 7 after setLimited(false); 2 products
     * give 2 either way.
     */
    @Override
    public int getCount() {
        if (limited)
            return Math.min(products.size(), 3);
        else
            return products.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchSuggestionAdapter.SuggestionHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_search_suggestion, null);
            mViewHolder = new SearchSuggestionAdapter.SuggestionHolder();
            mViewHolder.productName = convertView.findViewById(R.id.suggestion_product_textview);
            mViewHolder.priceText = convertView.findViewById(R.id.price_text);
            mViewHolder.productImage = convertView.findViewById(R.id.suggestion_product_imageview);
            mViewHolder.addToCartButton = convertView.findViewById(R.id.ivSearchProductAddToCart);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SearchSuggestionAdapter.SuggestionHolder) convertView.getTag();
        }

        try {
            mViewHolder.productName.setText(products.get(position).getName());
            mViewHolder.priceText.setText(PriceFormatter.format(products.get(position).getSellingPrice()));
            // A malformed ACCENT_COLOR makes parseColor throw. The outer catch then reports it and
            // skips the visibility and button setup below, but not the image load.
            mViewHolder.priceText.setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR));

            if (products.get(position).isShowPrice())
                mViewHolder.priceText.setVisibility(View.VISIBLE);
            else
                mViewHolder.priceText.setVisibility(View.GONE);

            // Applied after isShowPrice so it overrides it. INVISIBLE keeps the price's space in
            // the layout.
            if (BoxLogicSettings.lockedRouteHidePrice)
                mViewHolder.priceText.setVisibility(View.INVISIBLE);

            // Without the flag, no listener is attached and the button keeps whatever visibility
            // it already had.
            if (BoxLogicSettings.findifyEnabled) {
                mViewHolder.addToCartButton.setVisibility(View.VISIBLE);
                mViewHolder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Products without the plus/minus view go to the details screen with
                            // their id under the "productID" extra instead of being added here.
                            if (!products.get(position).isEnablePlusMinusView()) {
                                Intent intent = new Intent(context, ProductDetailsActivity.class);
                                intent.putExtra("productID", products.get(position).getProductID());
                                AppUtils.openIntent(intent, context);
                            } else {
                                // The stock check counts from what the cart holds, not from
                                // what this list added before.
                                ClickHelper clickHelper = new ClickHelper(context);
                                // Syncing the quantity first means incrementQuantity is tried from
                                // the cart amount: with 2 in the cart it tries 3. If it returns
                                // false, the limit-reached toast is shown instead.
                                products.get(position).quantity = CartStore.getCartQuantity(products.get(position), clickHelper);
                                if (products.get(position).incrementQuantity()) {
                                    if (CartStore.isInCart(products.get(position), clickHelper)) {
                                        // For an item already in the cart, the quantity is set
                                        // again to the cart quantity plus one and written back.
                                        // That number fills the {{quantity}} placeholder in the
                                        // translated message.
                                        products.get(position).quantity = CartStore.getCartQuantity(products.get(position), clickHelper) + 1;
                                        CartStore.updateCartProduct(products.get(position));
                                        String message = context.getString(R.string.toast_cart_quantity_message);
                                        message = LocalizationHelper.translate(ContextProvider.INSTANCE.getCartQuantityMessageKey(), message);
                                        message = message.replace("{{quantity}}", products.get(position).getQuantity().toString());
                                        AppUtils.showToast(context, message);
                                    } else {
                                        // A new item starts at 1 before addToCart. Only this
                                        // branch logs the add-to-cart event with the search page
                                        // type, calls onCartChanged with the activity, and fires
                                        // CartEvents.onProductAdded.
                                        products.get(position).setQuantity(1);
                                        CartStore.addToCart(products.get(position), clickHelper, context);
                                        EventTracker.INSTANCE.logEvent(EventKeys.ADD_TO_CART, EventKeys.PAGE, PageType.SEARCH.getValue());
                                        AppUtils.showToast(context, LocalizationHelper.translate(ContextProvider.INSTANCE.getProductAddedKey(),
                                                context.getString(R.string.toast_cart_product_added)));

                                        AppUtils.onCartChanged(context, activity);

                                        CartEvents.onProductAdded(products.get(position));
                                    }

                                } else
                                    AppUtils.showToast(context, LocalizationHelper.translate(ContextProvider.INSTANCE.getQuantityLimitReachedKey(),
                                            context.getString(R.string.toast_product_quantity_limit_reached)));
                            }
                        } catch (Exception ex) {
                            // Failures inside the click are reported without ending the tap
                            // handling by an uncaught exception.
                            MyApplicationKt.reportException(ex, false);
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MyApplicationKt.reportException(ex, false);
            ex.printStackTrace();
        }

        try {
            // Runs in its own try so the image still loads when the text or button setup above
            // fails.
            mViewHolder.productImage.loadImage(products.get(position).getImageUrl());
        } catch (Exception ex) {
            MyApplicationKt.reportException(ex, false);
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Sets products.
     *
     * @param tempProduct the temp product
     */
    public void setProducts(List<CartProduct> tempProduct) {
        // Swaps the list without notifying; getCount applies the cap to whatever list is set.
        this.products = tempProduct;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The type Suggestion holder.
     */
    public static class SuggestionHolder {
        /**
         * The Product name.
         */
        FontTextView productName;
        /**
         * The Price text.
         */
        FontTextView priceText;
        /**
         * The Product image.
         */
        QualaroImageView productImage;

        /**
         * The Add to cart button.
         */
        ImageView addToCartButton;

    }

}
