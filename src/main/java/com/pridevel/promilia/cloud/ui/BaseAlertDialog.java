/*
 * Provides an AlertDialog whose show re-applies the shared full-screen immersive flags from
 * BaseDialog, plus a builder that collects title, message, two buttons and cancelability. The
 * builder holds only plain values until create copies them onto a new dialog, so one builder can
 * produce several dialogs. Builder.show is create followed by the dialog's own show.
 */
package com.pridevel.promilia.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * Lightweight alert dialog that keeps immersive flags applied.
 */
public class BaseAlertDialog extends AlertDialog {

    protected BaseAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The flags are set after super.show so they apply to the window as it is being displayed.
        super.show();
        BaseDialog.applyImmersiveFlags(getWindow());
    }

    public static class Builder {
        private final Context mContext;

        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Only fields that were set are copied: a button is added only when its text is non-null,
         * while its listener may still be null.
         */
        public BaseAlertDialog create() {
            BaseAlertDialog dialog = new BaseAlertDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can keep it and dismiss it later.
         */
        public BaseAlertDialog show() {
            BaseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
