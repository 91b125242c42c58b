package com.garvavo.android.liman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each color as a blank swatch.
 */
public class AdapterColor extends ArrayAdapter<TColor> {
    final ArrayList<TColor> mAlColor;

    public AdapterColor(final Context context, final int textViewResourceId,
            final ArrayList<TColor> objects) {
        super(context, textViewResourceId, objects);

        mAlColor = objects;
    }

    @Override
    public View getView(final int position, final View cnvtView,
            final ViewGroup prnt) {
        // The closed spinner and its drop-down use the same swatch view.
        return initView(position, cnvtView, prnt);
    }

    @Override
    public View getDropDownView(final int position, final View cnvtView,
            final ViewGroup prnt) {
        return initView(position, cnvtView, prnt);
    }

    private View initView(final int position, View cnvtView,
            final ViewGroup prnt) {

        // A recycled view is reused, and a layout is inflated only when none is passed in.
        if (cnvtView == null) {
            final LayoutInflater inflater = LayoutInflater
                    .from(getContext());
            cnvtView = inflater.inflate(R.layout.spinner_row, prnt, false);
        }

        // Show the color as the background of a blank text
        final TextView tvColor = cnvtView.findViewById(R.id.tv_value);
        tvColor.setBackgroundColor(mAlColor.get(position).getColorInt());
        // The spaces give the text view width, so its background color shows as a swatch.
        tvColor.setText("        ");

        return cnvtView;
    }
}
