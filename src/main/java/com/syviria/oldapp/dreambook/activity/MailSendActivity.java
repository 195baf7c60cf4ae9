/*
 * Lets the user send mail to an address built from a name field and a domain field, where the
 * domain field offers a drop-down of common domains. Each field's TextChangedListener sets or
 * clears one bit in mCount, and the commit button is enabled only when both bits are set. A commit
 * click, limited to one per 800 ms, validates the joined address and checks the network. It then
 * calls ConnectServerFacade.sendMail with the GUID from the launching intent on a background
 * thread. The result is reported through a single tracked dialog, and the screen closes 1.2 s
 * after success.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class MailSendActivity extends ToolbarActivity implements View.OnClickListener {
	private View mCommitView;
	private AutoCompleteTextView mMailPostfixView;
	private EditText mMailNameView;
	private Dialog mCurrentDialog;
	private String[] mMailPostfixs = { "qq.com", "163.com", "126.com",
			"outlook.com", "company.example", "sina.com", "gmail.com" };
	private long mClickTime = 0;
	private Pattern mPattern;
	private String mGUID;
	/**
	 * Bit flags for mCount: MAIL_NAME is 1, MAIL_POSTFIX is 2, and SEND_ENABLED is 3 (both bits).
	 * They are final with constant initializers, so they are compile-time constants, which the
	 * switch in TextChangedListener needs for its case labels.
	 */
	private final int MAIL_NAME = 0x01 << 0;
	private final int MAIL_POSTFIX = 0x01 << 1;
	private final int SEND_ENABLED = 0x01 << 0 | 0x01 << 1;
	/**
	 * Bitmask of which fields are non-empty. It starts at 0 to match the disabled button set up in
	 * initView.
	 */
	private int mCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_send_layout);
		if (getIntent() != null) {
			// mGUID stays null when the intent has no "guid" extra, and it is passed as is to
			// sendMail.
			mGUID = getIntent().getStringExtra("guid");
		}
		initView();
	}

	private void initView() {
		mCommitView = findViewById(R.id.iv_commit);
		mCommitView.setOnClickListener(this);
		// Starts disabled and dimmed to 0.4 because mCount begins at 0; afterTextChanged keeps the
		// button and mCount in step from then on.
		mCommitView.setEnabled(false);
		mCommitView.setAlpha(0.4f);
		mMailPostfixView = (AutoCompleteTextView) findViewById(R.id.auto_mail_postfix);
		mMailNameView = (EditText) findViewById(R.id.et_mail_name);
		ArrayAdapter<String> mailPostfixAdapter = new ArrayAdapter<String>(
				this, R.layout.mail_name_listview_item, mMailPostfixs);
		mMailPostfixView.setAdapter(mailPostfixAdapter);
		mMailPostfixView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				AutoCompleteTextView textView = (AutoCompleteTextView) view;
				if (hasFocus) {
					// Opens the domain list as soon as the field gains focus, without waiting for
					// typed characters.
					textView.showDropDown();
				}
			}
		});
		mPattern = Pattern.compile(".+@.+\\.[a-z]+");
		mMailNameView.addTextChangedListener(new TextChangedListener(MAIL_NAME));
		mMailPostfixView.addTextChangedListener(new TextChangedListener(
				MAIL_POSTFIX));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super so that a dialog still showing is not left attached to a
		// destroyed activity.
		dismissCurrentDialog();
		super.onDestroy();
	}

	private void dismissCurrentDialog() {
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		mCurrentDialog = null;
	}

	@Override
	public void onClick(View v) {
		// Clicks within 800 ms of the last accepted one are ignored, so a fast double tap cannot
		// start two sends.
		if (System.currentTimeMillis() - mClickTime < 800) {
			return;
		}
		mClickTime = System.currentTimeMillis();
		if (v.getId() == R.id.iv_commit) {
			sendMail();
		}
	}

	private void sendMail() {
		if (mMailNameView == null || mMailPostfixView == null) {
			return;
		}
		final String emailName = mMailNameView.getText().toString() + "@"
				+ mMailPostfixView.getText().toString();
		if (!isMailAddressValid(emailName)) {
			showToastDialog(getString(R.string.mail_address_error));
			return;
		}
		if (MethodUtil.getInstance().checkNetwork(this)) {
			showToastDialogNoSleep(getString(R.string.sending_mail_message));
			// sendMail returns its result synchronously, so it runs on a new thread and the
			// boolean is handed back to the UI thread for the dialogs.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final boolean isSucceed = ConnectServerFacade.getInstance()
							.sendMail(emailName, mGUID);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isSucceed) {
								showToastDialog(getString(R.string.send_success_message));
								// Waits 1200 ms before finish so the success dialog can be seen;
								// postDelayed on mCommitView runs the finish on the UI thread.
								mCommitView.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 1200);
							} else {
								showToastDialog(getString(R.string.commit_failed));
							}
						}
					});
				}
			}).start();
		} else {
			showToastDialog(getString(R.string.network_error));
		}
	}

	private boolean isMailAddressValid(String mailAddress) {
		if (!TextUtils.isEmpty(mailAddress)) {
			if (mPattern.matcher(mailAddress).matches()) {
				return true;
			}
		}
		return false;
	}

	private void showToastDialog(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// Both show helpers dismiss the tracked dialog first. As a result, mCurrentDialog
			// refers to at most one toast dialog, which onDestroy can close.
			dismissCurrentDialog();
			mCurrentDialog = MethodUtil.getInstance().showToast(this, msg);
		}
	}

	private void showToastDialogNoSleep(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			dismissCurrentDialog();
			mCurrentDialog = MethodUtil.getInstance().showToastNoSleep(this,
					msg);
		}
	}

	class TextChangedListener implements TextWatcher {
		private int mType = 0;

		public TextChangedListener(int type) {
			mType = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			switch (mType) {
			case MAIL_NAME:
				if (!TextUtils.isEmpty(s)) {
					mCount = mCount | MAIL_NAME;
				} else {
					if ((mCount & MAIL_NAME) > 0) {
						// The subtraction runs only when the bit is set, so it clears that bit
						// without borrowing from the other. For example, mCount 3 minus MAIL_NAME
						// leaves 2, and the button turns off.
						mCount = mCount - MAIL_NAME;
					}
				}
				break;
			case MAIL_POSTFIX:
				if (!TextUtils.isEmpty(s)) {
					mCount = mCount | MAIL_POSTFIX;
				} else {
					if ((mCount & MAIL_POSTFIX) > 0) {
						mCount = mCount - MAIL_POSTFIX;
					}
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit of either field. For example, typing a name (1) and then a
			// domain (3) enables the button, and clearing either field drops mCount below 3.
			if (mCount == SEND_ENABLED) {
				mCommitView.setEnabled(true);
				mCommitView.setAlpha(1.0f);
			} else {
				mCommitView.setEnabled(false);
				mCommitView.setAlpha(0.4f);
			}
		}
	}

}
