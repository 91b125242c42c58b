/*
 * Wraps the dlg_manage_childitem layout, a ScrollView root holding image buttons, a RatingBar, a
 * RadioGroup with five RadioButtons and a TableLayout, as final fields. inflate creates the tree
 * and passes its root to bind. bind resolves each child in a fixed order and throws with the first
 * ID it cannot find. svIndexList is not a looked-up child but the root itself, so it and getRoot
 * return the same object. The private constructor is reached only after every lookup succeeds, so
 * no field of a built instance is null.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

public final class DlgManageChilditemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivCalculator;

  @NonNull
  public final ImageView ivChilditemProp;

  @NonNull
  public final ImageView ivMicro;

  @NonNull
  public final ImageView ivScanner;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RadioButton rbBad;

  @NonNull
  public final RadioButton rbGood;

  @NonNull
  public final RadioButton rbNeutral;

  @NonNull
  public final RadioButton rbNone;

  @NonNull
  public final RadioButton rbStar;

  @NonNull
  public final RadioGroup rg;

  /**
   * Holds the same ScrollView as rootView, since bind fills it from a cast of the root rather than
   * from a child search.
   */
  @NonNull
  public final ScrollView svIndexList;

  @NonNull
  public final TableLayout tableLayout;

  /**
   * Private so that only bind, after its null checks, can build an instance. The four ImageViews
   * and five RadioButtons share types, so a reordered argument in the call from bind would compile
   * but bind the wrong view.
   */
  private DlgManageChilditemBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivCalculator, @NonNull ImageView ivChilditemProp,
      @NonNull ImageView ivMicro, @NonNull ImageView ivScanner, @NonNull RatingBar ratingBar,
      @NonNull RadioButton rbBad, @NonNull RadioButton rbGood, @NonNull RadioButton rbNeutral,
      @NonNull RadioButton rbNone, @NonNull RadioButton rbStar, @NonNull RadioGroup rg,
      @NonNull ScrollView svIndexList, @NonNull TableLayout tableLayout) {
    this.rootView = rootView;
    this.ivCalculator = ivCalculator;
    this.ivChilditemProp = ivChilditemProp;
    this.ivMicro = ivMicro;
    this.ivScanner = ivScanner;
    this.ratingBar = ratingBar;
    this.rbBad = rbBad;
    this.rbGood = rbGood;
    this.rbNeutral = rbNeutral;
    this.rbNone = rbNone;
    this.rbStar = rbStar;
    this.rg = rg;
    this.svIndexList = svIndexList;
    this.tableLayout = tableLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgManageChilditemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgManageChilditemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if any, only sets the root's layout params, and
    // addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_manage_childitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgManageChilditemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before searching, so a failed check breaks out with id naming
    // the missing view; checks stop at the first absence.
    missingId: {
      id = R.id.iv_calculator;
      ImageView ivCalculator = ViewBindings.findChildViewById(rootView, id);
      if (ivCalculator == null) {
        break missingId;
      }

      id = R.id.iv_childitem_prop;
      ImageView ivChilditemProp = ViewBindings.findChildViewById(rootView, id);
      if (ivChilditemProp == null) {
        break missingId;
      }

      id = R.id.iv_micro;
      ImageView ivMicro = ViewBindings.findChildViewById(rootView, id);
      if (ivMicro == null) {
        break missingId;
      }

      id = R.id.iv_scanner;
      ImageView ivScanner = ViewBindings.findChildViewById(rootView, id);
      if (ivScanner == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rb_bad;
      RadioButton rbBad = ViewBindings.findChildViewById(rootView, id);
      if (rbBad == null) {
        break missingId;
      }

      id = R.id.rb_good;
      RadioButton rbGood = ViewBindings.findChildViewById(rootView, id);
      if (rbGood == null) {
        break missingId;
      }

      id = R.id.rb_neutral;
      RadioButton rbNeutral = ViewBindings.findChildViewById(rootView, id);
      if (rbNeutral == null) {
        break missingId;
      }

      id = R.id.rb_none;
      RadioButton rbNone = ViewBindings.findChildViewById(rootView, id);
      if (rbNone == null) {
        break missingId;
      }

      id = R.id.rb_star;
      RadioButton rbStar = ViewBindings.findChildViewById(rootView, id);
      if (rbStar == null) {
        break missingId;
      }

      // The RadioGroup and its five RadioButtons are each looked up from the root, so a button is
      // found even if the layout nests it deeper than directly under the group.
      id = R.id.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      // No lookup is done here because this view is the root. The cast runs before the
      // table_layout check, so a root that is not a ScrollView throws ClassCastException even if
      // table_layout is also absent.
      ScrollView svIndexList = (ScrollView) rootView;

      id = R.id.table_layout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and svIndexList are set to the same object.
      return new DlgManageChilditemBinding((ScrollView) rootView, ivCalculator, ivChilditemProp,
          ivMicro, ivScanner, ratingBar, rbBad, rbGood, rbNeutral, rbNone, rbStar, rg, svIndexList,
          tableLayout);
    }
    // Example: with rating_bar absent, the break leaves id at R.id.rating_bar and the message ends
    // in its name of the form package:id/rating_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
