/*
 * Holds one list row's label and separator views so LabelAdapter can reuse them.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
    View bar;
    TextView label;
}
