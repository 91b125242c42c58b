/*
 * Lets the user pick a reminder date and time in 24-hour form, starting from the "date" argument
 * in milliseconds or from now when that is missing or not positive. On OK the pickers' values go
 * into a fresh Calendar, and the millisecond result is written back into the argument bundle under
 * "date". The whole bundle is then posted to the parent fragment manager under the "requestKey"
 * argument, so the caller gets its own keys back along with the new date.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvavo.android.liman.databinding.DlgDateTimePickerBinding;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DlgDateTimePicker extends DialogFragment
{
    private Long mDate;
    private DlgDateTimePickerBinding mBinding;
    private AlertDialog mDialog;

    public DlgDateTimePicker()
    {
        mDate = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        /* Dialog layout bağlama. */
        mBinding = DlgDateTimePickerBinding.inflate(LayoutInflater.from(getContext()));
        ScrollView mScrollView = mBinding.getRoot();

        try
        {
            /* Gelen veri alınır. */
            mDate = requireArguments().getLong("date", 0);
            mBinding.timePicker.setIs24HourView(true);

            Calendar calendar = Calendar.getInstance(Locale.getDefault());

            /* Eğer varolan tarih bilgisi ile işlem gerçekleştirilecek ise varolan tarih zaman bileşenlerine yerleştiririz. */
            if (mDate > 0)
            {
                // Missing, zero or negative values leave the calendar at the current moment, so
                // the pickers open on now.
                calendar.setTimeInMillis(mDate);
            }

            /* Tarih zaman bileşenleri yerleştirilir. */
            mBinding.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
            mBinding.timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            mBinding.timePicker.setMinute(calendar.get(Calendar.MINUTE));

            /* Dialog, AlertDialog.Builder ile oluşturulur. */
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(R.string.lt_reminder)).setIcon(R.drawable.ic_reminder).setView(mScrollView).setPositiveButton(R.string.bt_ok, (dialog, id) ->
                    {
                        /* Dialog üzerindeki zaman bileşenlerinden ayarlanan yeni tarih bilgisi alınır ve mDate'e atanır. */
                        Calendar newCal = Calendar.getInstance(Locale.getDefault());
                        // DatePicker and Calendar both count months from 0 (March is 2), so no
                        // adjustment is needed. Seconds and milliseconds are not set and keep the
                        // values of the moment OK is tapped.
                        newCal.set(mBinding.datePicker.getYear(), mBinding.datePicker.getMonth(),
                                mBinding.datePicker.getDayOfMonth(), mBinding.timePicker.getHour(), mBinding.timePicker.getMinute());

                        mDate = newCal.getTimeInMillis();

                        /* Dialog kapanıyor. Sonuç veri sınıfına aktarılır. */
                        requireArguments().putLong("date", mDate);
                        // requestKey must be in the arguments; requireNonNull throws on OK if it
                        // is missing.
                        getParentFragmentManager().setFragmentResult(Objects.requireNonNull(requireArguments().getString("requestKey")), requireArguments());
                    }
            ).setNegativeButton(getString(R.string.bt_cancel), (dialog, id) ->
            {
                // User cancelled the dialog
            });

            mDialog = builder.create();
        }
        catch (Exception e)
        {
            ((Main) requireActivity()).snackBar(e);
        }

        return mDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Utils.takeScreenShotToFile(getActivity(), getView(), this.getClass().getSimpleName());
    }
}
