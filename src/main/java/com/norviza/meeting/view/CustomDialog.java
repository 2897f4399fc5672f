/*
 * A Dialog built through its nested Builder. The Builder collects a title, a message and two
 * button texts with their click listeners. create inflates one fixed layout and fills its title,
 * message and two button text views. A tap on either button passes the dialog and its
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code to that button's listener. create only builds the
 * dialog; the caller must show it.
 */
package com.norviza.meeting.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norviza.meeting.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A title or message that was never set reaches setText as null, which leaves that view
         * empty.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_get_apk, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            setButton(layout, R.id.positiveTextView, positiveButtonText, positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            setButton(layout, R.id.negativeTextView, negativeButtonText, negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Both listeners must be set before create, because a tap calls listener.onClick without a
         * null check.
         */
        private void setButton(View layout, int id, String text, final DialogInterface.OnClickListener listener,
                               final CustomDialog dialog, final int which) {
            TextView button = layout.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not dismissed here; a listener that wants it closed must call
                    // dismiss on the dialog it receives.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
