/*
 * An ArrayAdapter that shows each TLanguage by name. The closed view and the drop-down entries use
 * the same layout. Views are recycled through convertView, with a ViewHolder kept in the view's
 * tag so the TextView lookup runs only once per inflated view.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterLanguage extends ArrayAdapter<TLanguage> {

    private final LayoutInflater mInflater;
    private final int mTextViewResourceId;
    private final ArrayList<TLanguage> mAlLanguage;

    public AdapterLanguage(Context context, int textViewResourceId, ArrayList<TLanguage> alLanguage) {
        super(context, textViewResourceId, alLanguage);
        mAlLanguage = alLanguage;
        mInflater = LayoutInflater.from(context);
        mTextViewResourceId = textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down entries reuse getView so they look the same as the selected item.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterLanguage.ViewHolder holder;

        // Inflation happens only when there is no recycled view. The layout must contain
        // R.id.tv_value.
        if (convertView == null) {
            convertView = mInflater.inflate(mTextViewResourceId, parent, false);

            holder = new AdapterLanguage.ViewHolder();
            holder.mTvValue = convertView.findViewById(R.id.tv_value);

            convertView.setTag(holder);
        } else {
            holder = (AdapterLanguage.ViewHolder) convertView.getTag();
        }

        holder.mTvValue.setText(mAlLanguage.get(position).getName());

        return convertView;
    }

    private static class ViewHolder {
        TextView mTvValue;
    }

}
