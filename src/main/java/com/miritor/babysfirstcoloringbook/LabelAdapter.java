/*
 * Shows an array of labels as list rows, each a text view plus a separator bar. Inflated rows are
 * reused through a ViewHolder kept in the view's tag. The bar is hidden only on the last row, so
 * separators appear between rows but not after the final one.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LabelAdapter extends ArrayAdapter<String> {

    private static final String TAG = LabelAdapter.class.getSimpleName();

    private Context context;
    private int layoutResId;
    /**
     * The same array passed to the superclass; position indexes it directly.
     */
    private String[] labels;

    public LabelAdapter(Context context, int layoutResId, String[] labels) {
        super(context, layoutResId, labels);
        this.context = context;
        this.layoutResId = layoutResId;
        this.labels = labels;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            // well set up the ViewHolder
            holder = new ViewHolder();
            // The layout given as layoutResId must contain both ids, or these fields are null and
            // the calls below throw.
            holder.label = (TextView) convertView.findViewById(R.id.adp_oml_tv_item);
            holder.bar= (View) convertView.findViewById(R.id.adp_oml_bar);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(labels[position]);

        // Both branches set visibility because a recycled row may arrive in either state. With 4
        // labels, position 3 hides the bar and positions 0 to 2 show it.
        if((labels.length - 1) == position){
            holder.bar.setVisibility(View.INVISIBLE);
        }else if((labels.length - 1) != position) {
            holder.bar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
