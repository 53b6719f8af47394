/*
 * Shows a list of permission entries in a RecyclerView, each row inflated from item_permission
 * with a title, a description and an icon. The caller hands over the whole list through setItems,
 * which replaces the stored reference and redraws every row. onCreateViewHolder inflates a row,
 * and its holder looks up the three views once; onBindViewHolder then pushes the item at that
 * position into them.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;

import app.item.PermissionItem;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>{

    /**
     * Starts empty so that getItemCount returns 0 before setItems is first called.
     */
    private ArrayList<PermissionItem> items = new ArrayList<>();
    private Context context = null;

    /**
     * The context is kept for inflating rows in onCreateViewHolder.
     */
    public PermissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<PermissionItem> items){
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // only after another refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionAdapter.PermissionViewHolder holder, int position) {
        // Skips binding when the list is null or empty, which leaves a recycled row with its old
        // contents.
        if (items != null && items.size()>0){
            if(items.get(position) instanceof PermissionItem){
                holder.bind(items.get(position));
            }
        }
    }

    @NonNull
    @Override
    public PermissionAdapter.PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        PermissionAdapter.PermissionViewHolder commonViewHolder = new PermissionAdapter.PermissionViewHolder(view);
        return commonViewHolder;
    }


    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, descView;
        private AppCompatImageView iconView;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_permission_title);
            descView = itemView.findViewById(R.id.tv_permission_desc);
            iconView = itemView.findViewById(R.id.iv_permission_icon);
        }

        /**
         * The icon is set from a drawable resource id returned by getIconImg.
         */
        public void bind(PermissionItem item){
            this.titleView.setText(item.getTitle());
            this.descView.setText(item.getDesc());
            this.iconView.setImageResource(item.getIconImg());
        }


    }
}
