/*
 * Binds the calculator dialog layout to typed fields and separates required views from those that
 * may be absent. The inflate variants inflate R.layout.dlg_calculator and hand the tree to bind,
 * which looks ids up in field order. A missing required view stops the walk and raises a
 * NullPointerException naming it. The ten @Nullable views are fetched without any check and stored
 * as null when absent. calcFunctionPad is never looked up because it is the root itself, so the
 * root must be a LinearLayout. Callers must null-check the optional buttons and rows before using
 * them.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;

/**
 * Dialog for calculator
 */
public final class DlgCalculatorBinding implements ViewBinding {
  /**
   * The same object as calcFunctionPad, so getRoot and that field return one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bt0;

  @NonNull
  public final Button bt1;

  @NonNull
  public final Button bt2;

  @NonNull
  public final Button bt3;

  @NonNull
  public final Button bt4;

  @NonNull
  public final Button bt5;

  @NonNull
  public final Button bt6;

  @NonNull
  public final Button bt7;

  @NonNull
  public final Button bt8;

  @NonNull
  public final Button bt9;

  @NonNull
  public final Button btClear;

  @Nullable
  public final Button btCosine;

  @NonNull
  public final Button btDecimalPoint;

  @NonNull
  public final Button btDivide;

  @NonNull
  public final Button btEquals;

  @Nullable
  public final Button btInvert;

  @NonNull
  public final Button btMemoryAdd;

  @NonNull
  public final Button btMemoryClear;

  @NonNull
  public final Button btMemoryRecall;

  @NonNull
  public final Button btMemorySubtract;

  @NonNull
  public final Button btMultiply;

  @NonNull
  public final Button btPlus;

  @Nullable
  public final Button btSine;

  @Nullable
  public final Button btSquareRoot;

  @Nullable
  public final Button btSquared;

  @NonNull
  public final Button btSubtract;

  @Nullable
  public final Button btTangent;

  @NonNull
  public final Button btToggleSign;

  /**
   * Not found by id lookup. bind assigns the root cast to LinearLayout, so this is identical to
   * getRoot().
   */
  @NonNull
  public final LinearLayout calcFunctionPad;

  @Nullable
  public final LinearLayout linearLayout1;

  @Nullable
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout row1;

  /**
   * row2 and row6 are optional, while row1 and row3 to row5 are required. Code that walks the rows
   * must allow for the two gaps.
   */
  @Nullable
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final LinearLayout row4;

  @NonNull
  public final LinearLayout row5;

  @Nullable
  public final LinearLayout row6;

  @NonNull
  public final TextView tv1;

  private DlgCalculatorBinding(@NonNull LinearLayout rootView, @NonNull Button bt0, @NonNull Button bt1,
      @NonNull Button bt2, @NonNull Button bt3, @NonNull Button bt4, @NonNull Button bt5,
      @NonNull Button bt6, @NonNull Button bt7, @NonNull Button bt8, @NonNull Button bt9,
      @NonNull Button btClear, @Nullable Button btCosine, @NonNull Button btDecimalPoint,
      @NonNull Button btDivide, @NonNull Button btEquals, @Nullable Button btInvert,
      @NonNull Button btMemoryAdd, @NonNull Button btMemoryClear, @NonNull Button btMemoryRecall,
      @NonNull Button btMemorySubtract, @NonNull Button btMultiply, @NonNull Button btPlus,
      @Nullable Button btSine, @Nullable Button btSquareRoot, @Nullable Button btSquared,
      @NonNull Button btSubtract, @Nullable Button btTangent, @NonNull Button btToggleSign,
      @NonNull LinearLayout calcFunctionPad, @Nullable LinearLayout linearLayout1,
      @Nullable LinearLayout linearLayout2, @NonNull LinearLayout row1, @Nullable LinearLayout row2,
      @NonNull LinearLayout row3, @NonNull LinearLayout row4, @NonNull LinearLayout row5,
      @Nullable LinearLayout row6, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.bt0 = bt0;
    this.bt1 = bt1;
    this.bt2 = bt2;
    this.bt3 = bt3;
    this.bt4 = bt4;
    this.bt5 = bt5;
    this.bt6 = bt6;
    this.bt7 = bt7;
    this.bt8 = bt8;
    this.bt9 = bt9;
    this.btClear = btClear;
    this.btCosine = btCosine;
    this.btDecimalPoint = btDecimalPoint;
    this.btDivide = btDivide;
    this.btEquals = btEquals;
    this.btInvert = btInvert;
    this.btMemoryAdd = btMemoryAdd;
    this.btMemoryClear = btMemoryClear;
    this.btMemoryRecall = btMemoryRecall;
    this.btMemorySubtract = btMemorySubtract;
    this.btMultiply = btMultiply;
    this.btPlus = btPlus;
    this.btSine = btSine;
    this.btSquareRoot = btSquareRoot;
    this.btSquared = btSquared;
    this.btSubtract = btSubtract;
    this.btTangent = btTangent;
    this.btToggleSign = btToggleSign;
    this.calcFunctionPad = calcFunctionPad;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
    this.row5 = row5;
    this.row6 = row6;
    this.tv1 = tv1;
  }

