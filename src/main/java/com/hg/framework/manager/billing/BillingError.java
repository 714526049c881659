package com.hg.framework.manager.billing;

/**
 * Why a purchase failed.
 */
public enum BillingError {
	/** The store did not take the payment. */
	PAYMENT_FAILED,
}
