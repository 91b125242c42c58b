/*
 * Supplies spinner rows that show each TColor as a swatch instead of text, for both the closed
 * spinner and its drop-down list. Both views go through one helper that reuses or inflates the row
 * layout and paints it.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterColor extends ArrayAdapter<TColor> {
    final ArrayList<TColor> mAlColor;

    public AdapterColor(final Context context, final int textViewResourceId,
            final ArrayList<TColor> objects) {
        super(context, textViewResourceId, objects);

        // The same list passed to the superclass is kept here, so position indexes match the
        // adapter's own item order.
        mAlColor = objects;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
            final ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(final int position, View convertView,
            final ViewGroup parent) {

        // A recycled row is reused as is; only a null one is inflated, without attaching it to the
        // parent.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater
                    .from(getContext());
            convertView = inflater.inflate(R.layout.spinner_row, parent, false);
        }

        // Show the color as the background of a blank text
        final TextView tvColor = convertView.findViewById(R.id.tv_value);
        tvColor.setBackgroundColor(mAlColor.get(position).getColorInt());
        // The blank text gives the view a width, so the background colour shows as a visible
        // strip.
        tvColor.setText("        ");

        return convertView;
    }
}