  /**
   * Returns the LinearLayout root, which bind has already cast, so no further type check is needed
   * by callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's layout attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since it is dereferenced for addView.
   */
  @NonNull
  public static DlgCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the layout root instead of the parent. bind
    // requires that root to be the LinearLayout that calcFunctionPad and getRoot refer to.
    View root = inflater.inflate(R.layout.dlg_calculator, parent, false);
    if (attachToParent) {
      // Attachment happens after inflation so that root still names the inflated tree when it is
      // passed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the casts at calcFunctionPad and at construction throw
   * ClassCastException.
   */
  @NonNull
  public static DlgCalculatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view; optional views may be null.
    int id;
    // Required lookups assign id before searching, and optional ones do not. So at a break, id
    // always names a required view. For example, if bt0 to bt9 exist but bt_clear is missing, id
    // holds R.id.bt_clear, and a later missing bt_equals stays unreported until bt_clear exists.
    missingId: {
      id = R.id.bt0;
      // findChildViewById searches the views below rootView and yields null when the id is absent.
      Button bt0 = ViewBindings.findChildViewById(rootView, id);
      if (bt0 == null) {
        break missingId;
      }

      id = R.id.bt1;
      Button bt1 = ViewBindings.findChildViewById(rootView, id);
      if (bt1 == null) {
        break missingId;
      }

      id = R.id.bt2;
      Button bt2 = ViewBindings.findChildViewById(rootView, id);
      if (bt2 == null) {
        break missingId;
      }

      id = R.id.bt3;
      Button bt3 = ViewBindings.findChildViewById(rootView, id);
      if (bt3 == null) {
        break missingId;
      }

      id = R.id.bt4;
      Button bt4 = ViewBindings.findChildViewById(rootView, id);
      if (bt4 == null) {
        break missingId;
      }

      id = R.id.bt5;
      Button bt5 = ViewBindings.findChildViewById(rootView, id);
      if (bt5 == null) {
        break missingId;
      }

      id = R.id.bt6;
      Button bt6 = ViewBindings.findChildViewById(rootView, id);
      if (bt6 == null) {
        break missingId;
      }

      id = R.id.bt7;
      Button bt7 = ViewBindings.findChildViewById(rootView, id);
      if (bt7 == null) {
        break missingId;
      }

      id = R.id.bt8;
      Button bt8 = ViewBindings.findChildViewById(rootView, id);
      if (bt8 == null) {
        break missingId;
      }

      id = R.id.bt9;
      Button bt9 = ViewBindings.findChildViewById(rootView, id);
      if (bt9 == null) {
        break missingId;
      }

      id = R.id.bt_clear;
      Button btClear = ViewBindings.findChildViewById(rootView, id);
      if (btClear == null) {
        break missingId;
      }

      // Passes R.id.btCosine directly and leaves id untouched, so its absence never ends the walk
      // and null flows into the constructor.
      Button btCosine = ViewBindings.findChildViewById(rootView, R.id.btCosine);

      id = R.id.bt_decimal_point;
      Button btDecimalPoint = ViewBindings.findChildViewById(rootView, id);
      if (btDecimalPoint == null) {
        break missingId;
      }

      id = R.id.bt_divide;
      Button btDivide = ViewBindings.findChildViewById(rootView, id);
      if (btDivide == null) {
        break missingId;
      }

      id = R.id.bt_equals;
      Button btEquals = ViewBindings.findChildViewById(rootView, id);
      if (btEquals == null) {
        break missingId;
      }

      // btInvert is optional in the same way and has no break.
      Button btInvert = ViewBindings.findChildViewById(rootView, R.id.btInvert);

      id = R.id.bt_memory_add;
      Button btMemoryAdd = ViewBindings.findChildViewById(rootView, id);
      if (btMemoryAdd == null) {
        break missingId;
      }

      id = R.id.bt_memory_clear;
      Button btMemoryClear = ViewBindings.findChildViewById(rootView, id);
      if (btMemoryClear == null) {
        break missingId;
      }

      id = R.id.bt_memory_recall;
      Button btMemoryRecall = ViewBindings.findChildViewById(rootView, id);
      if (btMemoryRecall == null) {
        break missingId;
      }

      id = R.id.bt_memory_subtract;
      Button btMemorySubtract = ViewBindings.findChildViewById(rootView, id);
      if (btMemorySubtract == null) {
        break missingId;
      }

      id = R.id.bt_multiply;
      Button btMultiply = ViewBindings.findChildViewById(rootView, id);
      if (btMultiply == null) {
        break missingId;
      }

      id = R.id.bt_plus;
      Button btPlus = ViewBindings.findChildViewById(rootView, id);
      if (btPlus == null) {
        break missingId;
      }

      // btSine, btSquareRoot and btSquared are each optional. Any of them may be null
      // independently of the others.
      Button btSine = ViewBindings.findChildViewById(rootView, R.id.btSine);

      Button btSquareRoot = ViewBindings.findChildViewById(rootView, R.id.btSquareRoot);

      Button btSquared = ViewBindings.findChildViewById(rootView, R.id.btSquared);

      id = R.id.bt_subtract;
      Button btSubtract = ViewBindings.findChildViewById(rootView, id);
      if (btSubtract == null) {
        break missingId;
      }

      // btTangent is optional; the next required lookup, bt_toggle_sign, overwrites id as usual.
      Button btTangent = ViewBindings.findChildViewById(rootView, R.id.btTangent);

      id = R.id.bt_toggle_sign;
      Button btToggleSign = ViewBindings.findChildViewById(rootView, id);
      if (btToggleSign == null) {
        break missingId;
      }

      // The root is used directly because findChildViewById searches only below the root and would
      // not match the root's own id.
      LinearLayout calcFunctionPad = (LinearLayout) rootView;

      // linearLayout1 and linearLayout2 are optional containers and may be null even when all
      // required buttons are present.
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, R.id.linear_layout1);

      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, R.id.linear_layout2);

