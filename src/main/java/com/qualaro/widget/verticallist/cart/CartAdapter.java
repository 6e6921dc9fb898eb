/*
 * Binds a list of cart lines to rows of an Android list, so the user can change quantities with
 * plus and minus buttons or by typing, and can view or remove a line from a popup menu. getView
 * inflates or recycles a row through a ViewHolder. It fills in the name, attributes, prices, image
 * and delivery message, and applies read-only, customizer and box modes taken from static
 * settings. Each quantity change follows one path: adjust the CartProduct, reprice through
 * refreshPricesAndNotify (updateSellingPrice, then CartStore.updateProduct), redraw with
 * notifyDataSetChanged, and report to the CartActionListener. The adapter keeps and mutates the
 * lists handed to setData, and the listener must be set before any row is bound.
 */
package com.qualaro.widget.verticallist.cart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.ks.kshopy.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.CartProduct;
import com.qualaro.model.ProductVariant;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import n6.KartRocketPriceHelper;
import n6.MinMaxifyHelper;
import n6.QuantityBreakHelper;

import sb.AppUtils;
import sb.LocalizationHelper;
import sb.CartAnalytics;
import sb.PriceFormatter;

import t9.AppContextHolder;
import t9.ContextProvider;

import q9.HiddenAttributeHelper;
import z6.CartStore;

/**
 * A BaseAdapter whose row views, quantity handlers and price refresh all read and write the same
 * cartItems list.
 */
