/*
 * Two parking page tabs, SPACE and DISCOUNT, each holding a Chinese tab label.
 */
package com.zenlafen.sogo.constant;

public enum ParkingTabTypeEnum {
	SPACE("車位查詢"),
	DISCOUNT("停車折抵查詢")
	;

	private final String message;

	ParkingTabTypeEnum(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
