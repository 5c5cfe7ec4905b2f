/*
 * Lists apps by package name, showing the icon and label that PackageManager reports for each
 * package. The shorter constructor delegates with includeUninstalledPackages set to false. The
 * flag chosen at construction applies to every row and decides whether packages not installed for
 * the current user can still be resolved. A package name that cannot be resolved is shown as the
 * raw name with no icon.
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
import android.widget.TextView;

import com.dorbeno.silverline.R;

import java.util.List;

public class AppInfoArrayAdapter extends ArrayAdapter<String> {
    private static final String TAG = AppInfoArrayAdapter.class.getSimpleName();

    /**
     * Flags passed to every getApplicationInfo call. The value is 0 unless uninstalled packages
     * were requested.
     */
    private int mAppInfoFlags;
    private PackageManager mPackageManager;

    public AppInfoArrayAdapter(Context context, int resource, List<String> packages) {
        this(context, resource, packages, false);
    }

    public AppInfoArrayAdapter(Context context, int resource, List<String> packages, boolean includeUninstalledPackages) {
        super(context, resource, packages);
        mAppInfoFlags = 0;

        if (includeUninstalledPackages) {
            // Lets the lookup also find packages that the system still knows about but that are
            // not installed for this user.
            mAppInfoFlags |= PackageManager.MATCH_UNINSTALLED_PACKAGES;
        }

        mPackageManager = getContext().getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.app_row, parent, false);
        }

        ImageView iconView = view.findViewById(R.id.pkg_icon);
        TextView textView = view.findViewById(R.id.pkg_name);

        ApplicationInfo appInfo = null;

        try {
            // The lookup runs on every getView call and is not cached, so a package removed after
            // construction falls back cleanly.
            appInfo = mPackageManager.getApplicationInfo(getItem(position), mAppInfoFlags);
            iconView.setImageDrawable(mPackageManager.getApplicationIcon(appInfo));
            textView.setText(mPackageManager.getApplicationLabel(appInfo));
        } catch (PackageManager.NameNotFoundException e) {
            // Clearing the icon matters because a recycled row would otherwise keep the previous
            // app's icon.
            iconView.setImageDrawable(null);
            textView.setText(getItem(position));
        }

        return view;
    }
}
