/*
 * Adapts a list of ApplicationInfo objects for a spinner and draws the same icon-and-label row for
 * the closed spinner and for each drop-down item. getView and getDropDownView both call one
 * private builder, so a change to that builder affects both places.
 */
package com.dorbeno.silverline.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dorbeno.silverline.R;

import java.util.List;

public class AppInfoSpinnerAdapter extends ArrayAdapter<ApplicationInfo> implements SpinnerAdapter {

    private PackageManager mPackageManager;

    public AppInfoSpinnerAdapter(Context context, int resource, int textViewResourceId, List<ApplicationInfo> objects) {
        super(context, resource, textViewResourceId, objects);
        mPackageManager = context.getPackageManager();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * The items are already resolved ApplicationInfo objects, so there is no name lookup and no
     * fallback, unlike the package-name adapter. The icon and label come straight from
     * PackageManager.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as it is, and both fields are overwritten below, so no stale
        // content remains.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            view = inflater.inflate(R.layout.app_row, parent, false);
        }

        ApplicationInfo info = this.getItem(position);

        ImageView appIcon = view.findViewById(R.id.pkg_icon);
        appIcon.setImageDrawable(mPackageManager.getApplicationIcon(info));

        TextView appName = view.findViewById(R.id.pkg_name);
        appName.setText(mPackageManager.getApplicationLabel(info));

        return view;
    }
}
