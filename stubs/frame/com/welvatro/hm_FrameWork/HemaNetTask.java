// Stand-in for the hm_FrameWork library (not served by any registry): one request, its POST
// parameters, its files to upload, and how its answer is parsed.
package com.welvatro.hm_FrameWork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public abstract class HemaNetTask {
	private HemaHttpInfomation information;
	private Map<String, String> params;
	private Map<String, String> files;

	public HemaNetTask(HemaHttpInfomation information, Map<String, String> params) {
		this(information, params, null);
	}

	public HemaNetTask(HemaHttpInfomation information, Map<String, String> params,
			Map<String, String> files) {
		this.information = information;
		this.params = params == null ? new HashMap<String, String>() : params;
		this.files = files == null ? new HashMap<String, String>() : files;
	}

	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** name -> local file path, sent as multipart parts */
	public Map<String, String> getFiles() {
		return files;
	}

	/** Turns the server's answer into a HemaBaseResult (or a HemaArrayResult / HemaPageArrayResult). */
	public abstract Object parse(JSONObject json) throws DataParseException;
}
