/*
 * Lets a signed-in user send a friend's name and email as a referral for one job. onCreate reads
 * the job id, and createContentView builds and labels the form through a configurator.
 * onOKButtonClick calls the agency service asynchronously behind a progress dialog. Success shows
 * a dialog whose button closes the screen, and failure shows the error message.
 */
package co.uk.zenmevio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.io.net.ResponseContainer;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.tables.ReferFriendConfigurator;

/**
 * Activity for "Refer a Friend" feature
 * 
 */
public class ReferFriendActivity extends SkinableActivity {

	public static final String JOB_ID = "jobId";

	private int jobId;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The job id is -1 when the extra is missing, and that value is sent to the service as it
		// is.
		jobId = getIntent().getIntExtra(JOB_ID, -1);
	}

	/* (non-Javadoc)
	 * @see co.uk.zenmevio.SkinableActivity#createContentView(android.widget.RelativeLayout)
	 */
	@Override
	protected void createContentView(RelativeLayout parent) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.refer_friend, null);

		// configure each list item
		ReferFriendConfigurator configurator = new ReferFriendConfigurator(layout, getGuiProfile());
		configurator.configure(this);

		// add labels and button titles
		setCustomText(layout, R.id.labelFriendName, R.string.FriendName);
		setCustomText(layout, R.id.labelFriendEmail, R.string.FriendEmail);
		setCustomText(layout, R.id.editOKButton, R.string.btnOK);
		setCustomText(layout, R.id.editCancelButton, R.string.btnCancel);

		// Wrap-content height lets the form take only the space it needs below the header.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(layout, p);

	}

	/* (non-Javadoc)
	 * @see co.uk.zenmevio.SkinableActivity#getHeaderTitle()
	 */
	@Override
	public String getHeaderTitle() {
		return getCustomString(R.string.screenTitleReferAFriend);
	}

	/* (non-Javadoc)
	 * @see co.uk.zenmevio.SkinableActivity#getScreen()
	 */
	@Override
	public Screen getScreen() {
		return getGuiProfile().getProfileScreen();
	}

	public void onOKButtonClick(View view) {
		CharSequence name = ((TextView) findViewById(R.id.friendName)).getText();
		CharSequence email= ((TextView) findViewById(R.id.friendEmail)).getText();

		User user = getDbHelper().getUser();

		// When the user is not signed in, the click sends no request and shows no message.
		if (user.isSignedIn()) {
			showProgressDialog(getCustomString(R.string.msgReferringDialog));
			// Name and email go to the service as typed, with no checks here, so empty fields are
			// sent too.
			getAgencyService().referAFriend(user.getGUID(), name.toString(), email.toString(), jobId, new ServiceListener() {
				public void requestCompleted() {
					// Every callback dismisses the progress dialog before doing anything else.
					dismissDialog();
					createCustomDialog(false, getCustomString(R.string.msgReferralSuccessful), null,
							getCustomString(R.string.btnOK), null, new ActiveButtonDialogListener() {
						@Override
						public void onClick(View view) {
							getDialog().dismiss();
							// Only this success path closes the screen after a referral. Failure
							// leaves the form open for another try.
							ReferFriendActivity.this.finish();
						}
					}).show();
				}

				public void requestFailed(int errorCode /* ResponseContainer.ErrorCode */, String errMsg) {
					dismissDialog();
					// Network failures swap the service's message for a local hint to check the
					// connection. Any other code shows errMsg as received.
					if (errorCode == ResponseContainer.ErrorCode.NETWORK.id()) {
						errMsg = getCustomString(R.string.msgCheckNetworkConnection);
					}
					showCustomDialog(errMsg);
				}

				// A cancelled request just removes the progress dialog and leaves the form as it
				// was.
				public void requestCancelled() {
					dismissDialog();
				}
			});
		}
	}

	public void onCancelButtonClick(View view) {
		finish();
	}

}
