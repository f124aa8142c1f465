package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;

/**
 * Base of the web login and register screens. The hosting activity is the listener: every screen
 * hands its result, title, back button, loading and dialogs to it.
 */
public class ZaloWebLoginBaseFragment extends Fragment {

	public interface ZaloWebLoginBaseFragmentListener {
		void onLoginCompleted(int errorCode, long uid, String code, int zprotect, String displayName, boolean isRegister);

		void setTitle(String title);

		void showBackButton();

		void hideBackButton();

		void showLoading();

		void hideLoading();

		void showMessageDialog(String title, String message);

		void showConfirmDialog(Activity activity, WebLoginActivity.OnDialogClickListener listener, String title,
				String phone, String message, String cancelText, String okText);
	}

	protected ZaloWebLoginBaseFragmentListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ZaloWebLoginBaseFragmentListener)
			listener = (ZaloWebLoginBaseFragmentListener) context;
		else
			Log.e(context.getClass().getSimpleName() + " must implement "
					+ ZaloWebLoginBaseFragmentListener.class.getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	protected void onLoginCompleted(int errorCode, long uid, String code, int zprotect, String displayName,
			boolean isRegister) {
		if (listener != null)
			listener.onLoginCompleted(errorCode, uid, code, zprotect, displayName, isRegister);
	}

	protected void setTitle(String title) {
		if (listener != null)
			listener.setTitle(title);
	}

	protected void showBackButton() {
		if (listener != null)
			listener.showBackButton();
	}

	protected void hideBackButton() {
		if (listener != null)
			listener.hideBackButton();
	}

	protected void showLoading() {
		if (listener != null)
			listener.showLoading();
	}

	protected void hideLoading() {
		if (listener != null)
			listener.hideLoading();
	}

	protected void showMessageDialog(String title, String message) {
		if (listener != null)
			listener.showMessageDialog(title, message);
	}

	/** A touch on the view named idName (e.g. "parent0") hides the soft keyboard. */
	protected void setTouchHide(View root, String idName) {
		root.findViewById(Utils.getResourceId(getContext(), idName, "id")).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideSoftKeyboard(getActivity());
				return false;
			}
		});
	}
}
