// Stand-in for the amap map-search SDK (its POI search needs its maker's servers): a city that has places for the keyword.
package com.amap.api.services.core;

public class SuggestionCity {
	private String cityName;
	private String cityCode;
	private String adCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