public class CartAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Needed by the min/max helpers and for the keyboard lookup on Done; it stays null until
     * setData is called.
     */
    private Activity activity;
    private CartActionListener listener;
    /**
     * The lines shown as rows, indexed by row position; quantities and prices are written back
     * into these same objects.
     */
    private List<CartProduct> cartItems;
    /**
     * The product catalogue searched when repricing a line; it stays null until setData is called.
     */
    private List<CartProduct> allProducts;

    /**
     * Callbacks to the hosting screen; the adapter never removes lines itself and leaves removal
     * to onRemoveItem or onBoxProductRemoveRequested.
     */
    public interface CartActionListener {
        void onRemoveItem(CartProduct product, int position);
        /**
         * The type argument is "Increment", "Decrement" or an empty string when an increment was
         * refused.
         */
        void onQuantityChanged(List<CartProduct> items, int position, String type);
        void onItemsUpdated(List<CartProduct> items);
        void onViewProduct(CartProduct product);
        void onBoxProductRemoveRequested();
    }

    /**
     * Starts with an empty list, so getCount returns 0 until setData supplies real lines.
     */
    public CartAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        context = c;
        cartItems = new ArrayList<>();
    }

    /**
     * Stores the references as given, so later edits made by the adapter show up in the caller's
     * lists; it does not notify, so the caller must trigger a redraw.
     */
    public void setData(List<CartProduct> items, List<CartProduct> allProds, Activity activity) {
        this.cartItems = items;
        this.allProducts = allProds;
        this.activity = activity;
    }

    /**
     * Builds the row for one cart line, reusing convertView when it carries a ViewHolder tag;
     * per-line work is wrapped in try blocks so a bad field logs an error and the row is still
     * returned.
     */
    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        final CartProduct cartProduct = cartItems.get(position);
        // Created on every call and captured by the plus and minus handlers bound below, which
        // share them.
        final AtomicBoolean isIncdecItemCountInProgress = new AtomicBoolean(false);
        final AtomicInteger clickCount = new AtomicInteger(1);

        // Hidden lines get an untagged blank view, which is why a recycled view with no tag is
        // inflated afresh below rather than cast to a ViewHolder.
        if (cartProduct.hiddenProduct) {
            return inflater.inflate(R.layout.template_blank, parent, false);
        }

        final ViewHolder holder;
        View view;

        // Listeners attached in this branch live as long as the view; only the bind section after
        // the branch runs on every call.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.template_cart, null);

            holder.productName = view.findViewById(R.id.productName);

            holder.minusButton = view.findViewById(R.id.minus_iv);
            holder.plusButton = view.findViewById(R.id.plus_iv);

            holder.productImage = view.findViewById(R.id.productImage);
            holder.retailPrice = view.findViewById(R.id.retail_price_tv);
            holder.sellingPrice = view.findViewById(R.id.selling_price_tv);
            holder.variantTitle = view.findViewById(R.id.variant_title_tv);
            holder.shippingTime = view.findViewById(R.id.shipping_time_textview);
            holder.quantityInput = view.findViewById(R.id.quantity);
            holder.overflowButton = view.findViewById(R.id.overflow_imageview);
            view.setTag(holder);

            holder.quantityInput.setTypeface(AppConfig.TYPEFACE_DEFAULT);

            holder.zapietMessage = view.findViewById(R.id.zapiet_availability_message);

            // Aspect fill crops the image to fill the square, otherwise the whole image is fitted
            // inside it.
            if (AppConfig.CART_IMG_ASPECT_FILL) {
                holder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            try {
                // With the product customizer on, quantity controls are hidden when the row is
                // created; the bind section below only re-shows them when the customizer is off.
                if (BoxLogicSettings.productCustomizerEnabled) {
                    holder.plusButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                    holder.overflowButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!AppConfig.PLUS_MINUS_BUTTON_COLOR.isEmpty()) {
                    Drawable icon = AppCompatResources.getDrawable(context, R.drawable.circular_bg);
                    Drawable bt = DrawableCompat.wrap(icon);
                    DrawableCompat.setTint(bt, Color.parseColor(AppConfig.PLUS_MINUS_BUTTON_COLOR));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The quantity field's listeners are attached only when a row is inflated. The watcher
            // reads the line's position from the holder, which each bind updates.
            holder.quantityInput.setSelectAllOnFocus(true);
            // Tapping the field focuses it, and the focus listener then arms the text watcher.
            holder.quantityInput.setOnClickListener(v -> focusQuantityField(holder, v));

            holder.quantityInput.setOnEditorActionListener((v, actionId, event) -> 
                onQuantityEditorAction(holder, v, actionId, event));

            // The tag is a Boolean flag meaning "the user is editing"; it starts false so text set
            // while binding is ignored by the watcher.
            holder.quantityInput.setTag(false);

            holder.quantityInput.setOnFocusChangeListener((v, hasFocus) -> 
                onQuantityFocusChanged(holder, v, hasFocus));

            holder.quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Acts only while the field has focus, so setText calls from getView do
                        // not count as user input.
                        if ((boolean)holder.quantityInput.getTag()) {
                            holder.quantityInput.setCursorVisible(true);
                            // An emptied field is refilled with "1" so the parse below always has
                            // a number; this setText fires the watcher again synchronously.
                            if (holder.quantityInput.getText().length() == 0) {
                                holder.quantityInput.setText("1");
                            }
                            
                            // Uses the holder's position, not the position the row was created
                            // for, because the row may since have been rebound to another line.
                            CartProduct cartItem = cartItems.get(holder.position);
                            
                            if (holder.quantityInput.getText().length() > 0) {
                                if (BoxLogicSettings.isShippingProtectionEnabled) {
                                    CartActivity.fromShippingProtectionEnabled = true;
                                }
                                
                                // Text that is not a whole number throws here; the outer catch
                                // logs it and the line keeps its old quantity.
                                int quantity = Integer.parseInt(holder.quantityInput.getText().toString());
                                
                                // With min/max rules on, a limit alert is shown for an invalid
                                // amount, but the quantity is still handed to applyQuantity unless
                                // it exceeds stock.
                                if (BoxLogicSettings.minMaxifyEnabled) {
                                    MinMaxifyHelper minMaxifyHelper = new MinMaxifyHelper();
                                    int limitStatus = minMaxifyHelper.getLimitStatus(cartItems, cartItem, "", quantity);
                                    boolean isValid = minMaxifyHelper.isWithinLimits(limitStatus) || minMaxifyHelper.isWithinGeneralLimits(cartItems, activity, cartItem, "", quantity);
                                    
                                    if (!isValid) {
                                        minMaxifyHelper.showLimitAlert(activity);
                                    }
                                    
                                    // Over stock the quantity is clamped to the available amount,
                                    // a toast is shown and the method returns before repricing.
                                    if (quantity > cartItem.availableQuantity) {
                                        cartItem.setQuantity(cartItem.getAvailableQuantity());
                                        AppUtils.showToast(context, LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getQuantityLimitReachedText(), context.getString(R.string.toast_product_quantity_limit_reached)));
                                        return;
                                    } else {
                                        minMaxifyHelper.applyQuantity(cartItem, quantity, cartItems, activity);
                                    }
                                } else {
                                    // Without min/max rules the typed value is clamped into the
                                    // range 1 to available stock; typing 0 gives 1, and typing 12
                                    // with 10 in stock gives 10.
                                    if (quantity > cartItem.getAvailableQuantity()) {
                                        cartItem.setQuantity(cartItem.getAvailableQuantity());
                                    } else if (quantity < 1) {
                                        cartItem.setQuantity(1);
                                    } else {
                                        cartItem.setQuantity(quantity);
                                    }
                                }
                                
                                // Repricing runs before the redraw so the new row text shows the
                                // updated selling price.
                                refreshPricesAndNotify(holder.position);
                                notifyDataSetChanged();
                            }
                            
                            // Reparses the typed text rather than the stored quantity, so a value
                            // above stock is rewritten in the field; that setText fires the
                            // watcher again with the clamped number.
                            int quantity = Integer.parseInt(holder.quantityInput.getText().toString());
                            if (quantity > cartItem.getAvailableQuantity()) {
                                holder.quantityInput.setText(String.valueOf(cartItem.getAvailableQuantity().intValue()));
                            }
                            
                            // The cart-wide limit overrides the quantity already stored, for
                            // example a typed 8 with a limit of 5 stores 5 and reprices.
                            if (BoxLogicSettings.restrictCartLimitEnabled && quantity > BoxLogicSettings.restricted_cart_limit) {
                                cartItem.setQuantity(BoxLogicSettings.restricted_cart_limit);
                                refreshPricesAndNotify(holder.position);
                                notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            // Prices a line once when its row is first created; this calls the listener, so
            // setListener must come before the first bind.
            refreshPricesAndNotify(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A recycled row shows another line, so its position, click listeners and whether its
        // quantity can be typed follow each bind.
        holder.position = position;
        // Lines linked to hidden products cannot be typed into, though the buttons still work.
        holder.quantityInput.setEnabled(!cartProduct.containsHiddenProduct());
        // These handlers are replaced on every bind so they capture the row's current position and
        // line, not the ones from creation.
        holder.overflowButton.setOnClickListener(v -> showPopupMenu(holder, position, v));
        holder.minusButton.setOnClickListener(new MinusClickListener(this, position, holder, clickCount, isIncdecItemCountInProgress, cartProduct));
        holder.plusButton.setOnClickListener(v -> incrementItem(position, holder, clickCount, isIncdecItemCountInProgress, cartProduct, v));

        try {

            holder.productName.setText(cartProduct.getName());
            // Shipping time is rendered as HTML in the accent colour and hidden when empty, so a
            // recycled row does not keep another line's text.
            if (cartProduct.getShippingTime().length() > 0) {
                holder.shippingTime.setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR));
                holder.shippingTime.setText(Html.fromHtml(cartProduct.getShippingTime()));
                holder.shippingTime.setVisibility(View.VISIBLE);
            } else {
                holder.shippingTime.setVisibility(View.GONE);
            }

            // Set while the field is normally unfocused, so the watcher leaves it alone; see the
            // tag check above.
            holder.quantityInput.setText(cartProduct.getQuantity() + "");

            showCustomAttributes(cartProduct, holder);


            // The price of linked hidden products is added to both unit prices before display.
            float price = cartProduct.fetchPriceForLinkedHiddenProducts();
            // Line-item mode shows unit price times quantity; for example, a selling price of 10
            // plus 2 linked, times quantity 3, shows 36.
            if (BoxLogicSettings.showLineItemPriceInCart) {
                if (AppUtils.isCurrencyConversionEnabled()) {
                    Float convertedPrice = AppUtils.convertPrice(cartProduct.getSellingPrice() + price);
                    Float totalPrice = (convertedPrice * cartProduct.getQuantity());
                    holder.sellingPrice.setText(AppUtils.formatPrice(totalPrice.toString()));

                    Float retailPrice = AppUtils.convertPrice(cartProduct.getRetailPrice() + price);
                    Float totalRetailPrice = (retailPrice * cartProduct.getQuantity());
                    holder.retailPrice.setText(AppUtils.formatPrice(totalRetailPrice.toString()));
                } else {
                    Float totalPrice = (cartProduct.getSellingPrice() + price) * cartProduct.getQuantity();
                    holder.sellingPrice.setText(PriceFormatter.format(totalPrice));

                    Float totalRetailPrice = (cartProduct.getRetailPrice() + price) * cartProduct.getQuantity();
                    holder.retailPrice.setText(PriceFormatter.format(totalRetailPrice));
                }
            } else {
                if (AppUtils.isCurrencyConversionEnabled()) {
                    Float sellingPrice = AppUtils.convertPrice(cartProduct.getSellingPrice() + price);
                    holder.sellingPrice.setText(AppUtils.formatPrice(sellingPrice.toString()));

                    Float retailPrice = AppUtils.convertPrice(cartProduct.getRetailPrice() + price);
                    holder.retailPrice.setText(AppUtils.formatPrice(retailPrice.toString()));
                } else {
                    holder.sellingPrice.setText(PriceFormatter.format(cartProduct.getSellingPrice() + price));
                    holder.retailPrice.setText(PriceFormatter.format(cartProduct.getRetailPrice() + price));
                }
            }

            // The customizer mode overwrites the selling text with the plain unit price, without
            // the linked amount, quantity or currency conversion.
            if(BoxLogicSettings.productCustomizerEnabled)
            {
                holder.sellingPrice.setText(PriceFormatter.format(cartProduct.getSellingPrice()));
            }

            // The struck-through retail price is shown only when it is strictly above the selling
            // price, compared on raw unit prices without the linked amounts.
            if (cartProduct.getRetailPrice() <= cartProduct.getSellingPrice()) {
                holder.retailPrice.setVisibility(View.GONE);
            } else {
                holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.retailPrice.setVisibility(View.VISIBLE);
            }

            // The image is requested only for lines not yet marked loaded that have a URL, decoded
            // at 75 dp square with full disk caching.
            if (!cartProduct.getImageLoaded() && cartProduct.getImageUrl().length() > 0) {


                try {
                    RequestOptions options = new RequestOptions()
                            .override(AppUtils.dpToPx(75.0), AppUtils.dpToPx(75.0))
                            .centerInside()
                            .placeholder(AppUtils.getPlaceholderDrawable())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                            .dontAnimate()
                            .dontTransform();

                    if (context != null) {
                        holder.productImage.loadImage(cartProduct.getImageUrl(), options);
                    }
                } catch (Exception ex) {
                    MyApplicationKt.logException(ex, true);
                    ex.printStackTrace();
                }
            }

            if (BoxLogicSettings.zapietDeliveryOptionsEnabled) {
                showDeliveryOption(cartProduct, holder.zapietMessage);
            } else {
                holder.zapietMessage.setVisibility(View.GONE);
            }
        }catch(Exception e){
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
        try{
            // A READONLY line loses its controls, is stored again and has a fixed, unfocusable
            // quantity.
            if (cartProduct.getExtra_values().equals("READONLY")) {
                holder.minusButton.setVisibility(View.GONE);
                holder.plusButton.setVisibility(View.GONE);
                holder.overflowButton.setVisibility(View.GONE);
                CartStore.updateProduct(cartProduct);
                holder.quantityInput.setText(String.valueOf(cartProduct.getQuantity()));
                holder.quantityInput.setFocusable(false);
            } else if (!BoxLogicSettings.productCustomizerEnabled) {
                // Controls are re-shown here because a recycled row may have hidden them for a
                // read-only or box line.
                holder.minusButton.setVisibility(View.VISIBLE);
                holder.plusButton.setVisibility(View.VISIBLE);
                holder.overflowButton.setVisibility(View.VISIBLE);
            }
            // A recycled row loses the box product row's background colour.
            view.setBackground(null);
            // The box line is recognised by its product id matching the configured box product,
            // and gets the configured background colour.
            if (BoxLogicSettings.boxLogicEnabled && BoxLogicSettings.boxLogicAndroidEnabled && cartProduct.getProductID().equals(BoxLogicSettings.boxProduct.productID)) {
                view.setBackgroundColor(Color.parseColor(BoxLogicSettings.boxLogicProductBgColor));
                if (BoxLogicSettings.hideQtyManipulator) {
                    holder.minusButton.setVisibility(View.GONE);
                    holder.plusButton.setVisibility(View.GONE);
                    holder.overflowButton.setVisibility(View.GONE);
                    // The box quantity is derived from the other lines' weights, then written back
                    // to the line and the store, replacing whatever the user had.
                    final String qty = String.valueOf(computeBoxQuantity(cartItems));
                    cartProduct.quantity = Integer.valueOf(qty);
                    CartStore.updateProduct(cartProduct);
                    holder.quantityInput.setText(qty);
                    holder.quantityInput.setFocusable(false);
                }
                // The free-text label replaces the price text set above for the box line.
                if (BoxLogicSettings.showFreeEnabled) {
                    holder.sellingPrice.setText(LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getBoxLogicFreeText(), context.getString(R.string.box_logic_product_free_text)));

                }
            }

        }catch(Exception e){

            e.printStackTrace();
        }
        return view;
    }

    // Entry point for the minus button's click listener.
    public static void onMinusClick(CartAdapter adapter, int position, ViewHolder holder, AtomicInteger clickCount, AtomicBoolean isIncdecItemCountInProgress, CartProduct cartProduct, View view) {
        adapter.decrementItem(position, holder, clickCount, isIncdecItemCountInProgress, cartProduct, view);
    }

    /**
     * Shows a red message when the line's current delivery option (1, 2 or 0) is not allowed for
     * it, going by the conditional flag that matches that option; otherwise the message is hidden.
     */
    private void showDeliveryOption(CartProduct cartProduct, FontTextView zapietMessage) {
        try {
            // The option number is written first and then replaced by a label in each visible
            // branch; in the hidden branch it stays but is not shown.
            zapietMessage.setText(String.valueOf(cartProduct.getCurrentDeliveryOption()));
            zapietMessage.setTextColor(context.getResources().getColor(R.color.red_g));
            if (cartProduct.getCurrentDeliveryOption() == 1 && !cartProduct.isZapietConditionalDelivery()) {
                zapietMessage.setVisibility(View.VISIBLE);


                zapietMessage.setText(LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getZapietConditionalDeliveryLabel(), context.getResources().getString(R.string.cart_page_zapiet_label_conditional_delivery)));
            } else if (cartProduct.getCurrentDeliveryOption() == 2 && !cartProduct.isZapietConditionalPickup()) {
                zapietMessage.setVisibility(View.VISIBLE);
                zapietMessage.setText(LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getZapietConditionalPickupLabel(), context.getResources().getString(R.string.cart_page_zapiet_label_conditional_pickup)));
            } else if (cartProduct.getCurrentDeliveryOption() == 0 && !cartProduct.isZapietConditionalShipping()) {
                zapietMessage.setVisibility(View.VISIBLE);
                zapietMessage.setText(LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getZapietConditionalShippingLabel(), context.getResources().getString(R.string.cart_page_zapiet_label_conditional_shipping)));
            } else {
                zapietMessage.setVisibility(View.GONE);
            }
        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Chooses between removing the whole box set and removing one line; an empty list throws on
     * get(0), the exception is caught, and nothing is removed.
     */
    private void handleBoxProductRemoval(CartProduct cartProduct, int position) {
        try {
            String key =  "";
            // Only the first line's attribute names are scanned; key ends as the last name seen,
            // so it equals isBoxProduct only when that line has the attribute.
            if (cartItems.get(0).customAttributes != null) {
                for (int i = 0; i < cartItems.get(0).customAttributes.names().length(); i++) {
                    key = cartItems.get(0).customAttributes.names().get(i).toString();
                    if (key.equals("isBoxProduct")) {
                        break;
                    }
                }
            }
            // Two lines with the first marked as a box means removing either leaves only the box,
            // so the host is asked to handle the box instead.
            if (cartItems.size() == 2 && key.equals("isBoxProduct")) {
                listener.onBoxProductRemoveRequested();
            } else {
                listener.onRemoveItem(cartProduct, position);
            }
            

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the popup's view and remove items and always reports the click as consumed.
     */
    private boolean onPopupMenuItemClick(int position, MenuItem item) {
        final CartProduct product = cartItems.get(position);
        if (item.getItemId() == R.id.view_product) {
            listener.onViewProduct(product);
        } else if (item.getItemId() == R.id.remove_product) {
            // With box logic active, removal goes through the box check; the plain path redraws
            // straight after the listener call.
            if (BoxLogicSettings.boxLogicEnabled && BoxLogicSettings.boxLogicAndroidEnabled) {
                handleBoxProductRemoval(product, position);
            } else {
                listener.onRemoveItem(product, position);
                notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Builds a fresh popup anchored to the row's overflow button for each click, capturing the
     * position it was bound with.
     */
    private void showPopupMenu(ViewHolder holder, int position, View v) {
        PopupMenu popup = new PopupMenu(context, holder.overflowButton);
        popup.getMenuInflater().inflate(R.menu.menu_cart_popup, popup.getMenu());
        try {
            // A non-empty localized label replaces the title of the second menu item, the remove
            // entry in this menu.
            String removeText = LocalizationHelper.getText(AppContextHolder.INSTANCE.getRemoveProductLabel());
            if (removeText.length() > 0) {
                popup.getMenu().getItem(1).setTitle(removeText);
            }
            Menu m = popup.getMenu();
            // Each title is restyled with the default typeface and primary text colour; a failure
            // here is logged, and the menu still shows unstyled.
            for (int i = 0; i < m.size(); i++) {
                MenuItem mi = m.getItem(i);
                styleMenuTitle(mi);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(item -> onPopupMenuItemClick(position, item));
        popup.show();
    }

    /**
     * Wraps the whole title in one span, so every character gets the typeface and colour.
     */
    private void styleMenuTitle(@NonNull MenuItem menuItem) {
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        spanString.setSpan(new CustomTypefaceSpan("", AppConfig.TYPEFACE_DEFAULT, Color.parseColor(AppConfig.PRIMARY_TEXT_COLOR)), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    /**
     * Showing the cursor here pairs with hiding it on the Done action.
     */
    private static void focusQuantityField(ViewHolder holder, View view) {
        holder.quantityInput.requestFocus();
        holder.quantityInput.setCursorVisible(true);
    }

    /**
     * On Done, hides the keyboard for the focused view and consumes the action; other actions
     * return false so the system handles them.
     */
    private boolean onQuantityEditorAction(ViewHolder holder, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // If nothing in the activity has focus, the keyboard is left as it is.
            View view = activity.getCurrentFocus();
            if (view != null) {
                holder.quantityInput.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    /**
     * The tag mirrors focus, so losing focus stops the watcher from reacting to later text
     * changes.
     */
    private static void onQuantityFocusChanged(ViewHolder holder, View view, boolean hasFocus) {
        holder.quantityInput.setTag(hasFocus);
    }

    /**
     * Caches a row's views so a recycled row skips findViewById; position is rewritten on every
     * bind.
     */
    static class ViewHolder {
        FontTextView productName;
        ImageView minusButton;
        ImageView plusButton;
        QualaroImageView productImage;
        FontTextView retailPrice;
        FontTextView sellingPrice;
        FontTextView variantTitle;
        FontTextView shippingTime;
        FontEditText quantityInput;
        ImageView overflowButton;
        FontTextView zapietMessage;
        /**
         * The line index this row currently shows, read by the text watcher.
         */
        int position;
    }

    @Override
    public int getCount() {
        return cartItems.size();
    }

    @Override
    public Object getItem(int i) {
        return cartItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids shift when a line is removed.
        return i;
    }

    /**
     * Draws text in a given Typeface object and colour, which TypefaceSpan alone does not do from
     * a family name.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface typeface;
        private final int color;

        CustomTypefaceSpan(String family, Typeface type, @ColorInt int color) {
            super(family);
            typeface = type;
            this.color = color;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Colour is set only when drawing; measuring needs the typeface alone, since colour
            // does not change width.
            ds.setColor(color);
            applyTypeface(ds, typeface);
        }

        @Override
        public int getSpanTypeId() {
            return super.getSpanTypeId();
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        /**
         * Imitates a style the new typeface lacks: when the old paint was bold or italic and tf is
         * not, it adds fake bold or a -0.25 skew.
         */
        private static void applyTypeface(@NonNull Paint paint, @NonNull Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Keeps the style bits the old typeface had that tf lacks; old BOLD_ITALIC (3) with tf
            // ITALIC (2) gives 3 & ~2 = 1, so only fake bold is added.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts boxes from the total weight of all non-box lines; for example, 3 of weight 2.0 plus 1
     * of weight 0.5 gives 6.5, and with a box value of 4, ceil(1.625) gives 2.
     */
    private int computeBoxQuantity(List<CartProduct> cartItems) {
        double totalWeight = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            if (!BoxLogicSettings.boxProduct.productID.equals(cartItems.get(i).productID))
                totalWeight = totalWeight + (cartItems.get(i).quantity * cartItems.get(i).weight);
        }
        // Rounding up means any leftover weight needs a whole extra box.
        double boxes = Math.ceil(totalWeight / BoxLogicSettings.BoxlogicValue);
        String num = String.format("%.0f", boxes);
        final int number = Integer.parseInt(num);
        // A cart with no weight still gets one box rather than zero.
        return number != 0 ? number : 1;
    }

    /**
     * Lowers the line's quantity by one step, or starts removal when it is already 1, so a
     * quantity never drops to 0 here.
     */
    private void decrementItem(int position, ViewHolder holder, AtomicInteger clickCount, AtomicBoolean isIncdecItemCountInProgress, CartProduct cartProduct, View view) {
        try {
            if (BoxLogicSettings.isShippingProtectionEnabled) {
                CartActivity.fromShippingProtectionEnabled = true;
            }
            final CartProduct cartItem = cartItems.get(position);

            // Clearing the tag keeps the typing watcher from acting on this change, and
            // handleQuantityChange can stop the step by returning false.
            if (BoxLogicSettings.minMaxifyEnabled) {
                holder.quantityInput.setTag(false);
                MinMaxifyHelper minMaxifyHelper = new MinMaxifyHelper();
                final int limitStatus = minMaxifyHelper.getLimitStatus(cartItems, cartItem, "minus", 0);
                boolean isValid = minMaxifyHelper.isWithinLimits(limitStatus) || minMaxifyHelper.isWithinGeneralLimits(cartItems, activity, cartItem, "minus", 0);

                if (!isValid && cartItem.getQuantity() > 1) {
                    minMaxifyHelper.showLimitAlert(activity);
                }

                // The shared clickCount and in-progress flag from getView are passed so repeated
                // taps on this row are coordinated by the helper.
                boolean canProceed = minMaxifyHelper.handleQuantityChange(cartItem, 0, position, cartItems, "minus", clickCount, isIncdecItemCountInProgress, listener, activity);
                if (!canProceed) {
                    return;
                }
            }

            // At quantity 1 a minus tap is treated as removal, through the box check when box
            // logic is active.
            if (cartItem.getQuantity() == 1) {
                if (BoxLogicSettings.boxLogicEnabled && BoxLogicSettings.boxLogicAndroidEnabled) {
                    handleBoxProductRemoval(cartItem, position);
                } else {
                    listener.onRemoveItem(cartItem, position);
                }
            } else {
                // Later steps run only if the product reports a change: linked hidden products,
                // prices, redraw, analytics, then the listener.
                boolean isQuantityDecremented = cartItem.decrementQuantity();
                if (isQuantityDecremented) {
                    cartProduct.updateHiddenProductInDB(cartItems, CartProduct.QuantityChange.MINUS);
                    refreshPricesAndNotify(position);
                    notifyDataSetChanged();
                    CartAnalytics.trackDecrement(cartItem, context);
                    listener.onQuantityChanged(cartItems, position, "Decrement");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the line's quantity after the cart limit and min/max checks; a refused increment
     * shows a toast and notifies the listener with an empty type.
     */
    private void incrementItem(int position, ViewHolder holder, AtomicInteger clickCount, AtomicBoolean isIncdecItemCountInProgress, CartProduct cartProduct, View view) {
        try {
            if (BoxLogicSettings.isShippingProtectionEnabled) {
                CartActivity.fromShippingProtectionEnabled = true;
            }
            final CartProduct cartItem = cartItems.get(position);

            // The cart-wide limit is checked first and stops the increment before any other rule
            // runs.
            if (BoxLogicSettings.restrictCartLimitEnabled && CartStore.isCartLimitReached(cartItem)) {
                CartStore.showToast(FacebookSdk.getApplicationContext(), LocalizationHelper.getTextOrDefault(ContextProvider.INSTANCE.getCartQuantityLimitRestrictedText(), FacebookSdk.getApplicationContext().getResources().getString(R.string.toast_cart_quantity_limit_restricted)));
                return;
            }

            // An exception in the min/max checks is only printed, and the increment below still
            // goes ahead.
            try {
                if (BoxLogicSettings.minMaxifyEnabled) {
                    holder.quantityInput.setTag(false);
                    MinMaxifyHelper minMaxifyHelper = new MinMaxifyHelper();
                    final int limitStatus = minMaxifyHelper.getLimitStatus(cartItems, cartItem, "plus", 0);

                    boolean isValid = minMaxifyHelper.isWithinLimits(limitStatus) || minMaxifyHelper.isWithinGeneralLimits(cartItems, activity, cartItem, "plus", 0);
                    if (!isValid) {
                        minMaxifyHelper.showLimitAlert(activity);
                        if (BoxLogicSettings.reachedMinMaxifyMaximumGeneralLimit) {
                            return;
                        }
                    }

                    // With a purchase multiple, the step is refused when it would pass stock;
                    // quantity 4 with multiple 3 and 6 in stock gives 7 > 6, so a toast is shown.
                    if (cartItem.getMultiple() != null) {
                        if (cartItem.getQuantity() + cartItem.getMultiple() > cartItem.availableQuantity) {
                            AppUtils.showToast(context, LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getQuantityLimitReachedText(), context.getString(R.string.toast_product_quantity_limit_reached)));
                            return;
                        } else {
                            boolean canProceed = minMaxifyHelper.handleQuantityChange(cartItem, 0, position, cartItems, "plus", clickCount, isIncdecItemCountInProgress, listener, activity);
                            if (!canProceed) {
                                return;
                            }
                        }
                    } else {
                        boolean canProceed = minMaxifyHelper.handleQuantityChange(cartItem, 0, position, cartItems, "plus", clickCount, isIncdecItemCountInProgress, listener, activity);
                        if (!canProceed) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // incrementQuantity decides whether the quantity can rise; on false the line is left
            // as it was.
            boolean isQuantityIncremented = cartItem.incrementQuantity();
            if (isQuantityIncremented) {
                cartProduct.updateHiddenProductInDB(cartItems, CartProduct.QuantityChange.PLUS);
                refreshPricesAndNotify(position);
                notifyDataSetChanged();
                CartAnalytics.trackIncrement(cartItem, context);
                listener.onQuantityChanged(cartItems, position, "Increment");
            } else {
                AppUtils.showToast(context, LocalizationHelper.getTextOrDefault(AppContextHolder.INSTANCE.getQuantityLimitReachedText(), context.getString(R.string.toast_product_quantity_limit_reached)));
                listener.onQuantityChanged(cartItems, position, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the variant and attribute text under the product name, hiding the view when nothing
     * remains.
     */
    private void showCustomAttributes(@NonNull CartProduct cartProduct, @NonNull ViewHolder holder) {
        final StringBuilder attributesBuilder = new StringBuilder();
        String attributes;
        try {
            // A line whose attributes hold csrf_token shows no custom attributes at all.
            if (cartProduct.customAttributes != null && !cartProduct.customAttributes.has("csrf_token")) {
                for (int i = 0; i < cartProduct.customAttributes.names().length(); i++) {
                    String key = cartProduct.customAttributes.names().get(i).toString();
                    // Internal keys and any key starting with an underscore are never listed.
                    if (!key.equals("vjr_hidden_product") && !key.equals("vjr_hidden_products") && !key.equals("campaign_id") && !key.equals("isRoute") && !key.equals("isBoxProduct") && !key.startsWith("_")) {
                        // Keys listed in the line's hide set are skipped as well.
                        if (cartProduct.hideCustomAttributes != null && cartProduct.hideCustomAttributes.length() > 0 && HiddenAttributeHelper.INSTANCE.contains(key, cartProduct.hideCustomAttributes))
                            continue;
                        attributesBuilder.append(key);
                        attributesBuilder.append(": ");
                        attributesBuilder.append(cartProduct.customAttributes.getString(key));
                        attributesBuilder.append("\n");
                    }
                }
            }

            // The separator ^,^ in the option title becomes a new dash line, so "Red^,^Large"
            // becomes "- Red\n- Large\n".
            if (cartProduct.optionTitle.length() > 0) {
                final String optionTitle = cartProduct.getOptionTitle().replace("^,^", "\n- ");
                attributes = "- " + optionTitle + "\n";
            } else {
                attributes = "";
            }
            attributes = attributes + attributesBuilder.toString() + "\n";
            // Removes blank or whitespace-only lines, so an empty result such as "\n" becomes ""
            // and hides the view.
            String trimmedAttributes = attributes.replaceAll("(?m)^[ \t]*\r?\n", "");
            if (trimmedAttributes.length() > 0) {
                holder.variantTitle.setText(trimmedAttributes);
                holder.variantTitle.setVisibility(View.VISIBLE);
            } else {
                holder.variantTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
    }

    /**
     * Picks the line's current unit price from the platform lookup or a quantity break, never
     * above its original selling price.
     */
    private void updateSellingPrice(int position) {
        final CartProduct item = cartItems.get(position);
        float nquantitySalePrice = 0.0f;

        // On this platform the matching catalogue product supplies both the price and the line's
        // available stock.
        if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
            final CartProduct productObject = KartRocketPriceHelper.findProduct(item, allProducts);
            nquantitySalePrice = productObject.getSellingPrice();
            cartItems.get(position).availableQuantity = productObject.availableQuantity;
        } else if (BoxLogicSettings.quantityBreaksEnabled && AppConfig.STORE_PLATFORM.equals("Shopify")) {

            // A matching break variant replaces the line's option title and option string, and the
            // old title is kept in prevOptionTitle.
            final ProductVariant productVariant = QuantityBreakHelper.findVariant(allProducts, cartItems, item);
            if (productVariant != null) {
                nquantitySalePrice = productVariant.sellingPrice;
                cartItems.get(position).prevOptionTitle = item.optionTitle;
                cartItems.get(position).optionTitle = productVariant.variantTitle;
                cartItems.get(position).optionString = productVariant.variantId;
            } else {
                nquantitySalePrice = item.getOriginalSellingPrice();
            }

            // A price of -1 from the variant means no break applies, so the original price is
            // used.
            if (nquantitySalePrice == -1.0f) {
                nquantitySalePrice = item.getOriginalSellingPrice();
            }
        } else {
            nquantitySalePrice = item.getOriginalSellingPrice();
        }

        // Caps the price at the original, so a break of 18 on an original of 20 gives 18, while 22
        // gives 20.
        if (item.getOriginalSellingPrice() >= nquantitySalePrice) {
            cartItems.get(position).setSellingPrice(nquantitySalePrice);
        } else {
            cartItems.get(position).setSellingPrice(item.getOriginalSellingPrice());
        }

    }

    /**
     * Reprices, stores and reports the cart; the listener must already be set.
     */
    private void refreshPricesAndNotify(int position) {
        // With quantity breaks active, every line is repriced, since findVariant receives the
        // whole cart, not just the changed line.
        if (BoxLogicSettings.quantityBreaksEnabled && QuantityBreakHelper.isActive) {
            for (int i = 0; i < cartItems.size(); i++) {
                updateSellingPrice(i);
                CartStore.updateProduct(cartItems.get(i));
            }
            listener.onItemsUpdated(cartItems);
        } else {
            // Otherwise only the changed line is repriced and stored, but the listener still gets
            // the full list.
            updateSellingPrice(position);
            CartStore.updateProduct(cartItems.get(position));
            listener.onItemsUpdated(cartItems);
        }
    }


}
