// Stands in for the setup-wizard library's GlifLayout: a plain vertical container inflated from XML.
package com.android.setupwizardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GlifLayout extends LinearLayout {
    public GlifLayout(Context context) {
        this(context, null);
    }

    public GlifLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
