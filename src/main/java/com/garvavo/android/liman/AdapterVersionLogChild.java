/*
 * Shows a list of version-log strings in a RecyclerView, one row per string with a star icon,
 * clickable links and text sized from the FONT_SIZE preference. The constructor reads the
 * preference once into a static size, onCreateViewHolder applies that size to each new row, and
 * onBindViewHolder fills in the text and links for a position.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListVersionLogRowChildBinding;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterVersionLogChild extends RecyclerView.Adapter<AdapterVersionLogChild.ViewHolder> {

  private ArrayList<String> mAlVersionLog;
  private Context mCtx;
  /**
   * Static, so it is shared by every instance; the size from the most recently constructed adapter
   * applies to rows created afterwards.
   */
  private static int mFontSize;

  public AdapterVersionLogChild(Context ctx, ArrayList<String> alVersionLog) {
    try {
      DatabaseHandler mDb = DatabaseHandler.getInstance(ctx);
      this.mAlVersionLog = alVersionLog;
      this.mCtx = ctx;
      int fontSize = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
      // Rows use 80% of the stored size, rounded: FONT_SIZE 18 gives 14.4, which becomes 14.
      mFontSize = (int) Math.round(fontSize * 0.8);
    } catch (Exception e) {
      ((Main) mCtx).snackBar(e);
    }
  }

  @Override
  public int getItemCount() {
    return mAlVersionLog.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.mBinding.ivChild.setImageResource(R.drawable.ic_star);
    holder.mBinding.tvValue.setText(mAlVersionLog.get(position));
    Linkify.addLinks(holder.mBinding.tvValue, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    // The pattern form of addLinks does not clear earlier spans, so phone links with a tel: scheme
    // are added alongside the web and email links from the call above.
    Linkify.addLinks(holder.mBinding.tvValue, LinkifyPhone.PHONE_PATTERN, "tel:",
        LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ListVersionLogRowChildBinding infoChildBinding =
        ListVersionLogRowChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    ViewHolder viewHolder = new ViewHolder(infoChildBinding);
    viewHolder.mBinding.tvValue.setTextSize(mFontSize);
    return viewHolder;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final ListVersionLogRowChildBinding mBinding;
    public ViewHolder(ListVersionLogRowChildBinding binding) {
      super(Objects.requireNonNull(binding).getRoot());
      mBinding = binding;
    }
  }
}
