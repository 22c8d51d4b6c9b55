/*
 * Binds a list of ad entries to RecyclerView rows. Each row is inflated from the advertisement
 * item layout and filled with the entry's app name and short description, and a tap calls the
 * abstract onItemClicked, which a subclass implements to act on the choice. updateData replaces
 * the whole list and redraws every row.
 */
package lib.ads.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.model.AdsOfThisCategory;
import com.sg.eltadex.R;

import java.util.List;

/**
 * Adapter of the server ads list: each row shows an app's name and description, and a tap on it
 * goes to onItemClicked.
 */
public abstract class ConsentListener extends RecyclerView.Adapter<ConsentListener.AdViewHolder> {

    private final Context context;
    /**
     * Not final because updateData replaces it; a null list would make getItemCount throw a
     * NullPointerException.
     */
    private List<AdsOfThisCategory> ads;

    public ConsentListener(Context context, List<AdsOfThisCategory> ads) {
        this.context = context;
        this.ads = ads;
    }

    public void updateData(List<AdsOfThisCategory> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    public abstract void onItemClicked(int clickPosition, AdsOfThisCategory adsOfThisCategory);

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_advertisement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        AdsOfThisCategory ad = ads.get(position);
        holder.tvAppName.setText(ad.getAppName());
        holder.tvAppDescription.setText(ad.getShortDescription());
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // it stays right after rows move; it is RecyclerView.NO_POSITION (-1) if the row was
        // removed before the tap arrived.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition(), ad));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAppName;
        final TextView tvAppDescription;

        AdViewHolder(View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvAppDescription = itemView.findViewById(R.id.tvAppDescription);
        }
    }
}
