/*
 * Shows hierarchy items in a RecyclerView and routes taps to a callback. Each bound row gets its
 * name and a click listener that reads the item captured at bind time. A type of Organization or
 * Enterprise goes to onChildClicked with id, name, type and parent id. Any other type, null
 * included, goes to onDeviceGroupLevel with id and name.
 */
package com.dorbeno.silverline.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeno.silverline.R;
import com.dorbeno.silverline.activity.callback.HierarchySelectedCallback;
import com.dorbeno.silverline.activity.database.model.HierarchyModel;

import java.util.List;

/**
 * One row per hierarchy item. Organizations and enterprises open their children; any other type
 * is a device group and is offered for selection.
 */
public class HierarchyAdapter extends RecyclerView.Adapter<HierarchyAdapter.ViewHolder> {
    private final Context context;
    private final List<HierarchyModel> hierarchyList;
    private final HierarchySelectedCallback callback;

    public HierarchyAdapter(Context context, List<HierarchyModel> hierarchyList, HierarchySelectedCallback callback) {
        this.context = context;
        // The list is kept by reference, so changes to it show only after the adapter is notified.
        this.hierarchyList = hierarchyList;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.hierarchy_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HierarchyModel item = hierarchyList.get(position);
        holder.tv_hierarchy_name.setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            // The comparison is exact and case-sensitive, so "organization" or null falls through
            // to the group branch.
            if ("Organization".equals(item.getType()) || "Enterprise".equals(item.getType())) {
                callback.onChildClicked(item.getId(), item.getName(), item.getType(), item.getParentID());
            } else {
                callback.onDeviceGroupLevel(item.getId(), item.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return hierarchyList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hierarchy_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_hierarchy_name = itemView.findViewById(R.id.tv_hierarchy_name);
        }
    }
}
