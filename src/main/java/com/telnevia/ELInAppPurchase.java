/*
 * Bridges Google Play in-app billing to native code. Purchase, consume and price requests go to a
 * BillingProcessor that is created with this object as its handler. The processor's callbacks are
 * passed on through static native methods. init() starts the processor, and onBillingInitialized
 * then asks it to load the purchases the user already owns.
 */
package com.telnevia;

import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

public class ELInAppPurchase implements BillingProcessor.IBillingHandler {
	private static final String licenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	/**
	 * Built when the object is constructed, using LoaderActivity.m_Activity, so that field must
	 * already hold the activity by then.
	 */
	private BillingProcessor bp = BillingProcessor.newBillingProcessor(LoaderActivity.m_Activity, licenseKey, this);
	
	public void init() {
		bp.initialize();
	}
	
	public void release() {
        if (bp != null) {
			bp.release();
		}
	}
	
	public void purchase(String productId) {
       bp.purchase(LoaderActivity.m_Activity, productId);
	}
	
	public void consume(String productId) {
			bp.consumePurchase(productId);
	}
	
	public String getPriceString(String productId) {
		SkuDetails sku = bp.getPurchaseListingDetails(productId);
		// Returns an empty string when the product has no listing, which lets callers treat a
		// missing price as text.
		return sku != null ? sku.priceText : "";
	}
	
	public int getPriceInt(String productId) {
		SkuDetails sku = bp.getPurchaseListingDetails(productId);
		// Price in hundredths of the currency unit, truncated by the cast: a priceValue of 4.5
		// becomes 450. Returns 0 when there is no listing.
		return sku != null ? (int)(sku.priceValue * 100) : 0;
	}
	
	public String getCurrencyCode(String productId) {
		SkuDetails sku = bp.getPurchaseListingDetails(productId);
		return sku != null ? sku.currency : "USD";
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return bp.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBillingInitialized() {
		native_onBillingInitialized();
		bp.loadOwnedPurchasesFromGoogle();
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		native_onProductPurchased(productId);
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// A null throwable, or one with no localized message, is sent as an empty string.
		native_onBillingError(errorCode, error != null && error.getLocalizedMessage() != null ? error.getLocalizedMessage() : "");
	}

	@Override
	public void onPurchaseHistoryRestored() {
		// Each owned product id is reported before the completion call, so the native side already
		// has the full list when that final signal arrives.
		List<String> products = bp.listOwnedProducts();
		if (products != null) {
			for (String productId : products) {
				native_onProductRestored(productId);
			}
		}
		native_onPurchaseHistoryRestored();
	}
	
	private static native void native_onBillingInitialized();
	private static native void native_onProductPurchased(String productId);
	private static native void native_onBillingError(int errorCode, String error);
	private static native void native_onPurchaseHistoryRestored();
	private static native void native_onProductRestored(String productId);
}
