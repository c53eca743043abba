/*
 * Drives the store screens against ApiServer, which is reset before each test. openStore saves a
 * member key through SettingStore, then waits until the product list shows three rows. openProduct
 * clicks a row and launches the detail activity from the intent that the click started. Dialogs
 * are found by polling for the latest AlertDialog whose message matches, and are answered by
 * clicking one of its buttons. After a purchase, api posts straight to the server to read its
 * state back, so the tests check both what the screen shows and what the server recorded.
 */
package com.jalrodor.android.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.app.R;
import com.jalrodor.android.app.etc.AccountActivity;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.ImageView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

@RunWith(AppTestRunner.class)
public class StoreTest {

	/**
	 * Member keys known to the server's seed data: a purchase by MEMBER succeeds, while NO_ADDRESS
	 * is refused for having no delivery address.
	 */
	private static final String MEMBER = "MK-1-5f3a9c", NO_ADDRESS = "MK-2-8b1d4e";

	private Application app;

	@Before
	public void setUp() {
		// Reseeding is needed because a purchase changes the points and sales counts the server
		// keeps in memory.
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void listsCategoriesAndProductsWithCachedThumbsFiltersByCategoryAndOpensAProduct() throws Exception {
		TabStoreActivity store = openStore(MEMBER);
		ListView list = (ListView) store.findViewById(R.id.lvProduct);
		LinearLayout categories = (LinearLayout) store.findViewById(R.id.productCategoryLayout);
		assertEquals(List.of("All", "Coffee", "Gift cards", "Electronics"), TestSupport.visibleTexts(categories));
		// The third row's thumbnail loads asynchronously, so the test waits for it; the new
		// ImageView with the same URL must then get its drawable without waiting.
		TestSupport.await(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.imgThumb)).getDrawable() != null);
		ImageView again = new ImageView(app);
		again.setImageURL(ApiHelper.getApiUrl() + "files/thumb_earphones.png");
		assertNotNull(again.getDrawable()); // from the file cache, at once

		// Child 2 is the "Gift cards" label. Clicking it reloads the list for that category, which
		// holds one product, and turns the label black.
		categories.getChildAt(2).performClick();
		TestSupport.await(() -> list.getCount() == 1);
		assertEquals(List.of("Cinema gift card", "A gift card for one 2D movie ticket.", "1000"), TestSupport.visibleTexts(list));
		assertEquals(Color.BLACK, ((TextView) categories.getChildAt(2)).getCurrentTextColor());

		// The detail screen receives its data as string extras, checked here joined in the order
		// sq, category, salesCount, price, thumb.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = TestSupport.awaitStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2 Gift cards 5 1000 " + ApiHelper.getApiUrl() + "files/thumb_card.png", String.join(" ", detail.getStringExtra("sq"),
				detail.getStringExtra("category"), detail.getStringExtra("salesCount"), detail.getStringExtra("price"), detail.getStringExtra("thumb")));
	}

	@Test
	public void purchaseAfterConfirmSpendsPointsAndCountsTheSaleCancelSendsNothing() throws Exception {
		// Row 0 opens the "Americano voucher" product.
		ProductDetailActivity product = openProduct(MEMBER, 0);
		assertEquals("Americano voucher", ((TextView) product.findViewById(R.id.txtProductTitle)).getText().toString());
		product.findViewById(R.id.btnPurchase).performClick();
		answer(R.string.do_you_purchase_product, DialogInterface.BUTTON_NEGATIVE);
		// After a cancel, the activity's request field must still be null, which shows no purchase
		// call was made.
		assertNull(product.request);

		product.findViewById(R.id.btnPurchase).performClick();
		answer(R.string.do_you_purchase_product, DialogInterface.BUTTON_POSITIVE);
		awaitDialog(app.getString(R.string.purchase_completed));
		// After one purchase, the server reports 1000 points left for the member and a sales count
		// of 13 for the product api asks about.
		assertEquals("1000", api("dashboard", MEMBER).getString("nowPoint"));
		assertEquals("13", api("getProduct", MEMBER).getString("salesCount"));
	}

	@Test
	public void purchaseRefusedWithoutAddressOrWithTooFewPoints() throws Exception {
		// A member without an address passes the confirm dialog but then gets the empty-address
		// dialog, whose OK button opens AccountActivity.
		openProduct(NO_ADDRESS, 0).findViewById(R.id.btnPurchase).performClick();
		answer(R.string.do_you_purchase_product, DialogInterface.BUTTON_POSITIVE);
		answer(R.string.empty_recive_address, DialogInterface.BUTTON_POSITIVE);
		assertEquals(AccountActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());

		// Row 2 costs more than MEMBER has, so the server refuses, and its message is shown
		// unchanged.
		openProduct(MEMBER, 2).findViewById(R.id.btnPurchase).performClick();
		answer(R.string.do_you_purchase_product, DialogInterface.BUTTON_POSITIVE);
		awaitDialog("You do not have enough points for this product.");
	}

	/**
	 * The key must be saved before setup(), because the activity is created and resumed inside
	 * that call.
	 */
	private TabStoreActivity openStore(String member) {
		new SettingStore(app).setMemberKey(member);
		TabStoreActivity store = Robolectric.buildActivity(TabStoreActivity.class).setup().get();
		TestSupport.await(() -> ((ListView) store.findViewById(R.id.lvProduct)).getChildCount() == 3);
		return store;
	}

	private ProductDetailActivity openProduct(String member, int position) throws Exception {
		ListView list = (ListView) openStore(member).findViewById(R.id.lvProduct);
		list.performItemClick(list.getChildAt(position), position, position);
		// awaitStarted returns the intent that the row click started, and launch builds the detail
		// activity from it.
		return (ProductDetailActivity) TestSupport.launch(TestSupport.awaitStarted());
	}

	/**
	 * The message must match exactly, so a dialog left over from an earlier step is not taken for
	 * the expected one; getMessage is compared through String.valueOf.
	 */
	private static AlertDialog awaitDialog(String message) {
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(int message, int button) {
		awaitDialog(app.getString(message)).getButton(button).performClick();
	}

	/** The stub's reply to method (getProduct: of product 1). */
	private JSONObject api(String method, String member) throws Exception {
		// Starts from the app's own device info and adds method, member key and sq, so the server
		// checks this request the way it checks the app's requests.
		return new JSONObject(ApiHelper.postJson(ApiHelper.getInstance(app).getDeviceInfo().put("method", method).put("memberKey", member).put("sq", "1")));
	}
}
