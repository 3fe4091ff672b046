/*
 * Lets the user edit a party's announcement in a text box capped at 100 characters, with a confirm
 * dialog before publishing or discarding. init stores the party id and text and fills the box if
 * the view already exists; otherwise onCreateView replays init once the view and context are
 * ready. Publishing sends the text to "/1/announcement/set", and on success posts a
 * PartyEditAnnouncementSuccessEvent on the default EventBus. Both cancel and a successful publish
 * hand the tapped button to the hosting activity's onClick, so that activity must implement
 * View.OnClickListener and decides where to go next.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.weibo.toast.CustomToast;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.common.tools.ConfirmDialog;
import com.weibo.e.letsgo.common.tools.ConfirmDialogCallback;
import com.weibo.e.letsgo.common.tools.ErrorCodeMessages;
import com.weibo.e.letsgo.common.tools.KeyboardUtils;
import com.weibo.e.letsgo.common.tools.PhoneLinkHelper;
import com.weibo.e.letsgo.common.tools.validation.ResultCollector;
import com.weibo.e.letsgo.common.tools.validation.rules.LengthValidator;
import com.weibo.e.letsgo.common.tools.validation.rules.RangeValidator;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyEditAnnouncementSuccessEvent;
import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.e.letsgo.network.api.ActivityApi;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PartyNoticeFragment extends StatedFragment implements View.OnClickListener {
	private View mTheFragmentView = null;

	Context mContext = null;

	EditText mEditArea;
	LinearLayout mCancelBtn;
	LinearLayout mPubBtn;
	TextView mTvPushlishNotice;
	TextView mWordsCount;

	private LinearLayout llPartyNoticeContainer = null;

	/**
	 * "0" means no party has been set yet; onCreateView replays init only when the id differs from
	 * it.
	 */
	String mPartyId = "0";//当前的partyId
	private String mContent = "";//公告内容

	/**
	 * Views are compared by reference, so only the two buttons bound in onCreateView are routed;
	 * any other view is ignored.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == mCancelBtn) {
				onCancelClicked();
			} else if (view == mPubBtn) {
				onPubClicked();
			}
		}
	};

	/**
	 * True only when the text has a non-whitespace character and its raw length, spaces included,
	 * is 4 to 100; for example "  ab " has length 5 and passes, while "abc" is too short.
	 */
	private boolean isWordCountOk() {
		if(TextUtils.getTrimmedLength(mEditArea.getText()) == 0) {
			return false;
		} else {
			int wordsCount = mEditArea.getText().length();
			if (wordsCount >= 4 && wordsCount <= 100) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Only OK forwards mCancelBtn to the activity; dismissing the dialog keeps the user and the
	 * typed text on this screen.
	 */
	final void onCancelClicked() {
		ConfirmDialogCallback cb = new  ConfirmDialogCallback() {
			@Override
			public void onOk() {
				((View.OnClickListener) getActivity()).onClick(mCancelBtn);
			}

			@Override
			public void onCancel() {
			}

		};
		String title =  getString(R.string.txt_cancel_edit_announcement);
		String content = getString(R.string.txt_may_lost_edited_announcement);
		ConfirmDialog.getInstance(this.mContext).setAnchorView(mTheFragmentView).setCallback(cb).show(title, content);
	}

	/**
	 * Text that fails isWordCountOk (blank, or shorter than 4 or longer than 100 characters)
	 * returns here without a dialog; any other text reaches the confirm dialog, and the request is
	 * sent only after OK.
	 */
	final void onPubClicked() {
		if (!isWordCountOk()) {
			return;
		}
		// The text is captured once, so the request and the success event carry what the box held
		// at tap time, even if it is edited while the dialog is open.
		final String announcement = mEditArea.getText().toString();
		if (announcement.length() == 0) {
			return;
		}
		ConfirmDialogCallback cb = new  ConfirmDialogCallback() {
			@Override
			public void onOk() {
				// Timeout, transport error and exception all show the same network-error toast;
				// only onFailure shows a message taken from the server reply.
				ResponseCallback callback = new ResponseCallback() {

					@Override
					public void onTimeout() {
						CustomToast.makeText(mContext, 3,
								mContext.getString(R.string.error_msg_network_error)).show();
					}

					@Override
					public void onSuccess(String result) {
						PartyEditAnnouncementSuccessEvent pevent =  new PartyEditAnnouncementSuccessEvent();
						pevent.mPartyId = mPartyId;
						pevent.mContent = announcement;
						// Subscribers on the default EventBus receive the party id together with
						// the text just published.
						EventBus.getDefault().post(pevent);
						// A user who has already left this screen is not sent back again.
						if (getActivity() != null) {
							((View.OnClickListener) getActivity()).onClick(mPubBtn);
						}
					}
					@Override
					public void onFailure(String result) {
						try {
							JSONObject reply = new JSONObject(result);

							final String code = reply.optString("code");
							final String msg = reply.optString("msg");

							// A locally known message for the server's code replaces the server's
							// own msg; an empty lookup keeps msg. A reply that is not valid JSON
							// falls through to onException's network-error toast.
							final String errorDetail = ErrorCodeMessages.getInstance(PartyNoticeFragment.this.mContext).getMessage(code);
							String topMsg = msg;
							if (errorDetail.length() != 0) {
								topMsg = errorDetail;
							}
							CustomToast.makeText(mContext, 3,
									topMsg).show();
						} catch (Exception e) {
							onException(e);
						}
					}

					@Override
					public void onException(Exception ex) {
						new StringBuilder("onFailure msg = ").append(ex.getMessage());
						CustomToast.makeText(mContext, 3,
								mContext.getString(R.string.error_msg_network_error)).show();
					}

					@Override
					public void onError(VolleyError error) {
						new StringBuilder("onError msg = ").append(error.getMessage());
						CustomToast.makeText(mContext, 3,
								mContext.getString(R.string.error_msg_network_error)).show();
					}
				};

				ActivityApi api = new ActivityApi(PartyNoticeFragment.this.getActivity().getApplicationContext());
				// The collector wraps the response callback with checks on activity_id and on
				// content length (1 to 100). It becomes api.collector, which send receives
				// alongside the plain callback.
				ResultCollector rc = new ResultCollector(callback);
				rc.addResult(new RangeValidator("activity_id", "活动ID", PartyNoticeFragment.this.getString(R.string.party_not_exists)));
				rc.addResult(new LengthValidator(1, 100, 
						"content", PartyNoticeFragment.this.getString(R.string.party_announcement)));
				api.collector = rc;
				ApiRequest request = new ApiRequest(api.context);
				request.method = 1;
				request.tag = "/1/announcement/set";
				request.putParam("activity_id", mPartyId);
				request.putParam("content", announcement);
				request.send(callback, api.collector);
			}

			@Override
			public void onCancel() {
			}

		};
		String title = getString(R.string.txt_confirm_edit_announcement);
		String content = getString(R.string.txt_friends_may_be_informed);
		ConfirmDialog.getInstance(this.getActivity()).setAnchorView(mTheFragmentView).setCallback(cb).show(title, content);
	}

	/**
	 * content must be non-null because it is trimmed. If the trimmed text equals the
	 * txt_no_announcement string, the box is left unchanged rather than filled with that
	 * placeholder.
	 */
	public void init(String partyId, String content) {
		mPartyId = partyId;
		mContent = content.trim();
		if (mContext != null && mEditArea != null) {
			if (!mContent.equals(mContext.getString(R.string.txt_no_announcement))) {
				mEditArea.setText(mContent);
			}

		}
	}

	/**
	 * Handles only id_notice_cancel. The buttons are wired to mOnClickListener instead, so this
	 * method runs only when something calls it directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_notice_cancel:
			this.onCancelClicked();
			break;
		default:
			break;
		}
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Input longer than 100 is cut to its first 100 characters; setText makes the watcher
			// run again with the shortened text, and that run sets the counter.
			if(s.length() > 100) {
				mEditArea.setText(s.subSequence(0, 100));
				return;
			}
			// The counter shows 100 minus the current length; for example, 37 typed characters
			// leaves 63.
			String counterStr = String.format(
					getString(R.string.txt_format_you_can_still_type), 100 - s.length());
			mWordsCount.setText(counterStr);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The publish label is gray while the box is empty and green otherwise. The null check
			// covers calls made before the label is bound.
			if(mTvPushlishNotice != null) {
				if(s.toString().length() == 0) {
					mTvPushlishNotice.setTextColor(mContext.getResources().getColor(R.color.common_gray_93));
				} else {
					mTvPushlishNotice.setTextColor(mContext.getResources().getColor(R.color.green_dark));
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_party_notice, container, false);

		mTheFragmentView = view;
		mCancelBtn = (LinearLayout) view.findViewById(R.id.id_notice_cancel);
		mPubBtn = (LinearLayout) view.findViewById(R.id.id_notice_publish);
		mEditArea = (EditText) view.findViewById(R.id.id_notice_edit);
		PhoneLinkHelper.enableHintToggle(mEditArea);
		mCancelBtn.setOnClickListener(mOnClickListener);
		mPubBtn.setOnClickListener(mOnClickListener);
		mTvPushlishNotice = (TextView) mTheFragmentView.findViewById(R.id.tv_notice_publish_text);
		mEditArea.addTextChangedListener(mTextWatcher);
		mWordsCount = (TextView) view.findViewById(R.id.id_notice_words_count);
		String counterStr = String.format(
				getString(R.string.txt_format_you_can_still_type), 100);

		mWordsCount.setText(counterStr);
		llPartyNoticeContainer = (LinearLayout) view.findViewById(R.id.ll_party_notice_container);
		// Touching the surrounding container hides the keyboard and drops focus. Returning false
		// leaves the touch unconsumed, so other handlers still receive it.
		llPartyNoticeContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtils.hideKeyboard(v); //隐藏输入键盘
				mEditArea.clearFocus();
				return false;
			}
		});

		// mContext has to be set before the replay below, because init does nothing while it is
		// null.
		this.mContext = this.getActivity().getApplicationContext();

		// Replays an init call that arrived before the view existed.
		if (!mPartyId.equals("0")) {
			init(mPartyId, mContent);
		}
		return view;
	}


}
