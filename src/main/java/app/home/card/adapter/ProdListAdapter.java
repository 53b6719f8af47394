/*
 * RecyclerView adapter that binds each ProductItem of a shared list into a GridProductView built
 * in code. onCreateViewHolder makes the view at wrap-content size. onBindViewHolder sets the
 * thumbnail, title, author line, type, rank, update mark and click target every time a row is
 * shown, so a recycled view gets all its fields set again.
 */
package app.home.card.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.item.ProductItem;
import app.prefs.SharedPreferenceManager;
import app.product.item.GridProductView;

/**
 * Horizontal strip of home cards, one GridProductView per item. The list is kept by reference, so
 * the card refills it in place and notifies.
 */
public class ProdListAdapter extends RecyclerView.Adapter<ProdListAdapter.ViewHolder> {

    private Context context = null;
    private ArrayList<ProductItem> items = null;

    public ProdListAdapter(Context context, ArrayList<ProductItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductItem item = items.get(position);
        GridProductView view = holder.productView;

        // The thumbnail host is read from saved preferences on every bind; the item only supplies
        // its subdir.
        view.setThumb(SharedPreferenceManager.getInstance(context).getHostThumbNail(), item.getSubdir());
        view.setTitle(item.getTitle());
        // Example: picture author "A" and story author "B" are shown as "A, B".
        view.setAuthor(item.getAuthor_picture() + ", " + item.getAuthor_story());
        view.setItemType(item.getItemType());
        // The view adds 1 to the position for the rank image.
        view.setRanking(item.getItemType(), position);
        view.setUpdate(item.getItemType(), item.getUpdate());
        view.addOnClickListener(item.getSubdir());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GridProductView view = new GridProductView(parent.getContext(), null);
        // The cell's width comes from item_grid_prod, not from the strip.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    /**
     * Holds the typed GridProductView so that binding needs no lookup or cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GridProductView productView = null;

        public ViewHolder(GridProductView itemView) {
            super(itemView);
            productView = itemView;
        }
    }
}
