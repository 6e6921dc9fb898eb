/*
 * Shows sub-collection names as chips in a RecyclerView and tints each chip's background with the
 * configured sub-collection colour. onBindViewHolder sets the name and recolours the text view's
 * existing background drawable. setSubCollections only replaces the list, so the caller must
 * notify the adapter before the new names appear.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.SubCollection;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SubCollectionAdapter extends RecyclerView.Adapter<SubCollectionAdapter.SubCollectionViewHolder> {

    private List<SubCollection> subCollections = new ArrayList<>();
    Context context;

    public SubCollectionAdapter(Context context, List<SubCollection> subCollections){
        this.subCollections = subCollections;
        this.context = context;
    }

    @NonNull
    @Override
    public SubCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subcollection_lists,
                viewGroup, false);
        return new SubCollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCollectionViewHolder productViewHolder, int i) {

        productViewHolder.textView.setText(subCollections.get(i).getName());
        // The cast requires the text view's background to be a GradientDrawable, such as a shape
        // drawable set in the layout. Any other background type throws ClassCastException here.
        GradientDrawable shape = (GradientDrawable) productViewHolder.textView.getBackground();
        // The colour string must be in a form Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB. Otherwise it throws IllegalArgumentException during the bind.
        shape.setColor(Color.parseColor(AppConfig.SUB_COLLECTION_COLOR));

    }

    @Override
    public int getItemCount() {
        // The count always reads the current list, so after setSubCollections it reflects the new
        // list once the adapter is notified.
        return subCollections.size();
    }

    public void setSubCollections(List<SubCollection> subCollections) {
        this.subCollections = subCollections;
    }

    public class SubCollectionViewHolder extends RecyclerView.ViewHolder {
        FontTextView textView;
        RelativeLayout container;

        public SubCollectionViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.sub_colection_text);
            container = v.findViewById(R.id.rel_head);
        }
    }

}
