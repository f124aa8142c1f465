package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralravel.zalo.devicetrackingsdk.eventbus.UncaughtExceptionMessage;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZingCardPaymentTest extends PaymentTestSupport {

	private static void enter(PaymentChannelActivity page, String code, String serial) {
		((EditText) page.findViewById(R.id.cardCode)).setText(code);
		((EditText) page.findViewById(R.id.cardSerialNo)).setText(serial);
	}

	private static String alert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aZingCardPaysTheOrderAndTheGameHearsIt() {
		payment.addZingCard("SER001", "CODE001", 20000);
		PaymentChannelActivity page = openChannel(order("order-1", 20000), ZaloPaymentService.PaymentMethodType.ZING_CARD);
		enter(page, "CODE001", "SER001");
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 20000 order-1 100", heard.get(0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aWrongOrSpentCardIsToldAndThePageStays() {
		payment.addZingCard("SER001", "CODE001", 20000);
		PaymentChannelActivity page = openChannel(order("order-2", 20000), ZaloPaymentService.PaymentMethodType.ZING_CARD);
		View submit = page.findViewById(R.id.zalosdk_ok_ctl_photo);
		assertFalse(submit.isEnabled());
		enter(page, "CODE001", "SER999");
		submit.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Thẻ không hợp lệ, vui lòng kiểm tra lại", alert());

		enter(page, "CODE001", "SER001");
		submit.performClick();
		waitFor(() -> !heard.isEmpty());
		// the same card again, for another order
		page = openChannel(order("order-3", 20000), ZaloPaymentService.PaymentMethodType.ZING_CARD);
		enter(page, "CODE001", "SER001");
		ShadowAlertDialog.reset();
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Thẻ đã được sử dụng", alert());
		assertFalse(page.isFinishing());
		assertEquals(1, heard.size());
	}

	@Test
	public void aPhoneCardOfThePickedOperatorPaysOnTheMergedPage() {
		payment.addTelcoCard("VNP", "VN001", "PIN001", 20000);
		PaymentChannelActivity page = openChannel(order("order-5", 20000), ZaloPaymentService.PaymentMethodType.MERGE_CARD);
		ViewGroup providers = page.findViewById(R.id.mobile_providers);
		providers.findViewWithTag("VNP").performClick();
		enter(page, "PIN001", "VN001");
		page.findViewById(R.id.zalosdk_ok_ctl).performClick();
		// the operator answers while the page polls
		waitFor(() -> payment.transactions.size() == 1);
		payment.settleTelcoCards();
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 20000 order-5 122", heard.get(0));
	}

	@Test
	public void anUncaughtErrorIsToldOnThePage() {
		PaymentChannelActivity page = openChannel(order("order-e", 20000), ZaloPaymentService.PaymentMethodType.ZING_CARD);
		EventBus.getDefault().post(new UncaughtExceptionMessage(new IllegalStateException()));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Có lỗi xảy ra, vui lòng thử lại sau", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aCardPhotoFillsTheCardThatPaysTheOrder() throws Exception {
		payment.addZingCard("SER007", "CODE007", 20000);
		payment.photoShows("SER007", "CODE007", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PaymentChannelActivity channel = openChannel(order("order-6", 20000), ZaloPaymentService.PaymentMethodType.ZING_CARD);
		takePhoto(channel);
		EditText code = channel.findViewById(R.id.cardCode);
		waitFor(() -> code.getText().length() > 0);
		assertEquals("CODE007 SER007", code.getText() + " " + ((EditText) channel.findViewById(R.id.cardSerialNo)).getText());
		channel.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 20000 order-6 100", heard.get(0));
	}
}
