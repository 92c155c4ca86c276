/*
 * Shows catalogue entries in a RecyclerView; each row has a title, a description, an image read
 * from the addo asset folder and a like icon. Taps go to an OnItemClickListener: tapping the image
 * opens the item, and tapping the like icon asks for a database change. load appends to the held
 * list and clearData empties it, and each redraws the whole list.
 */
package com.dalvavia.portal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LilAdapter extends RecyclerView.Adapter<LilAdapter.ViewHolder> {


    /**
     * Implemented by the host screen; both methods receive the item and its adapter position.
     */
    public interface OnItemClickListener {
        public void OnItemClick(LilInnerModel mod, int position);
        public void addToDB(LilInnerModel mod, int position);
    }

    private List<LilInnerModel> lilModelList = null;
    private Context context = null;
    private final OnItemClickListener callback;


    public LilAdapter(OnItemClickListener listener, Context context) {
        this.callback = listener;
        this.context = context;
        lilModelList = new ArrayList<>();
    }


    /**
     * Appends rather than replaces, so a caller that wants a fresh list must call clearData first.
     */
    public void load(List<LilInnerModel> list) {
        lilModelList.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the lili row layout without attaching it, leaving the attach to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lili, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mainTitle.setText(lilModelList.get(position).getModTitle());
        holder.mainDesc.setText(lilModelList.get(position).getDesc());

        try {
            // The image name comes from the entry's getImage value and is read relative to addo in
            // the assets.
            Drawable drawable = Drawable.createFromStream(context.getAssets().open("addo/" + lilModelList.get(position).getImage()), null);
            holder.mainIV.setImageDrawable(drawable);

        }catch (IOException e){
            // When the image cannot be opened, the method returns early. The like icon and both
            // click listeners then keep whatever the recycled view last had.
            return;
        }
        // Liked entries show the like drawable, and all others show the unlike drawable.
        if (lilModelList.get(position).isLiked()){
            holder.likeIV.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.like, context.getTheme()));
        }else {
            holder.likeIV.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, context.getTheme()));
        }

        // The lambdas capture the position given at bind time, so each callback receives the item
        // at that index.
        holder.mainIV.setOnClickListener(v -> {
            callback.OnItemClick(lilModelList.get(position), position);
        });
        holder.likeIV.setOnClickListener(v -> {
            callback.addToDB(lilModelList.get(position), position);
        });

    }


    @Override
    public int getItemCount() {
        return lilModelList.size();
    }

    public void clearData() {
        lilModelList.clear();
        notifyDataSetChanged();
    }


    /**
     * Caches the four child views so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView mainIV = null;
        private ImageView likeIV = null;
        private TextView mainTitle = null;
        private TextView mainDesc = null;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mainIV = itemView.findViewById(R.id.mainItemIV);
            likeIV = itemView.findViewById(R.id.likeItemIV);
            mainTitle = itemView.findViewById(R.id.itemTitleTV);
            mainDesc = itemView.findViewById(R.id.itemDescTV);
        }
    }
}
