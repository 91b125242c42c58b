/*
 * Asks the user to confirm restoring a database backup, showing the "date" argument and restoring
 * from the "filename" argument. On OK it cancels alarms, restores the file through FileIO, reopens
 * the database, resets the backup and export directories and clears MainViewModel. Alarms are set
 * up again by alarmInit on the success, wrong-file and exception paths alike. Only on success is
 * the back stack emptied, ListMain shown and a completion message displayed.
 */
package com.garvavo.android.liman;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.Objects;

public class DlgConfirmRestore extends DialogFragment
{
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        /* Dialog alarm başlığı, içeriği, ikonu eklenir. Kullanıcı onaylar ise seçilen yedek dosyasından geri yükleme yapılır.*/
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.lt_db_restore)).setIcon(R.drawable.ic_question_mark).setMessage(getString(R.string.lt_confirm_restore, requireArguments().getString("date")))
                .setPositiveButton(R.string.bt_ok, (dialog, i) ->
                {
                    // Doubles as the outcome flag: null means success, and each branch of the
                    // restore check assigns it before the test below.
                    String mError;
                    String snackBarText = null;
                    FileIO fileIO = new FileIO();

                    try
                    {
                        // Alarms are cancelled before the file is replaced and set up again
                        // afterwards, whichever way the restore ends.
                        DatabaseHandler db = DatabaseHandler.getInstance(getContext());

                        /* Alarm iptal edilir. */
                        db.alarmCancel();

                        /* Seçilen yedek dosyasından geri yükleme yapılır. */
                        if (fileIO.restore(requireContext(), new File(Objects.requireNonNull(requireArguments().getString("filename")))))
                        {
                            /* Veritabanı yeniden açılır. */
                            db = DatabaseHandler.getInstance(requireContext());
                            DatabaseHandler.reopen(requireContext());

                            /* Yedekleme ve export dizinlerinin varsayılan değer kaydedilir.*/
                            String backupExportPath = Objects.requireNonNull(requireContext().getExternalFilesDir(null)).getPath();
                            // Both directories are overwritten with the app-specific external
                            // files path, whatever the restored preferences held.
                            db.updatePreference("BACKUP_DIR", backupExportPath);
                            db.updatePreference("EXPORT_DIR", backupExportPath);

                            /* Geri yükleme işlemi bittikten sonra viewModel temizlenir.*/
                            ViewModelProvider provider = new ViewModelProvider(requireActivity());
                            MainViewModel viewModel = provider.get(MainViewModel.class);
                            // Values the model held, such as the active list id, referred to the
                            // database as it was before the restore.
                            viewModel.clearViewModel();

                            /* snackBar gösterim bilgisi atanır.*/
                            snackBarText = getString(R.string.lt_db_restore_completed);

                            mError = null;
                        }
                        else
                        /* Wrong backup file. */
                        {
                            mError =  getString(R.string.lt_error_db_restore_wrong_backup_file);
                        }

                        /* Liman alarm kurulumu yapılır. */
                        db.alarmInit();

                        // On the wrong-file path only an error snackbar appears and the current
                        // screens stay as they are.
                        if (mError != null)
                        {
                            ((Main) requireActivity()).snackBar(new Exception(mError));
                        }
                        else
                        {
                            /* Geri yığındaki tüm fragment'lar kapatılır. */
                            while(requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                            {
                                // The immediate pop is synchronous, so the count drops by one on
                                // each pass; popBackStack would run later, leaving the count
                                // unchanged and the loop spinning.
                                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                            }

                            /* Ana liste gösterilir. */
                            ((Main) requireActivity()).showFragment(ListMain.class, null);

                            /* Başarılı bir şekilde geri yükleme işlemi yapıldı. */
                            ((Main) requireActivity()).snackBarInfo(snackBarText);
                        }
                    }
                    catch (Exception e)
                    {
                        ((Main) requireActivity()).snackBar(e);
                        // The alarms cancelled above are set up again here too.
                        DatabaseHandler.getInstance(requireContext()).alarmInit();
                    }

                })
                .setNegativeButton(R.string.bt_cancel, (dialog, id) ->
                {
                    // User cancelled the dialog
                });

        return builder.create();
    }
}
