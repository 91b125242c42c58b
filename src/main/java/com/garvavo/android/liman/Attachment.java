/*
 * Shows one attachment, given as a path or content URI in the "attachment" argument, with the file
 * name as the action bar title. Content URIs reported as application/octet-stream are read whole
 * and shown as plain text, other typed content URIs load in the WebView, existing local files load
 * as file URLs, and anything else gets an error message. Any failure during setup goes to Main's
 * snackBar.
 */
package com.garvavo.android.liman;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvavo.android.liman.databinding.AttachmentBinding;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;
import java.util.Scanner;

public class Attachment extends Fragment {

  private String mPath;

  /**
   * Called when the fragment is created the first time, initializing its variables.
   *
   * @param savedInstanceState contains data most recently supplied in onSaveInstanceState(Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = requireArguments();
    // Defaults to an empty string, so the string calls in onCreateView never see null.
    mPath = args.getString("attachment", "");
  }

  /**
   * Create the fragment's view hierarchy first initialization.
   *
   * @param inflater layout resources to load from
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AttachmentBinding binding = AttachmentBinding.inflate(getLayoutInflater(), container, false);
    try {
      String filename;
      // Content URIs may carry their path percent-encoded, so the name is what follows the last
      // %2F: "a%2Fb%2Fnote.txt" gives "note.txt"; otherwise the part after the last slash is used.
      if (mPath.contains("%2F")) {
        filename = mPath.substring(mPath.lastIndexOf("%2F") + 3);
      } else {
        filename = mPath.substring(mPath.lastIndexOf("/") + 1);
      }
      Objects.requireNonNull(((Main) requireActivity()).getSupportActionBar()).setTitle(filename);
      binding.webView.getSettings().setAllowFileAccess(true);
      binding.webView.getSettings().setBuiltInZoomControls(true);
      binding.webView.getSettings().setLoadWithOverviewMode(true);
      binding.webView.getSettings().setUseWideViewPort(true);
      String mimeType = requireActivity().getContentResolver().getType(Uri.parse(mPath));
      if (mimeType != null && mPath.startsWith("content://")) {
        if (mimeType.startsWith("application/octet-stream")) {
          InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(mPath));
          if (inputStream != null) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream yields an empty string.
            Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
            String fileContent = scanner.hasNext() ? scanner.next() : "";
            binding.textView.setText(fileContent);
            inputStream.close();
          }
        } else {
          binding.webView.loadUrl(mPath);
        }
      } else {
        // Plain paths, and content URIs whose type is unknown, are treated as local files.
        if (new File(mPath).exists()) {
          binding.webView.loadUrl("file:///" + mPath);
        } else {
          ((Main) requireActivity()).snackBarInfo(getString(R.string.lt_error_invalid_file) + ": " + mPath);
        }
      }
    } catch (Exception e) {
      ((Main) requireActivity()).snackBar(e);
    }
    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    Utils.takeScreenShotToFile(getActivity(), requireView().getRootView(), getClass().getSimpleName());
  }

}
