/*
 * Shows recently viewed products in a RecyclerView as cards with a name, a price and an image. A
 * tap on a card posts a "clicked" event to the cross-sell event endpoint and then opens the
 * product details screen. onBindViewHolder fills the card and installs the click listener. The
 * listener reads the current cart product IDs through CartStore with the shared ClickHelper, picks
 * which customer ID to send, calls sendClickEvent and then starts the activity. sendClickEvent
 * builds a JSON body and a signed Authorization header and hands both to ApiClient.post, whose
 * callback passes only successful responses on to AppUtils.handleEventResponse.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.CartProduct;
import com.qualaro.model.SessionManager;
import com.qualaro.robin.activity.ProductDetailsActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import ob.DeviceIdProvider;
import ob.ImageLoader;

import org.json.JSONObject;

import rb.ApiCallback;
import rb.ApiClient;

import sb.AppUtils;
import sb.PriceFormatter;

import z6.CartStore;
import z6.ClickHelper;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.RecentlyViewedViewHolder> {

    ArrayList<CartProduct> products;
    Context context;
    /**
     * This is created in onCreateViewHolder and replaced each time a new holder is made, so every
     * click listener uses the most recently created helper. It is set before any bind, and so
     * before any click.
     */
    ClickHelper clickHelper;
    String pageType;
    /**
     * This is filled in again on every tap and used only in that tap's event payload.
     */
    String cartProductIds;

    /**
     * The list is held by reference, so changes the caller makes appear on the next bind once the
     * adapter is notified.
     */
    public RecentlyViewedAdapter(Context context, ArrayList<CartProduct> products, String pageType) {
        this.products = products;
        this.context = context;
        this.pageType = pageType;
    }


    @NonNull
    @Override
    public RecentlyViewedAdapter.RecentlyViewedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated against the parent with attachToRoot false, so its layout params
        // come from the RecyclerView, which then adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_single_widget_adapter, viewGroup, false);

        clickHelper = new ClickHelper(context);
        return new RecentlyViewedAdapter.RecentlyViewedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentlyViewedAdapter.RecentlyViewedViewHolder recentlyViewedViewHolder, int i) {
        final CartProduct cartProduct = products.get(i);
        recentlyViewedViewHolder.titleView.setText(cartProduct.getName());
        recentlyViewedViewHolder.titleView.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        recentlyViewedViewHolder.priceView.setText(PriceFormatter.formatPrice(cartProduct.getSellingPrice()));
        recentlyViewedViewHolder.priceView.setTypeface(AppConfig.TYPEFACE_BOLD);
        // CENTER_CROP fills the image slot and crops the edges, while FIT_CENTER shows the whole
        // image inside the slot. A failure here is only printed, and binding continues.
        try {
            // If product image aspect is fill
            if (AppConfig.PRODUCT_IMG_ASPECT_FILL)
                recentlyViewedViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else
                recentlyViewedViewHolder.imageView
                        .setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.INSTANCE.loadProductImage(recentlyViewedViewHolder.imageView, cartProduct.getImageUrl(), context);

        // The lambda captures the bound index i. When a holder is re-bound to another position, it
        // gets a new listener with the new index.
        recentlyViewedViewHolder.itemView.setOnClickListener(v -> {
            // The product is looked up again at click time
            CartProduct clickedProduct = products.get(i);
            cartProductIds = CartStore.getCartProductIds(clickHelper);
            try {
                // Only a tagged product with a signed-in user sends that user's ID. An untagged
                // product, or a tagged one with no current user, sends an empty customer ID.
                if (clickedProduct.getEvent_tag()) {
                    if (SessionManager.getCurrentUser() != null) {
                        sendClickEvent(context, clickedProduct.getProductID(), SessionManager.getCurrentUser().id, cartProductIds);
                    } else {
                        sendClickEvent(context, clickedProduct.getProductID(), "", cartProductIds);
                    }
                } else {
                    sendClickEvent(context, clickedProduct.getProductID(), "", cartProductIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is reached even if sending the event throws inside the try block above, so
            // navigation goes ahead whether or not the event was sent.
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            // The details screen receives a fixed source label, the product ID and the product's
            // event tag flag.
            intent.putExtra("source", "Recently Viewed");
            intent.putExtra("productID", clickedProduct.getProductID());
            intent.putExtra("eventTag", clickedProduct.getEvent_tag());
            AppUtils.openActivity(intent, context);
        });
    }

    public static class RecentlyViewedViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView priceView;
        protected ImageView imageView;

        public RecentlyViewedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.productTitle);
            priceView = itemView.findViewById(R.id.productSellingPrice);
            imageView = itemView.findViewById(R.id.productImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before any data exists
        // and no bind happens.
        return products != null ? products.size() : 0;
    }


    /**
     * pageType comes from the constructor and is sent unchanged. customerId is an empty string
     * when no user ID applies.
     */
    public void sendClickEvent(Context context, String productId, String customerId, String cartProductIds) {
        try {
            // The timestamp is formatted with the device's default locale and time zone, so its
            // text differs from one device to another.
            String triggeredAt = DateFormat.getDateTimeInstance().format(new Date());
            String url = AppConfig.BASE_API_URL + "/v4/cross-sell/eventapi?appid=" + AppConfig.APP_ID;
            JSONObject requestObj = new JSONObject();
            JSONObject headersObj = new JSONObject();
            // The token is built from the full URL, app ID query included, so the header is tied
            // to this exact request URL.
            headersObj.put("Authorization", AppUtils.toAuthHeader(AppUtils.buildAuthToken(url)));
            requestObj.put("appid", AppConfig.APP_ID);
            requestObj.put("eventtype", "clicked");
            requestObj.put("productid", productId);
            requestObj.put("pagetype", pageType);
            requestObj.put("cartproductids", cartProductIds);
            requestObj.put("deviceid", DeviceIdProvider.getDeviceId(context));
            requestObj.put("customerid", customerId);
            requestObj.put("triggeredat", triggeredAt);


            // Only a successful response is passed on. onFailure is empty, so a failed post leaves
            // no trace.
            ApiClient.post(url, requestObj, headersObj, new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    AppUtils.handleEventResponse(context, response);
                }

                @Override
                public void onFailure(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
