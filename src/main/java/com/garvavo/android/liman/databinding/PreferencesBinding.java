/*
 * Binds the preferences screen layout to typed, final fields so callers never look views up by id
 * themselves. inflate builds the tree from R.layout.preferences and passes its root to bind, which
 * finds each required child by id and hands them all to the private constructor. The root must be
 * a ScrollView, and it serves both as getRoot() and as svIndexList, so both refer to one object.
 * bind either returns a binding with all 29 public fields non-null or throws, so no partly filled
 * binding ever reaches a caller.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Holds one inflated preferences tree; the fields are final, so a binding stays tied to the views
 * it was built from, and inflating again needs a new instance.
 */
public final class PreferencesBinding implements ViewBinding {
  /**
   * The top of the bound tree, kept private and handed out only through getRoot() so the
   * ViewBinding contract has one entry point.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btPlus;

  @NonNull
  public final Button btSubtract;

  @NonNull
  public final Button btTestConnection;

  @NonNull
  public final CheckBox cbAutoBackup;

  @NonNull
  public final CheckBox cbAutoSort;

  @NonNull
  public final CheckBox cbSwipeDelete;

  @NonNull
  public final EditText etMailAccount;

  @NonNull
  public final EditText etMailPassword;

  @NonNull
  public final EditText etMailSendTo;

  @NonNull
  public final EditText etSeparator;

  @NonNull
  public final EditText etUndoLimit;

  @NonNull
  public final ImageView ivInfo1;

  @NonNull
  public final ImageView ivInfo2;

  @NonNull
  public final ImageView ivInfo3;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Spinner spinnerAquoteFontsize;

  @NonNull
  public final Spinner spinnerAquoteList;

  @NonNull
  public final Spinner spinnerAquoteTextColor;

  @NonNull
  public final Spinner spinnerFontsize;

  /**
   * Not found by id: bind sets it to the root cast to ScrollView, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final ScrollView svIndexList;

  @NonNull
  public final TextView tvAquoteList2;

  @NonNull
  public final TextView tvAquoteUpdateInterval;

  @NonNull
  public final TextView tvAutoBackup1;

  @NonNull
  public final TextView tvAutoBackup2;

  @NonNull
  public final TextView tvBackupDir;

  /**
   * Its layout id is R.id.tvExportDir in camel case, unlike the snake_case ids around it, so the
   * layout must keep that exact spelling or bind fails.
   */
  @NonNull
  public final TextView tvExportDir;

  @NonNull
  public final TextView tvLimanPref;

  @NonNull
  public final TextView tvMailInfo;

  @NonNull
  public final TextView tvNotificationSound2;

