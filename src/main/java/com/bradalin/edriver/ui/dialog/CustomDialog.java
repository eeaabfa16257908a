/*
 * Builds a themed Dialog from dialog_normal_layout. The Builder collects the title, message and
 * two button texts with their listeners. create inflates a fresh layout, fills or hides each of
 * the four views through show, then sets the layout as the dialog's content, so each create call
 * yields a separate dialog.
 */
package com.bradalin.edriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradalin.edriver.R;

/**
 * The app's own alert: a title, a message and up to two buttons (dialog_normal_layout).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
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

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each dialog gets the R.style.Dialog theme and its own freshly inflated layout.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			show(dialog, (TextView) layout.findViewById(R.id.title), title, null, 0);
			show(dialog, (TextView) layout.findViewById(R.id.message), message, null, 0);
			// The positive text and listener go into the view with id quxiaoButton, and the
			// negative ones into negativeButton.
			show(dialog, (TextView) layout.findViewById(R.id.quxiaoButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			show(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/** Shows the text in the view, or hides the view when the text was not set. */
		private void show(final CustomDialog dialog, TextView view, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// An unset text hides its view with GONE, so it takes no space; an empty string still
			// shows the view.
			if (text == null) {
				view.setVisibility(View.GONE);
				return;
			}
			view.setText(text);
			// A button with text but no listener is shown but does nothing when tapped. The dialog
			// never dismisses itself on a tap, so a listener must do that.
			if (listener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so
						// one listener can serve both buttons.
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}
