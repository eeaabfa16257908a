/*
 * Collects feedback text and a contact from the user and sends both to the server. It also acts as
 * the InvokeListener for that request. The content and contact fields are validated in that order,
 * and the first empty one gets an alert and focus. When both are filled,
 * ApplicatoinServiceImplement.feedback is called with this activity as listener. beginInvoke and
 * the completion or failure callbacks then show and dismiss the shared progress dialog from
 * SystemSession. Alerts are attached to the activity returned by getParent().
 */
package com.bradalin.edriver.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.ApplicatoinService;
import com.bradalin.edriver.service.serviceimplement.ApplicatoinServiceImplement;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.utility.DialogUtility;
import com.quavetor.android.uicommon.utility.SystemUtility;

public class FeedbackActivity extends Activity implements View.OnClickListener,InvokeListener<OperationResult>{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_feedback);
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.setting_feedback_button).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Every click routed to this listener submits; only the feedback button is registered with
		// it.
		submit();
		return;
	}
	
	private void submit(){
		EditText feedbackContentText = (EditText) this.findViewById(R.id.feedback_content_text);
		String feedbackContent = feedbackContentText.getText().toString();
		
		SystemUtility.hideIM(feedbackContentText);
		
		// TextUtils.isEmpty rejects only an empty field, so whitespace-only text passes this
		// check.
		if(TextUtils.isEmpty(feedbackContent)){
			DialogUtility.alert(this.getParent(),
					this.getResources().getString(R.string.label_common_alert),
					this.getResources().getString(R.string.validation_message_feedback_content_empty),
					this.getResources().getString(R.string.label_common_ok));
			feedbackContentText.requestFocus();
			return;
		}
		
		// The contact field is read only after the content field has passed, so only one alert is
		// shown per attempt.
		EditText feedbackContactText = (EditText) this.findViewById(R.id.feedback_contact_text);
		String feedbackContact = feedbackContactText.getText().toString();
		
		SystemUtility.hideIM(feedbackContactText);
		
		if(TextUtils.isEmpty(feedbackContact)){
			DialogUtility.alert(this.getParent(),
					this.getResources().getString(R.string.label_common_alert),
					this.getResources().getString(R.string.validation_message_feedback_contact_empty),
					this.getResources().getString(R.string.label_common_ok));
			feedbackContactText.requestFocus();
			return;
		}
		
		ApplicatoinService applicatoinService = new ApplicatoinServiceImplement();
		// The request reports back through beginInvoke, completeInvoke, failInvoke or cancelInvoke
		// on this activity.
		applicatoinService.feedback(this, SystemSession.getSession().getAreaId(), feedbackContact, feedbackContent);
	}
	
	@Override
	public void beginInvoke() {
		SystemSession.getSession().showProgressDialog(this.getResources().getString(R.string.common_label_loading));
	}

	@Override
	public void completeInvoke(OperationResult result) {
		SystemSession.getSession().cancelProgressDialog();
		
		// Only a "10" result shows the server's description, with an OK button that closes this
		// screen. Other results just dismiss the progress dialog.
		if("10".equals(result.getResult())){
			DialogUtility.alert(this.getParent(),
					this.getResources().getString(R.string.label_common_alert),
					result.getDescription(),
					this.getResources().getString(R.string.label_common_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	@Override
	public void failInvoke(Exception e, String reason) {
		SystemSession.getSession().cancelProgressDialog();
		// The failure reason from the service layer is shown as the alert text, and the screen
		// stays open for another attempt.
		DialogUtility.alert(this.getParent(),
				this.getResources().getString(R.string.label_common_alert),
				reason,
				this.getResources().getString(R.string.label_common_ok));
	}

	@Override
	public void cancelInvoke() {
	}
}