      id = R.id.row1;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      LinearLayout row2 = ViewBindings.findChildViewById(rootView, R.id.row2);

      id = R.id.row3;
      LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.row4;
      LinearLayout row4 = ViewBindings.findChildViewById(rootView, id);
      if (row4 == null) {
        break missingId;
      }

      id = R.id.row5;
      LinearLayout row5 = ViewBindings.findChildViewById(rootView, id);
      if (row5 == null) {
        break missingId;
      }

      LinearLayout row6 = ViewBindings.findChildViewById(rootView, R.id.row6);

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Reached only after all 27 required lookups succeeded. The ten optional views are passed as
      // found, null or not.
      return new DlgCalculatorBinding((LinearLayout) rootView, bt0, bt1, bt2, bt3, bt4, bt5, bt6,
          bt7, bt8, bt9, btClear, btCosine, btDecimalPoint, btDivide, btEquals, btInvert,
          btMemoryAdd, btMemoryClear, btMemoryRecall, btMemorySubtract, btMultiply, btPlus, btSine,
          btSquareRoot, btSquared, btSubtract, btTangent, btToggleSign, calcFunctionPad,
          linearLayout1, linearLayout2, row1, row2, row3, row4, row5, row6, tv1);
    }
    // id here is always a required view's id, because optional lookups never assign it. The
    // resource name in the message is that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning a binding with null required fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
