// Stand-in for the in-house SDK's AlertDialogFragment: a message dialog whose buttons call a DialogListener.
package jp.tallevel.core.toolkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class AlertDialogFragment extends DialogFragment {
    public interface DialogListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();

        default void onNeutralButtonClick() {
        }
    }

    private DialogListener dialogListener;

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public static AlertDialogFragment newInstance(String message) {
        return newInstance(null, message, null, null, null);
    }

    public static AlertDialogFragment newInstance(String message, DialogListener listener) {
        return newInstance(null, message, null, null, listener);
    }

    public static AlertDialogFragment newInstance(String title, String message, String positive, String negative) {
        return newInstance(title, message, positive, negative, null);
    }

    public static AlertDialogFragment newInstance(String title, String message, String positive, String negative, DialogListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        fragment.setArguments(args);
        fragment.dialogListener = listener;
        return fragment;
    }

    /** Shows the dialog unless the manager has already saved its state. */
    public void showDialog(FragmentManager manager, String tag) {
        if (!manager.isStateSaved()) show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String title = args.getString("title");
        String positive = args.getString("positive");
        String negative = args.getString("negative");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(args.getString("message"))
                .setPositiveButton(positive != null ? positive : getString(android.R.string.ok), (d, w) -> {
                    if (dialogListener != null) dialogListener.onPositiveButtonClick();
                });
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (negative != null) {
            builder.setNegativeButton(negative, (d, w) -> {
                if (dialogListener != null) dialogListener.onNegativeButtonClick();
            });
        }
        return builder.create();
    }
}
