/*
 * Binds the translator layout: a text field inside a TextInputLayout, source and target language
 * spinners, speech and switch icons, a header and result and language labels, all under a
 * LinearLayout root. inflate creates R.layout.translator and hands the root to bind, which looks
 * up the twelve children in a fixed order. Only when all twelve are found does it call the private
 * constructor; otherwise it throws, naming the first missing id. The fields are final and
 * non-null, so code using a binding can read any view without null checks.
 */
package com.garvavo.android.liman.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garvavo.android.liman.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TranslatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etTranslator;

  @NonNull
  public final ImageView ivSpeech1;

  @NonNull
  public final ImageView ivSpeech2;

  @NonNull
  public final ImageView ivSwitchIt;

  @NonNull
  public final LinearLayout llSrc;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final Spinner spinnerSrc;

  @NonNull
  public final Spinner spinnerTgt;

  /**
   * Shares the id R.id.til with TextInputEditTextBinding; the lookup runs only inside this root,
   * so the other layout's til is never returned here.
   */
  @NonNull
  public final TextInputLayout til;

  @NonNull
  public final TextView tvFromLanguage;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvToLanguage;

  /**
   * Private, so the only way to get an instance is through bind, which has already confirmed that
   * all twelve views exist.
   */
  private TranslatorBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etTranslator, @NonNull ImageView ivSpeech1,
      @NonNull ImageView ivSpeech2, @NonNull ImageView ivSwitchIt, @NonNull LinearLayout llSrc,
      @NonNull RelativeLayout rlHeader, @NonNull Spinner spinnerSrc, @NonNull Spinner spinnerTgt,
      @NonNull TextInputLayout til, @NonNull TextView tvFromLanguage, @NonNull TextView tvResult,
      @NonNull TextView tvToLanguage) {
    this.rootView = rootView;
    this.etTranslator = etTranslator;
    this.ivSpeech1 = ivSpeech1;
    this.ivSpeech2 = ivSpeech2;
    this.ivSwitchIt = ivSwitchIt;
    this.llSrc = llSrc;
    this.rlHeader = rlHeader;
    this.spinnerSrc = spinnerSrc;
    this.spinnerTgt = spinnerTgt;
    this.til = til;
    this.tvFromLanguage = tvFromLanguage;
    this.tvResult = tvResult;
    this.tvToLanguage = tvToLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the translator root is returned even when parent is given; a
    // true attachToParent then adds it to parent by hand.
    View root = inflater.inflate(R.layout.translator, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and fails, so
    // callers must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslatorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.et_translator;
      TextInputEditText etTranslator = ViewBindings.findChildViewById(rootView, id);
      if (etTranslator == null) {
        break missingId;
      }

      // These two speech icons use camelCase ids, ivSpeech1 and ivSpeech2, while their neighbours
      // use snake_case; the layout has to match this exact spelling.
      id = R.id.ivSpeech1;
      ImageView ivSpeech1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeech1 == null) {
        break missingId;
      }

      id = R.id.ivSpeech2;
      ImageView ivSpeech2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeech2 == null) {
        break missingId;
      }

      id = R.id.iv_switch_it;
      ImageView ivSwitchIt = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchIt == null) {
        break missingId;
      }

      id = R.id.ll_src;
      LinearLayout llSrc = ViewBindings.findChildViewById(rootView, id);
      if (llSrc == null) {
        break missingId;
      }

      id = R.id.rl_header;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      // The source and target spinners are looked up one after the other, so when both are missing
      // the exception names spinner_src, which is checked first.
      id = R.id.spinner_src;
      Spinner spinnerSrc = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSrc == null) {
        break missingId;
      }

      id = R.id.spinner_tgt;
      Spinner spinnerTgt = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTgt == null) {
        break missingId;
      }

      // Looked up after the two spinners and before the labels, so it counts as present only once
      // spinner_tgt has been found.
      id = R.id.til;
      TextInputLayout til = ViewBindings.findChildViewById(rootView, id);
      if (til == null) {
        break missingId;
      }

      id = R.id.tv_from_language;
      TextView tvFromLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvFromLanguage == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_to_language;
      TextView tvToLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvToLanguage == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all twelve lookups succeed, so missing children are
      // always reported ahead of a wrong root type.
      return new TranslatorBinding((LinearLayout) rootView, etTranslator, ivSpeech1, ivSpeech2,
          ivSwitchIt, llSrc, rlHeader, spinnerSrc, spinnerTgt, til, tvFromLanguage, tvResult,
          tvToLanguage);
    }
    // getResourceName returns the full "package:type/entry" form, for example
    // "com.garvavo.android.liman:id/spinner_tgt" when that spinner is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name is thrown in place of a partial binding,
    // so a layout that has lost one of these ids fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
