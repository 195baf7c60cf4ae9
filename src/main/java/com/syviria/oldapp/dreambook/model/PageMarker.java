/*
 * Builds a marker URL under the app root and a "D"-prefixed marker ID, e.g. number 5 gives "D5".
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.constant.MXRConstant;

public class PageMarker {

	private String mURL = "";
	private int mNum = 0;

	public String getURL(String pageID) {
		// URLs already holding root plus page ID are returned unprefixed.
		if (mURL.contains(MXRConstant.APP_ROOT_PATH+pageID)) {
			return mURL;
		}
		return MXRConstant.APP_ROOT_PATH + pageID + mURL;
	}

	public void setURL(String uRL) {
		mURL = uRL;
	}

	public int getNum() {
		return mNum;
	}

	public void setNum(int number) {
		mNum = number;
	}
	
	public String getMarkerId(){
		return "D"+mNum;
	}

}