  /**
   * Private so instances come only from bind, which guarantees that every argument was found
   * before construction.
   */
  private PreferencesBinding(@NonNull ScrollView rootView, @NonNull Button btPlus,
      @NonNull Button btSubtract, @NonNull Button btTestConnection, @NonNull CheckBox cbAutoBackup,
      @NonNull CheckBox cbAutoSort, @NonNull CheckBox cbSwipeDelete, @NonNull EditText etMailAccount,
      @NonNull EditText etMailPassword, @NonNull EditText etMailSendTo, @NonNull EditText etSeparator,
      @NonNull EditText etUndoLimit, @NonNull ImageView ivInfo1, @NonNull ImageView ivInfo2,
      @NonNull ImageView ivInfo3, @NonNull RelativeLayout relativeLayout,
      @NonNull Spinner spinnerAquoteFontsize, @NonNull Spinner spinnerAquoteList,
      @NonNull Spinner spinnerAquoteTextColor, @NonNull Spinner spinnerFontsize,
      @NonNull ScrollView svIndexList, @NonNull TextView tvAquoteList2,
      @NonNull TextView tvAquoteUpdateInterval, @NonNull TextView tvAutoBackup1,
      @NonNull TextView tvAutoBackup2, @NonNull TextView tvBackupDir, @NonNull TextView tvExportDir,
      @NonNull TextView tvLimanPref, @NonNull TextView tvMailInfo,
      @NonNull TextView tvNotificationSound2) {
    this.rootView = rootView;
    this.btPlus = btPlus;
    this.btSubtract = btSubtract;
    this.btTestConnection = btTestConnection;
    this.cbAutoBackup = cbAutoBackup;
    this.cbAutoSort = cbAutoSort;
    this.cbSwipeDelete = cbSwipeDelete;
    this.etMailAccount = etMailAccount;
    this.etMailPassword = etMailPassword;
    this.etMailSendTo = etMailSendTo;
    this.etSeparator = etSeparator;
    this.etUndoLimit = etUndoLimit;
    this.ivInfo1 = ivInfo1;
    this.ivInfo2 = ivInfo2;
    this.ivInfo3 = ivInfo3;
    this.relativeLayout = relativeLayout;
    this.spinnerAquoteFontsize = spinnerAquoteFontsize;
    this.spinnerAquoteList = spinnerAquoteList;
    this.spinnerAquoteTextColor = spinnerAquoteTextColor;
    this.spinnerFontsize = spinnerFontsize;
    this.svIndexList = svIndexList;
    this.tvAquoteList2 = tvAquoteList2;
    this.tvAquoteUpdateInterval = tvAquoteUpdateInterval;
    this.tvAutoBackup1 = tvAutoBackup1;
    this.tvAutoBackup2 = tvAutoBackup2;
    this.tvBackupDir = tvBackupDir;
    this.tvExportDir = tvExportDir;
    this.tvLimanPref = tvLimanPref;
    this.tvMailInfo = tvMailInfo;
    this.tvNotificationSound2 = tvNotificationSound2;
  }

  /**
   * Narrows the return type from View to ScrollView, so callers can use scroll methods without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached tree: no parent and no attach, so the root gets no parent layout
   * params and the caller must add it to a container itself.
   */
  @NonNull
  public static PreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static PreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: with attach true it would return the parent
    // rather than the new root, and bind needs the root. Passing parent still lets the root's
    // layout params be resolved against it.
    View root = inflater.inflate(R.layout.preferences, parent, false);
    // Attaching by hand after inflation keeps the returned binding rooted at the preferences tree
    // even when it has been placed in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and stops at the first one that is missing. id
   * always holds the id of the last lookup tried, so the exception names exactly the missing view.
   * For example, with bt_plus absent the message is "Missing required view with ID:
   * com.garvavo.android.liman:id/bt_plus". If several are missing, only the first in this order is
   * reported.
   */
  @NonNull
  public static PreferencesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bt_plus;
      Button btPlus = ViewBindings.findChildViewById(rootView, id);
      if (btPlus == null) {
        break missingId;
      }

      id = R.id.bt_subtract;
      Button btSubtract = ViewBindings.findChildViewById(rootView, id);
      if (btSubtract == null) {
        break missingId;
      }

      id = R.id.bt_test_connection;
      Button btTestConnection = ViewBindings.findChildViewById(rootView, id);
      if (btTestConnection == null) {
        break missingId;
      }

