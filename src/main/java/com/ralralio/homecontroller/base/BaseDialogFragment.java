package com.ralralio.homecontroller.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralralio.homecontroller.R;

/**
 * Base of the app's dialogs: a subclass builds its window in dialog(), usually on one of the two
 * plain dialogs below, and the fragment shows it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract Dialog dialog();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return dialog();
    }

    /**
     * A floating, untitled window on a see-through background that dims what is behind it.
     */
    public Dialog getBaseDialog() {
        return new Dialog(requireActivity(), R.style.BaseDialogTheme);
    }

    /**
     * The same window without the dim, for the loading spinners.
     */
    public Dialog getLoadingDialog() {
        return new Dialog(requireActivity(), R.style.style_dialog);
    }
}
