package com.garvavo.android.liman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/** A generator class for iconified context menus. */
public class IconContextMenu {

  /** Handler for context menu clicks. */
  public interface IconContextMenuOnClickListener {
    /**
     * Called when a menu item is clicked.
     *
     * @param menuId The action tag of the item that was clicked. This is what the caller set via
     * calls to {@link #addEntry(int, int, int)}.
     */
    void onClick(int menuId);
  }

  /** Represents a single menu item in the context menu dialog. */
  class IconContextMenuItem {
    /**
     * Inner class: the constructor reads the enclosing menu's activity, so items can only be built
     * through an IconContextMenu instance.
     */
    public final int mActionTag;
    public final CharSequence mText;
    public final Drawable mImage;

    public IconContextMenuItem(int textId, int imageId, int actionTag) {

      // An image id of -1 leaves both text and image null, so the text id is then ignored.
      if (imageId != -1) {
        mImage = ContextCompat.getDrawable(mParentActivity.getApplicationContext(), imageId);
        mText = mParentActivity.getApplicationContext().getString(textId);
      } else {
        mImage = null;
        mText = null;
      }

      this.mActionTag = actionTag;
    }
  }

  /** Used internally to adapt context menu info to a list view. */
  class IconMenuAdapter extends BaseAdapter {
    private final ArrayList<IconContextMenuItem> mItems = new ArrayList<>();
    private final Context context;

    public IconMenuAdapter(Context context) {
      this.context = context;
    }

    public void addItem(IconContextMenuItem item) {
      mItems.add(item);
    }

    public int getCount() {
      return mItems.size();
    }

    public Object getItem(int position) {
      return mItems.get(position);
    }

    /**
     * The id is the caller's action tag, so it can repeat or be negative; it is not the row
     * position.
     */
    public long getItemId(int position) {
      return ((IconContextMenuItem) getItem(position)).mActionTag;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      IconContextMenuItem item = (IconContextMenuItem) getItem(position);

      // Only newly created rows get this styling. Recycled rows keep it, so anything per-item must
      // be set below on every call.
      if (convertView == null) {

          TextView textview = new TextView(context);

          convertView = textview;

          textview.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
          textview.setPadding(15, 0, 15, 0);
          textview.setGravity(Gravity.CENTER_VERTICAL);
          textview.setMinHeight(Globals.CM_PREFERRED_HEIGHT);
          textview.setTextColor(Color.BLACK);
          textview.setTextSize(Globals.CM_PREFERRED_TEXT_SIZE);
          textview.setMaxLines(1);
      }

      convertView.setTag(item);
      // An action tag of -1 shows a fixed row of asterisks instead of the item text and icon. This
      // check is separate from the image-id check in the item constructor.
      if (item.mActionTag == -1) {
        ((TextView) convertView).setText("********************************************************");
        ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      } else {
        ((TextView) convertView).setText(item.mText);
        ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(item.mImage, null, null, null);
        ((TextView) convertView).setCompoundDrawablePadding(40);
      }
      return convertView;
    }
  }

  private final Activity mParentActivity;
  private final IconMenuAdapter mMenuAdapter;
  private IconContextMenuOnClickListener mClickHandler = null;

  /**
   * Constructor.
   *
   * @param parent The parent activity.
   */
  public IconContextMenu(Activity parent) {

    mParentActivity = parent;
    mMenuAdapter = new IconMenuAdapter(parent);
  }

  /**
   * Adds a single entry to the context menu.
   *
   * @param textResId Resource ID for a text string for a menu entry.
   * @param imageResId Resource ID for an image for a menu entry.
   * @param action Application-defined tag for this menu entry, which is passed to the click
   * handler.
   */
  public void addEntry(int textResId, int imageResId, int action) {

    // Entries are shown in the order they are added; duplicate tags are kept.
    mMenuAdapter.addItem(new IconContextMenuItem(textResId, imageResId, action));
  }

  /**
   * Sets the handler that is invoked when a menu item is clicked.
   *
   * @param ahandler Object that handles the menu item clicks. This can be null.
   */
  public void setOnClickListener(IconContextMenuOnClickListener ahandler) {
    mClickHandler = ahandler;
  }

  /**
   * Creates the dialog.
   *
   * @param title Text for the dialog's title bar.
   */
  @SuppressLint("SetTextI18n")
  public Dialog createMenu(String title) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);

    builder.setTitle(title);

    // "which" is the adapter position. The handler is read at click time, so a listener set after
    // createMenu still receives clicks.
    builder.setAdapter(mMenuAdapter, (dialog, which) -> {
      IconContextMenuItem item = (IconContextMenuItem) mMenuAdapter.getItem(which);

      // With no handler, a click only closes the dialog.
      if (mClickHandler != null) {
        mClickHandler.onClick(item.mActionTag);
      }
    });

    return builder.create();
  }
}
