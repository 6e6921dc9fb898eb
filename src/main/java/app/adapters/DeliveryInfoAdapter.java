/*
 * Lists delivery messages, each row showing the message text with a green check or a red cross
 * depending on isAvailable. The message list starts null, so setItems must run before the list
 * view asks for getCount, getItem or getView. Each inflated row keeps its DeliveryHolder in the
 * view tag, so findViewById runs only once per row view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.kshopy.R;
import com.qualaro.model.DeliveryMessage;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DeliveryInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DeliveryMessage> messages;
    private Context context;

    /**
     * Initialize with context.
     *
     * @param context the context
     */
    public DeliveryInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final DeliveryInfoAdapter.DeliveryHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.template_delivery_info, null);
            mViewHolder = new DeliveryInfoAdapter.DeliveryHolder();
            mViewHolder.deliveryText = view.findViewById(R.id.delivery_text);
            mViewHolder.availableIcon = view.findViewById(R.id.available_img);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (DeliveryInfoAdapter.DeliveryHolder) view.getTag();
        }

        mViewHolder.deliveryText.setText(messages.get(position).getMessage());

        // Both branches set a drawable, so a recycled row never shows the previous message's icon.
        if (messages.get(position).isAvailable())
            mViewHolder.availableIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done_green));
        else
            mViewHolder.availableIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close_red));

        return view;
    }

    /**
     * Sets items.
     *
     * @param tempList the temp list
     */
    public void setItems(List<DeliveryMessage> tempList) {
        // Only replaces the reference; the caller must call notifyDataSetChanged for an attached
        // list to redraw.
        this.messages = tempList;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setItems.
        return position;
    }

    /**
     * Holds the two child views found at inflation so rebinding skips the lookup.
     */
    static class DeliveryHolder {
        /**
         * The Delivery text.
         */
        FontTextView deliveryText;
        /**
         * The Available icon.
         */
        ImageView availableIcon;
    }

}
