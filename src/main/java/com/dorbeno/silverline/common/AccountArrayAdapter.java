/*
 * Shows device accounts in a list, each row with the account name and the icon of the app that
 * provides that account type. The constructor reads the authenticators registered with
 * AccountManager once and indexes them by type. getView then looks up each account's type in that
 * index to find the package and icon resource to draw.
 */
package com.dorbeno.silverline.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeno.silverline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountArrayAdapter extends ArrayAdapter<Account> {
    private static final String TAG = AccountArrayAdapter.class.getSimpleName();

    private PackageManager mPackageManager;
    /**
     * Keyed by account type. It is filled once in the constructor and never refreshed.
     */
    private Map<String, AuthenticatorDescription> mAuthenticatorMap;

    public AccountArrayAdapter(Context context, int resource, List<Account> accounts) {
        super(context, resource, accounts);
        mPackageManager = context.getPackageManager();
        mAuthenticatorMap = new HashMap<String, AuthenticatorDescription>();

        // Each account type shown later must already be registered here, because getView only
        // looks in this map.
        for (AuthenticatorDescription authenticator : AccountManager.get(context).getAuthenticatorTypes()) {
            mAuthenticatorMap.put(authenticator.type, authenticator);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Reuses a recycled row when the list supplies one and inflates account_row only for new
        // rows.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.account_row, parent, false);
        }

        Account account = getItem(position);

        AuthenticatorDescription auth = mAuthenticatorMap.get(account.type);
        ImageView icon = view.findViewById(R.id.account_type_icon);
        TextView text = view.findViewById(R.id.account_name);

        // Loads the icon by resource id from the authenticator's own package rather than from this
        // app's resources.
        icon.setImageDrawable(mPackageManager.getDrawable(auth.packageName, auth.iconId, null));
        text.setText(account.name);

        return view;
    }
}
