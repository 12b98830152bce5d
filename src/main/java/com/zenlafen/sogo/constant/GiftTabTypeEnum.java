/*
 * Gift tabs, each with a display label and the numeric coupon types it groups; REWARD covers types
 * 3 and 4.
 */
package com.zenlafen.sogo.constant;

public enum GiftTabTypeEnum {

	VOUCHER("抵用券", new int[] {1}),
	COUPON("折價券", new int[] {2}),
	REWARD("特別回饋", new int[] {3,4})
	;

	private final String code;
	private final int[] couponType;
	private final String message;

	GiftTabTypeEnum(String message, int[] couponType) {
		// toString() is not overridden, so it returns name(), and code equals the constant name,
		// for example "VOUCHER".
		code = toString().toUpperCase();
		this.couponType = couponType;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public int[] getCouponType() {
		return couponType;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Matches the name ignoring case, so "coupon" gives COUPON; unknown or null input returns
	 * null.
	 */
	public static GiftTabTypeEnum fromCode(String value) {
		for (GiftTabTypeEnum e : GiftTabTypeEnum.values()) {
			if (e.name().equalsIgnoreCase(value)) {
				return e;
			}
		}

		return null;
	}



}
