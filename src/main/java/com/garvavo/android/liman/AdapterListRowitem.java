/*
 * Shows the row items of one list in a RecyclerView, where each parent row has one TextView per
 * column, attachment thumbnails, an optional due date, an optional checkbox and reorder handle,
 * and a nested child RecyclerView. Rows come from DatabaseHandler.selectListOfRowItem for the
 * current list, category and password. The filter reloads them, keeps rows whose parent or child
 * values contain the lowercased search text, and swaps them in. SwipeAndDragHelper reports moves,
 * swipes and drag end back through the contract methods. Expansion is tracked both in each
 * TRowItem flag and in ListRowItem's expanded-id list. setItemTouchHelper must be called before a
 * reorder handle is touched, because the handle starts drags through that helper.
 */
package com.garvavo.android.liman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.android.liman.databinding.ListRowitemRowBinding;
import com.squareup.picasso.Picasso;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Filterable drives the search, and ActionCompletionContract lets SwipeAndDragHelper report row
 * moves, swipes and the end of a drag to this adapter.
 */
public class AdapterListRowitem extends RecyclerView.Adapter<AdapterListRowitem.ViewHolder> implements Filterable,
        SwipeAndDragHelper.ActionCompletionContract {
    /**
     * Holds one layout param per column, indexed like mAlColumnProp and sized once here, so column
     * i's TextView always gets mParams[i].
     */
    private final LinearLayout.LayoutParams[] mParams;
    /**
     * Shared wrap-content, vertically centred params for the checkbox and the reorder image that
     * follow the columns.
     */
    private final LinearLayout.LayoutParams mParams1;
    /**
     * Size for each attachment thumbnail added to the attachment container.
     */
    private final ViewGroup.LayoutParams mFlParams;
    private final Context mCtx;
    private final DatabaseHandler mDb;
    /**
     * Text size for column values, read from the FONT_SIZE preference.
     */
    private final int mFontSize1;
    /**
     * Smaller size used for the date text, 70% of mFontSize1.
     */
    private final int mFontSize2;
    /**
     * Passed to each selectListOfRowItem call, both here and in the filter and refreshList.
     */
    private final String mPassword;
    private final ListRowItem mListRowItem;
    private final Globals mGlobals;
    /**
     * Column order defines the index j used with getAlItem().get(j) and with each child row's
     * get(j).
     */
    ArrayList<TColumnProp> mAlColumnProp;
    /**
     * Rows currently shown; replaced by the filter and refreshList, reordered in place by the
     * sorts and by drags.
     */
    private ArrayList<TRowItem> mAlRowItem;
    private int mCategoryId;
    private TList mList;
    /**
     * Lowercased search text, empty when no search is active; read at bind time for highlighting
     * and handed to each child adapter.
     */
    private String mSearch;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * One player shared by all rows, so only one audio attachment plays at a time; a tap on any
     * audio attachment while it exists stops and releases it.
     */
    private MediaPlayer mMediaPlayer;
    private Uri mUri;

    public AdapterListRowitem(Activity ctx, TList list, int categoryId, ListRowItem listRowItem, String password)
            throws SQLException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        mCategoryId = categoryId;
        mCtx = ctx;
        mDb = DatabaseHandler.getInstance(ctx.getApplicationContext());
        mGlobals = (Globals) ctx.getApplicationContext();
        mList = list;
        mListRowItem = listRowItem;
        mPassword = password;
        mSearch = "";
        // The first load uses no search filter, since mSearch was just set to empty.
        mAlRowItem = mDb.selectListOfRowItem(mList, mCategoryId, mPassword);

        // The preference is stored as text; a value that is not a whole number makes parseInt
        // throw and the adapter is not built.
        mFontSize1 = Integer.parseInt(mDb.selectPreference("FONT_SIZE"));
        // For example a font size of 18 gives 18 * 0.7 = 12.6, rounded to 13.
        mFontSize2 = (int) Math.round(mFontSize1 * 0.7);

        int margins = ctx.getResources().getDimensionPixelSize(R.dimen.margin);
        mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());
        mParams = new LinearLayout.LayoutParams[mAlColumnProp.size()];
        for (int i = 0; i < mAlColumnProp.size(); i++) {
            // A positive pixel width fixes the column; otherwise width 0 plus a weight lets the
            // row's LinearLayout share the leftover space in proportion to the weights.
            if (mAlColumnProp.get(i).getWidthPixel() > 0) {
                mParams[i] = new LinearLayout.LayoutParams(mAlColumnProp.get(i).getWidthPixel(), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mParams[i] =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, mAlColumnProp.get(i).getWidthWeight());
            }
            mParams[i].setMargins(margins, margins, margins, margins);
            mParams[i].gravity = Gravity.CENTER_VERTICAL;
        }
        mFlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams1.gravity = Gravity.CENTER_VERTICAL;
        
        // These static sizes are read by the Picasso resize in onBindViewHolder, so they must be
        // set before the first bind.
        Globals.THUMBNAIL_HEIGHT_IN_PX = mGlobals.dipToPixel(Globals.THUMBNAIL_HEIGHT_IN_DIP);
        Globals.THUMBNAIL_WIDTH_IN_PX = mGlobals.dipToPixel(Globals.THUMBNAIL_WIDTH_IN_DIP);

        // Sorting here puts the first display in auto-sort or stored order.
        autoSort();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                CharSequence cs = charSequence;
                // Locale.US keeps lowercasing independent of the device locale, so matching
                // behaves the same everywhere.
                cs = cs.toString().toLowerCase(Locale.US);

                // Set before results are published, so the binds triggered by publishResults
                // highlight the new text.
                mSearch = cs.toString();

                FilterResults fr = new FilterResults();
                try {
                    // Each query starts from a fresh database read rather than the shown rows, so
                    // a shorter or empty search brings back rows hidden by the previous one.
                    ArrayList<TRowItem> db = mDb.selectListOfRowItem(mList, mCategoryId, mPassword);
                    ArrayList<TRowItem> tmp = new ArrayList<>();

                    if (cs.toString().length() > 0) {
                        int rowCnt = db.size();

                        // The label lets a child match skip straight to the next row; together
                        // with the break after a parent match, a row is added at most once.
                        // Columns are scanned in order, and for each column j the parent value is
                        // checked first and then column j of every child row.
                        rows:
                        for (int i = 0; i < rowCnt; i++) {
                            // Columns
                            for (int j = 0; j < mAlColumnProp.size(); j++) {
                                // Parent item
                                if (db.get(i).getAlItem().get(j).getValue().toLowerCase(Locale.US).contains(cs)) {
                                    tmp.add(db.get(i));

                                    break;
                                } else
                                    // Child items
                                    for (int k = 0; k < db.get(i).getAlChildItem().size(); k++) {
                                        // Each child row is a list indexed by the same column
                                        // positions as the parent, so get(j) reads the child's
                                        // value in column j.
                                        if (db.get(i).getAlChildItem().get(k).get(j).getValue().toLowerCase(Locale.US).contains(cs)) {
                                            tmp.add(db.get(i));

                                            continue rows;
                                        }
                                    }
                            }
                        }

                        fr.count = tmp.size();
                        fr.values = tmp;
                    } else {
                        // An empty search returns the whole database read unchanged.
                        fr.values = db;
                        fr.count = db.size();
                    }
                } catch (Exception e) {
                    ((Main) mCtx).runOnUiThread(() -> ((Main) mCtx).snackBar(e));
                }

                // When the read throws, fr.values stays null, which publishResults treats as "keep
                // the current rows".
                return fr;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults fr) {
                try {
                    // A failed search leaves the shown rows as they are.
                    if (fr.values == null) {
                        return;
                    }
                    //noinspection unchecked
                    mAlRowItem = (ArrayList<TRowItem>) fr.values;
                    // The filtered list comes back in database order, so it is re-sorted before
                    // the full refresh.
                    autoSort();
                    notifyDataSetChanged();
                    mListRowItem.updateWindowTitle();

                    // ListRowItem is told only after mAlRowItem is replaced, so its calls see the
                    // filtered rows.
                    mListRowItem.expandSearchResults();
                    mListRowItem.showSearchIndex();
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mAlRowItem.size();
    }

    // Inject data variables
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Clear attachments if we have on recycle
            holder.mAttachment = mAlRowItem.get(position).getAttachment();
            // Holders are recycled, so thumbnails left from a previous row are removed before this
            // row's are added.
            holder.mBinding.vgContainerAttachment.removeAllViews();
            holder.mBinding.vgContainerAttachment.setVisibility(View.GONE);
            if (holder.mAttachment != null) {
                if (holder.mAttachment.length() > 0) {
                    // Show container
                    holder.mBinding.vgContainerAttachment.setVisibility(View.VISIBLE);

                    // Populate
                    ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(holder.mAttachment.split(Pattern.quote("|"))));
                    for (int i = 0; i < arrayList.size(); i++) {
                        // The type comes from the content resolver and is null when the resolver
                        // cannot tell it; anything that is not image/ gets an icon from
                        // Globals.getMimeTypeImage.
                        final String mimeType = mCtx.getContentResolver().getType(Uri.parse(arrayList.get(i)));

                        ImageView imageView = new ImageView(mCtx);

                        // Image
                        if (mimeType != null && mimeType.startsWith("image/")) {
                            Uri uri = Uri.parse(arrayList.get(i));

                            // Picasso loads in the background, shows ic_wait until then and
                            // ic_invalid_link if loading fails, and scales to the thumbnail size
                            // set in the constructor.
                            Picasso.with(mCtx)
                                    .load(uri)
                                    .placeholder(R.drawable.ic_wait)
                                    .error(R.drawable.ic_invalid_link)
                                    .resize(Globals.THUMBNAIL_WIDTH_IN_PX, Globals.THUMBNAIL_HEIGHT_IN_PX)
                                    .into(imageView);
                        } else {
                            imageView.setImageResource(Globals.getMimeTypeImage(mimeType));
                        }

                        // Copied per iteration so each thumbnail's listener opens its own URI.
                        String link = arrayList.get(i);
                        imageView.setOnClickListener(v -> {
                            try {
                                mUri = Uri.parse(link);
                                if (mUri != null) {
                                    String mimeType1 = mCtx.getContentResolver().getType(mUri);
                                    // Audio types toggle the shared player; other types are
                                    // checked with a query before the Attachment fragment is
                                    // shown.
                                    if (mimeType1 != null && mimeType1.startsWith("audio/")) {
                                        // Start playback, or stop and release the running player
                                        if (mMediaPlayer == null) {
                                            mMediaPlayer = new MediaPlayer();
                                            mMediaPlayer.setDataSource(mCtx, mUri);
                                            // prepare is synchronous, so start below only runs
                                            // once the source is ready.
                                            mMediaPlayer.prepare();
                                            mMediaPlayer.setLooping(false);
                                            // A finished playback releases the player, so the next
                                            // tap plays again.
                                            mMediaPlayer.setOnCompletionListener(mp -> {
                                                mp.release();
                                                mMediaPlayer = null;
                                            });
                                            mMediaPlayer.start();
                                        } else {
                                            // stop is only valid while playing; release runs in
                                            // both cases, and clearing the field lets the next tap
                                            // build a new player.
                                            if (mMediaPlayer.isPlaying()) {
                                                mMediaPlayer.stop();
                                            }
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                        }
                                    } else {
                                        String[] projection = {MediaStore.Images.Media._ID};
                                        // A null cursor means the resolver cannot serve the URI,
                                        // so an invalid-link message is shown instead of the
                                        // viewer.
                                        Cursor cursor = mCtx.getContentResolver().query(mUri, projection,
                                                null, null, null);

                                        if (cursor != null) {
                                            // If the code gets this far, we can view the item
                                            cursor.close();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("attachment", link);
                                            ((Main) mCtx).showFragment(Attachment.class, bundle);
                                        } else {
                                            ((Main) mCtx).snackBarInfo(mCtx.getString(R.string.lt_link_invalid, link));
                                        }
                                    }
                                } else {
                                    ((Main) mCtx).snackBarInfo(mCtx.getString(R.string.lt_link_invalid, link));
                                }
                            } catch (Exception e) {
                                ((Main) mCtx).snackBar(e);
                            }
                        });

                        // Adding at index i keeps thumbnails in the same order as in the
                        // attachment string.
                        holder.mBinding.vgContainerAttachment.addView(imageView, i, mFlParams);
                    }
                }
            }

            // mCheckBox exists only when this flag was true at holder creation, so the same check
            // guards its use here.
            if (mList.getCheckbox()) {
                // Check state
                holder.mCheckBox.setChecked(mAlRowItem.get(position).getCbState());

                // Strike through if checked
                if (holder.mCheckBox.isChecked()) {
                    // The strike-through bit is set or cleared explicitly on each bind, so a
                    // recycled holder never keeps the previous row's state.
                    for (int i = 0; i < mAlColumnProp.size(); i++) {
                        holder.mTvValue[i].setPaintFlags(holder.mTvValue[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    for (int i = 0; i < mAlColumnProp.size(); i++) {
                        holder.mTvValue[i].setPaintFlags(holder.mTvValue[i].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            }

            // The date is stored as epoch milliseconds; rows without one hide the date block and
            // clear its text.
            if (mAlRowItem.get(holder.getAdapterPosition()).getDate() != null) {
                holder.mBinding.rlDate.setVisibility(View.VISIBLE);
                holder.mBinding.tvDate.setText(Globals.formatDateToString(mAlRowItem.get(position).getDate()));

                // Date message color
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mAlRowItem.get(position).getDate());
                long setDue = cal.getTimeInMillis();
                long rightNow = Calendar.getInstance().getTimeInMillis();

                // A due time at or after now is blue; a time already past is red.
                if (setDue >= rightNow) {
                    holder.mBinding.ivAlarm.setImageResource(R.drawable.ic_alarm_blue);
                    holder.mBinding.tvDate.setTextColor(Color.BLUE);
                } else {
                    holder.mBinding.ivAlarm.setImageResource(R.drawable.ic_alarm_red);
                    holder.mBinding.tvDate.setTextColor(Color.RED);
                }

                // The row's position is read at click time, so the confirm dialog gets the right
                // id even after rows move.
                holder.mBinding.ivAlarm.setOnClickListener(v -> {
                    try {
                        mListRowItem.callDlgConfirmAction(mAlRowItem.get(holder.getAdapterPosition()).getId());
                    } catch (Exception e) {
                        ((Main) mCtx).snackBar(e);
                    }
                });
            } else {
                holder.mBinding.rlDate.setVisibility(View.GONE);
                holder.mBinding.tvDate.setText(null);
            }

            // A new child adapter and touch helper are built on every bind. The helper of the
            // previous bind is detached, and the new one is attached before the adapter is set.
            AdapterListRowItemChild adapterListRowItemChild =
                    new AdapterListRowItemChild(mCtx, mAlRowItem.get(position).getAlChildItem(), mSearch, mListRowItem, mList);
            // The child helper follows the list's auto-sort and swipe-delete settings, like the
            // parent helper.
            SwipeAndDragHelper helper = new SwipeAndDragHelper(adapterListRowItemChild, mList.getAutoSort(), mList.getSwipeDelete());
            @SuppressLint("RestrictedApi") ItemTouchHelper touchHelper = new ItemTouchHelper(helper);
            adapterListRowItemChild.setItemTouchHelper(touchHelper);
            if (holder.mTouchHelper != null) {
                holder.mTouchHelper.attachToRecyclerView(null);
            }
            holder.mTouchHelper = touchHelper;
            touchHelper.attachToRecyclerView(holder.mBinding.rvChild);
            holder.mBinding.rvChild.setAdapter(adapterListRowItemChild);

            // Visibility follows the row's expanded flag, which expand, collapse and the
            // expand-all methods set before a full refresh.
            if (mAlRowItem.get(position).get__Expanded()) {
                holder.mBinding.rvChild.setVisibility(View.VISIBLE);
            } else {
                holder.mBinding.rvChild.setVisibility(View.GONE);
            }

            // Items per row
            for (int i = 0; i < mAlColumnProp.size(); i++) {
                // Highlight search results
                holder.mTvValue[i].setText(Globals.highlightSearchResults(mSearch, getItem(position, i).getValue()));

                // Text style
                holder.mTvValue[i].setTextColor(getItem(position, i).getTextColor());
                // getTypeFace supplies a style constant, applied to the default typeface because
                // null is passed.
                holder.mTvValue[i].setTypeface(null, getItem(position, i).getTypeFace());
                holder.mTvValue[i].getPaint().setUnderlineText(getItem(position, i).isUnderline());

                // Link to auto-link web / email / phone
                Linkify.addLinks(holder.mTvValue[i], Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                // A second pass adds phone links with the app's own pattern and filter, using the
                // tel: scheme so tapping dials.
                Linkify.addLinks(holder.mTvValue[i], LinkifyPhone.PHONE_PATTERN, "tel:",
                        LinkifyPhone.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            }

            // Rows alternate backgrounds by position: even rows use list_selector1, odd rows
            // list_selector2.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.itemView.setBackgroundResource(R.drawable.list_selector1);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.list_selector2);
            }
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Column views are created here, not in the layout, so a holder always has exactly as many
        // TextViews as there were columns at creation.
        ListRowitemRowBinding binding = ListRowitemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewHolder viewHolder = new ViewHolder(binding);
        // Set font size
        viewHolder.mBinding.tvDate.setTextSize(mFontSize2);

        viewHolder.mTvValue = new TextView[mAlColumnProp.size()];

        for (int i = 0; i < mAlColumnProp.size(); i++) {
            viewHolder.mTvValue[i] = new TextView(mCtx);

            // Keeping the texts unfocusable and unselectable lets taps reach the click and
            // long-click listeners below.
            viewHolder.mTvValue[i].setFocusable(false);
            viewHolder.mTvValue[i].setTextIsSelectable(false);

            viewHolder.mTvValue[i].setTextSize(mFontSize1);
            viewHolder.mBinding.ll.addView(viewHolder.mTvValue[i], mParams[i]);

            // A tap only toggles rows whose child adapter has items; expand or collapse then
            // updates the flag and the expanded-id list, and the full refresh rebinds visibility
            // from that flag.
            viewHolder.mTvValue[i].setOnClickListener(view -> {
                // Expand / collapse
                if (Objects.requireNonNull(viewHolder.mBinding.rvChild.getAdapter()).getItemCount() > 0) {
                    viewHolder.mBinding.rvChild.setVisibility(viewHolder.mBinding.rvChild.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                    if (viewHolder.mBinding.rvChild.getVisibility() == View.VISIBLE) {
                        expand(viewHolder.getAdapterPosition());
                    } else {
                        collapse(viewHolder.getAdapterPosition());
                    }
                }
            });

            // Copied into a final local so each long-click listener reports its own column index
            // to ListRowItem before the context menu opens.
            final int finalI = i;
            viewHolder.mTvValue[i].setOnLongClickListener(view -> {
                mListRowItem.setSelectedColumn(finalI);
                mListRowItem.showContextMenu(viewHolder.getAdapterPosition());

                // Returning true consumes the long press so no click follows it.
                return true;
            });
        }

        // Checkbox
        if (mList.getCheckbox()) {
            viewHolder.mCheckBox = new CheckBox(mCtx);

            viewHolder.mCheckBox.setFocusable(false);

            viewHolder.mCheckBox.setLayoutParams(mParams1);
            viewHolder.mBinding.ll.addView(viewHolder.mCheckBox);

            // Checking also clears the row's date and calls handleAlarmAndNotification with null
            // for that id; unchecking only stores the new state.
            viewHolder.mCheckBox.setOnClickListener(view -> {
                try {
                    if (viewHolder.mCheckBox.isChecked()) {
                        // Add strike thru
                        mAlRowItem.get(viewHolder.getAdapterPosition()).setCbState(true);

                        // Alarm
                        mAlRowItem.get(viewHolder.getAdapterPosition()).setDate(null);

                        // Update DB with alarm removed
                        mDb.setCbState(mList, mAlRowItem.get(viewHolder.getAdapterPosition()).getId(), true);

                        mGlobals.handleAlarmAndNotification(mAlRowItem.get(viewHolder.getAdapterPosition()).getId(), null);
                    } else {
                        // Uncheck
                        mAlRowItem.get(viewHolder.getAdapterPosition()).setCbState(false);
                        mDb.setCbState(mList, mAlRowItem.get(viewHolder.getAdapterPosition()).getId(), false);
                    }

                    // Read updated list since sort order might changed
                    mList = mDb.selectListWithId(mList.getId());
                    // With auto-sort on, the sort key includes the checkbox state, so a row can
                    // change position after this refresh.
                    autoSort();
                    notifyDataSetChanged();

                    mListRowItem.updateWindowTitle();
                } catch (Exception e) {
                    ((Main) mCtx).snackBar(e);
                }
            });
        }

        // Editable image
        if (mList.getEditable() && !mList.getAutoSort()) {
            viewHolder.mIvReorder = new ImageView(mCtx);
            viewHolder.mIvReorder.setImageDrawable(ResourcesCompat.getDrawable(mCtx.getResources(), R.drawable.ic_reorder, null));
            viewHolder.mIvReorder.setFocusable(false);

            viewHolder.mIvReorder.setLayoutParams(mParams1);
            viewHolder.mBinding.ll.addView(viewHolder.mIvReorder);

            // Drag drop support
            viewHolder.mIvReorder.setOnTouchListener((v, event) -> {
                // Dragging starts on the first finger-down, and the touch is consumed so the
                // handle never triggers row clicks.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(viewHolder);
                }

                return true;
            });
        }

        return viewHolder;
    }

    @Override
    public void onDragCompleted() {
        // Sort ids change in memory on each move step; they are written to the database once, when
        // the drag ends.
        try {
            // Update sort id
            mDb.updateRowItemWithSortId(mAlRowItem);
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Remove row item from its old position
        TRowItem temp = mAlRowItem.get(oldPosition);
        mAlRowItem.remove(oldPosition);

        // Insert row item in new insertion point
        mAlRowItem.add(newPosition, temp);

        // Update new sort id on line
        mAlRowItem.get(newPosition).setSortId(newPosition);

        // Update all the sort id positions
        for (int i = 0; i < getItemCount(); i++) {
            mAlRowItem.get(i).setSortId(i);
        }

        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * The database row is deleted first; if that throws, the row stays in the list and on screen.
     */
    @Override
    public void onViewSwiped(int position) {
        // Remove items from the database
        try {
            // Delete from database
            mDb.deleteRowItem(mList, mAlRowItem.get(position).getId(), true);

            // RowItem is being expanded, removes it from ListExpanded array
            mListRowItem.listExpandedRemoveRowItem(mAlRowItem.get(position).getId());

            // Delete from Adapter
            mAlRowItem.remove(position);
            // Removal from the list comes before notifyItemRemoved so the RecyclerView sees the
            // new count.
            notifyItemRemoved(position);
        } catch (Exception e) {
            ((Main) mCtx).snackBar(e);
        }
    }

    /**
     * Auto-sorted lists sort ascending by column 0; other lists keep the order stored in each
     * row's sort id.
     */
    public void autoSort() {
        if (mList.getAutoSort()) {
            sortAscendByColumn(0);
        } else {
            sortBySortId();
        }
    }

    // Collapse item
    public void collapse(int index) {
        // Expanded list add / remove
        mListRowItem.listExpandedRemoveRowItem(mAlRowItem.get(index).getId());

        // Update list object
        mAlRowItem.get(index).set__Expanded(false);

        // Update GUI
        notifyDataSetChanged();
    }

    // Collapse list
    public void collapseAll() {
        // Clears ListRowItem's expanded-id list and each row's flag, then redraws.
        mListRowItem.listExpandedRemoveAllRowItem();
        for (int i = 0; i < mAlRowItem.size(); i++) {
            mAlRowItem.get(i).set__Expanded(false);
        }

        // Update UI
        notifyDataSetChanged();
    }

    /**
     * Mirrors collapse: the id is added to ListRowItem's expanded list and the flag is set before
     * the full refresh.
     */
    public void expand(int index) {
        // Expanded list add / remove
        mListRowItem.listExpandedAddRowItem(mAlRowItem.get(index).getId());

        // Update list object
        mAlRowItem.get(index).set__Expanded(true);

        // Update GUI
        notifyDataSetChanged();
    }

    /**
     * Only rows with at least one child are expanded, so no row shows an empty child list.
     */
    public void expandAll() {
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (mAlRowItem.get(i).getAlChildItem().size() > 0) {
                // RowItem is being expanded, add to ListExpanded array
                mListRowItem.listExpandedAddRowItem(mAlRowItem.get(i).getId());
                mAlRowItem.get(i).set__Expanded(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Takes the ids ListRowItem remembers and only sets flags to true; rows not in the list keep
     * their current flag. For example ids [5, 9] expand just the rows with those ids.
     */
    public void expandSelected(ArrayList<Integer> listExpanded) {
        // Update each line item
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (listExpanded.contains(mAlRowItem.get(i).getId())) {
                mAlRowItem.get(i).set__Expanded(true);
            }
        }

        // Update GUI
        notifyDataSetChanged();
    }

    // Returns total number of expandable
    public int getCntExpandable() {
        // Counts rows with at least one child, which is the number of rows expandAll would expand.
        int ret = 0;
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (mAlRowItem.get(i).getAlChildItem().size() > 0) {
                ret = ret + 1;
            }
        }

        return ret;
    }

    /**
     * Linear search by row id; returns -1 when no shown row has that id, for example after a
     * search hid it.
     */
    public int getGroupPosition(int id_RowItem) {
        for (int i = 0; i < mAlRowItem.size(); i++) {
            if (mAlRowItem.get(i).getId() == id_RowItem) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first row whose column 0 value starts with chr, ignoring case, or -1; for
     * example "b" matches a row starting "Banana". Empty values are skipped so substring cannot
     * throw.
     */
    public int getIndexGroupPosition(String chr) {
        for (int i = 0, mAlRowItemSize = mAlRowItem.size(); i < mAlRowItemSize; i++) {
            if (mAlRowItem.get(i).getAlItem().get(0).getValue().length() > 0) {
                if (mAlRowItem.get(i).getAlItem().get(0).getValue().substring(0, 1).equalsIgnoreCase(chr)) {
                    return i;
                }
            }
        }

        return -1;
    }

    // Gets per parent and column values
    public TItem getItem(int rowPos, int colPos) {
        return mAlRowItem.get(rowPos).getAlItem().get(colPos);
    }

    public TRowItem getRowItem(int position) {
        return mAlRowItem.get(position);
    }

    /**
     * Reloads column properties and rows for the given category, then re-sorts and redraws.
     */
    public void refreshList(int categoryId) throws Exception {
        mCategoryId = categoryId;
        mAlColumnProp = mDb.selectListOfColumnProp(mList.getId());
        mAlRowItem = mDb.selectListOfRowItem(mList, mCategoryId, mPassword);
        autoSort();
        notifyDataSetChanged();
    }

    /**
     * Used by the reorder handle's touch listener to start drags.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    // Sort by date, then checkbox state, then column value
    public void sortAscendByColumn(int colPos) {
        // The key is the date as text (or "null"), then "true" or "false", then the column value,
        // compared as plain strings. So among rows with equal date text, unchecked rows come first
        // ("falseApple" before "trueBanana"), and values compare case-sensitively, so "Zebra"
        // sorts before "apple".
        Collections.sort(mAlRowItem, (o1, o2) -> {
            String temp = String.valueOf(o1.getDate())
                    .concat(Boolean.toString(o1.getCbState())
                    .concat(o1.getAlItem().get(colPos).getValue()));
            String temp1 = String.valueOf(o2.getDate())
                    .concat(Boolean.toString(o2.getCbState())
                    .concat(o2.getAlItem().get(colPos).getValue()));
            return temp.compareTo(temp1);
        });

        notifyDataSetChanged();
    }

    /**
     * Ascending by stored sort id, the order that drags write back through onDragCompleted.
     */
    private void sortBySortId() {
        Collections.sort(mAlRowItem, (o1, o2) -> {
            Integer a = o1.getSortId();
            Integer b = o2.getSortId();
            return a.compareTo(b);
        });

        notifyDataSetChanged();
    }

    /**
     * Uses the same key as sortAscendByColumn with the operands swapped, giving the reverse order.
     */
    public void sortDescendByColumn(int colPos) {
        Collections.sort(mAlRowItem, (o1, o2) -> {
            String temp = String.valueOf(o2.getDate())
                    .concat(Boolean.toString(o2.getCbState())
                    .concat(o2.getAlItem().get(colPos).getValue()));
            String temp1 = String.valueOf(o1.getDate())
                    .concat(Boolean.toString(o1.getCbState())
                    .concat(o1.getAlItem().get(colPos).getValue()));
            return temp.compareTo(temp1);
        });

        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item
    // Complex data objects may need more than one view per item and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding of the inflated row layout; the column views, checkbox and reorder image are
         * added to its ll container.
         */
        private final ListRowitemRowBinding mBinding;
        /**
         * Null unless the list had checkboxes when the holder was created.
         */
        private CheckBox mCheckBox;
        /**
         * Null unless the list was editable and not auto-sorted when the holder was created.
         */
        private ImageView mIvReorder;
        /**
         * One TextView per column, in mAlColumnProp order.
         */
        private TextView[] mTvValue;
        // Attachment
        private String mAttachment;
        // Touch helper of the child rows, attached at the last bind
        private ItemTouchHelper mTouchHelper;

        public ViewHolder(ListRowitemRowBinding binding) {
            super(binding.getRoot());

            mBinding = binding;
        }
    }
}
