/*
 * Carries an area's fare table as strings set one field at a time: the first distance and its
 * per-unit fare, the waiting time and charge, the area name, and a list of PriceItem start fees,
 * each for a time range. Nothing here parses or checks the values, so readers get the text as it
 * was set.
 */
package com.bradalin.edriver.entry;

import java.util.List;

/**
 * An area's price table: the start prices by time of day, and the distance and waiting charges.
 */
public class PriceEntry {

	private String firstDistance;
	private String distanceFare;
	private String distanceUnit;
	private String waitingTime;
	private String waitingCharge;
	private String areaName;
	/**
	 * Null until setPriceItems is called; the list passed in is kept as the same object.
	 */
	private List<PriceItem> priceItems;

	/**
	 * The start price from startTime to endTime.
	 */
	public static class PriceItem {
		/**
		 * A PriceItem's fields are set only through its constructor and cannot change afterwards.
		 */
		private String startTime;
		private String endTime;
		private String fee;

		public PriceItem(String startTime, String endTime, String fee) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.fee = fee;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getFee() {
			return fee;
		}
	}

	public String getFirstDistance() {
		return firstDistance;
	}

	public void setFirstDistance(String firstDistance) {
		this.firstDistance = firstDistance;
	}

	public String getDistanceFare() {
		return distanceFare;
	}

	public void setDistanceFare(String distanceFare) {
		this.distanceFare = distanceFare;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public String getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(String waitingTime) {
		this.waitingTime = waitingTime;
	}

	public String getWaitingCharge() {
		return waitingCharge;
	}

	public void setWaitingCharge(String waitingCharge) {
		this.waitingCharge = waitingCharge;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<PriceItem> getPriceItems() {
		return priceItems;
	}

	public void setPriceItems(List<PriceItem> priceItems) {
		this.priceItems = priceItems;
	}
}