      id = R.id.cb_auto_backup;
      CheckBox cbAutoBackup = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoBackup == null) {
        break missingId;
      }

      id = R.id.cb_auto_sort;
      CheckBox cbAutoSort = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoSort == null) {
        break missingId;
      }

      id = R.id.cb_swipe_delete;
      CheckBox cbSwipeDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbSwipeDelete == null) {
        break missingId;
      }

      id = R.id.et_mail_account;
      EditText etMailAccount = ViewBindings.findChildViewById(rootView, id);
      if (etMailAccount == null) {
        break missingId;
      }

      id = R.id.et_mail_password;
      EditText etMailPassword = ViewBindings.findChildViewById(rootView, id);
      if (etMailPassword == null) {
        break missingId;
      }

      id = R.id.et_mail_send_to;
      EditText etMailSendTo = ViewBindings.findChildViewById(rootView, id);
      if (etMailSendTo == null) {
        break missingId;
      }

      id = R.id.et_separator;
      EditText etSeparator = ViewBindings.findChildViewById(rootView, id);
      if (etSeparator == null) {
        break missingId;
      }

      id = R.id.et_undo_limit;
      EditText etUndoLimit = ViewBindings.findChildViewById(rootView, id);
      if (etUndoLimit == null) {
        break missingId;
      }

      id = R.id.iv_info1;
      ImageView ivInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo1 == null) {
        break missingId;
      }

      id = R.id.iv_info2;
      ImageView ivInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo2 == null) {
        break missingId;
      }

      id = R.id.iv_info3;
      ImageView ivInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo3 == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.spinner_aquote_fontsize;
      Spinner spinnerAquoteFontsize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAquoteFontsize == null) {
        break missingId;
      }

      id = R.id.spinner_aquote_list;
      Spinner spinnerAquoteList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAquoteList == null) {
        break missingId;
      }

      id = R.id.spinner_aquote_text_color;
      Spinner spinnerAquoteTextColor = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAquoteTextColor == null) {
        break missingId;
      }

      id = R.id.spinner_fontsize;
      Spinner spinnerFontsize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontsize == null) {
        break missingId;
      }

      // A plain cast with no null check: if the root is not a ScrollView this throws
      // ClassCastException rather than the missing-view exception. That only happens once the 19
      // lookups above have succeeded, so an earlier missing view is reported first.
      ScrollView svIndexList = (ScrollView) rootView;

      id = R.id.tv_aquote_list2;
      TextView tvAquoteList2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAquoteList2 == null) {
        break missingId;
      }

      id = R.id.tv_aquote_update_interval;
      TextView tvAquoteUpdateInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvAquoteUpdateInterval == null) {
        break missingId;
      }

      id = R.id.tv_auto_backup1;
      TextView tvAutoBackup1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoBackup1 == null) {
        break missingId;
      }

      id = R.id.tv_auto_backup2;
      TextView tvAutoBackup2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoBackup2 == null) {
        break missingId;
      }

      id = R.id.tv_backup_dir;
      TextView tvBackupDir = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupDir == null) {
        break missingId;
      }

      // If this id is renamed in the layout, this line and the field must follow, since bind
      // cannot find it under any other name.
      id = R.id.tvExportDir;
      TextView tvExportDir = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDir == null) {
        break missingId;
      }

      id = R.id.tv_liman_pref;
      TextView tvLimanPref = ViewBindings.findChildViewById(rootView, id);
      if (tvLimanPref == null) {
        break missingId;
      }

      id = R.id.tv_mail_info;
      TextView tvMailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMailInfo == null) {
        break missingId;
      }

      id = R.id.tv_notification_sound2;
      TextView tvNotificationSound2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationSound2 == null) {
        break missingId;
      }

      // Reached only when no break fired, so every local passed here is non-null; the same root is
      // cast again, which cannot fail here because the cast for svIndexList already succeeded.
      return new PreferencesBinding((ScrollView) rootView, btPlus, btSubtract, btTestConnection,
          cbAutoBackup, cbAutoSort, cbSwipeDelete, etMailAccount, etMailPassword, etMailSendTo,
          etSeparator, etUndoLimit, ivInfo1, ivInfo2, ivInfo3, relativeLayout, spinnerAquoteFontsize,
          spinnerAquoteList, spinnerAquoteTextColor, spinnerFontsize, svIndexList, tvAquoteList2,
          tvAquoteUpdateInterval, tvAutoBackup1, tvAutoBackup2, tvBackupDir, tvExportDir,
          tvLimanPref, tvMailInfo, tvNotificationSound2);
    }
    // Runs only after a break, with id still holding the failed lookup, so getResourceName turns
    // that numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so a caller never receives a
    // binding with holes in it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
