// Stand-in for the amap map-search SDK (its POI search needs its maker's servers): one page of a POI search.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

public class PoiResult {
	private PoiSearch.Query query;
	private ArrayList<PoiItem> pois;
	private ArrayList<SuggestionCity> suggestionCitys;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois,
			ArrayList<SuggestionCity> suggestionCitys) {
		this.query = query;
		this.pois = pois;
		this.suggestionCitys = suggestionCitys;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** Cities whose places match the keyword, given when the asked city has none. */
	public ArrayList<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCitys;
	}
}
