/*
 * Lists saved search keywords. Tapping a row's image button hands that keyword to either a
 * SearchFragment or the hosting SearchActivity, depending on the flag given to the constructor.
 * With the flag set and a null fragment, the tap does nothing. With the flag clear, the context
 * must be a SearchActivity; a failed cast is caught and printed. Each inflated row keeps its
 * KeywordHolder in the view tag for reuse.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.ks.kshopy.R;
import com.qualaro.model.SearchKeyword;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.fragment.SearchFragment;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SearchKeyword> keywords;
    private Context context;
    private boolean fromFragment;
    SearchFragment fragment;

    /**
     * Instantiates a new Search keyword adapter.
     *
     * @param context         the context
     * @param items           the items
     * @param fragmentkeyword whether the adapter is used by the search fragment
     * @param fragment        the fragment
     */
    public SearchKeywordAdapter(Context context, List<SearchKeyword> items, boolean fragmentkeyword, SearchFragment fragment) {
        inflater = LayoutInflater.from(context);
        keywords = items;
        this.context = context;
        fromFragment = fragmentkeyword;
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final KeywordHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subscribed, null);
            mViewHolder = new KeywordHolder();
            mViewHolder.keywordText = convertView.findViewById(R.id.key_text);
            mViewHolder.unsubscribeButton = convertView.findViewById(R.id.imgUnSubscribe);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (KeywordHolder) convertView.getTag();
        }
        mViewHolder.keywordText.setText(keywords.get(position).getKeyword());
        // The listener is replaced on every bind so a recycled row reports its current position.
        // The keyword itself is read only when the button is tapped.
        mViewHolder.unsubscribeButton.setOnClickListener(view -> searchKeyword(position, view));

        return convertView;
    }

    /**
     * Search keyword.
     *
     * @param position the position
     * @param view     the view
     */
    private void searchKeyword(final int position, View view) {
        try {

            // The fragment flag picks the receiver; the activity path casts the adapter's context.
            if (fromFragment) {
                if (fragment != null)
                    fragment.onKeywordSelected(keywords.get(position).getKeyword());
            } else
                ((SearchActivity) context).onKeywordSelected(keywords.get(position).getKeyword());

            // Logged after the handler returns, so the log is skipped if the handler throws.
            Log.d("Print key .... ", keywords.get(position).getKeyword());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    /**
     * The type Keyword holder.
     */
    public static class KeywordHolder {
        /**
         * The Keyword text.
         */
        FontTextView keywordText;
        /**
         * The Unsubscribe button.
         */
        AppCompatImageView unsubscribeButton;
    }

}
