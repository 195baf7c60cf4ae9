/*
 * Merges the page and button data of an old book project into a newer one, writing into the new
 * project's marker map and lists as its getters return them. movePgc walks every marker of the old
 * project. A marker that the new project lacks is carried over unless it holds nothing. A marker
 * present in both projects has its page list merged by comparePgcPage and its button list merged
 * by comparePgcBtn, and comparePgcPage also calls comparePgcBtn for the buttons of matching pages.
 * Both helpers first strip from the new lists every entry whose isUgc() is false.
 */
package com.syviria.oldapp.dreambook.util;

import com.syviria.oldapp.dreambook.model.pgc.CustomButtonInfo;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;
import com.syviria.oldapp.dreambook.model.pgc.CustomPageInfo;
import com.syviria.oldapp.dreambook.model.pgc.CustomProject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 操作图书包中的pgc信息
 */
public class PgcExtraManage {
	/**
	 * 用新的图书包pgc来更新原来的(保留之前原来的ugc)
	 */
	public static void movePgc(CustomProject oldCustomProject,CustomProject newCustomProject) {
		Map<String,CustomMarkerPage> oldCustomMarkerPageMap=oldCustomProject.getMarkerDic();
		Map<String,CustomMarkerPage> newCustomMarkerPageMap=newCustomProject.getMarkerDic();
		Set<String>keys=oldCustomMarkerPageMap.keySet();
		for (String key : keys) {
			CustomMarkerPage newCustomMarkerPage=newCustomMarkerPageMap.get(key);
			if (newCustomMarkerPage==null) {
				CustomMarkerPage oldCustomMarkerPage=oldCustomMarkerPageMap.get(key);
				// Stamps the map key into the old page, so a carried-over page keeps its marker
				// id.
				oldCustomMarkerPage.setMarkerId(key);
				// An old marker with no pages and no buttons is dropped instead of copied.
				if (oldCustomMarkerPage.getCustomPageInfoArray().size()==0&&
						oldCustomMarkerPage.getCustomBtnArray().size()==0) {
				}else {
					newCustomMarkerPageMap.put(key, oldCustomMarkerPageMap.get(key));
				}
			}else {
				CustomMarkerPage oldCustomMarkerPage=oldCustomMarkerPageMap.get(key);
				oldCustomMarkerPage.setMarkerId(key);
				comparePgcPage(oldCustomMarkerPage.getCustomPageInfoArray(), newCustomMarkerPage.getCustomPageInfoArray());
				comparePgcBtn(oldCustomMarkerPage.getCustomBtnArray(),newCustomMarkerPage.getCustomBtnArray());
			}

		}
		
	}
	/**
	 * 用新的pgc来更新至旧的pageList
	 */
	private static void comparePgcPage(List<CustomPageInfo>oldCustomPageInfos,List<CustomPageInfo>newCustomPageInfos) {
		// Walks backwards so that remove(i) does not shift entries that have not been checked yet.
		for (int i = newCustomPageInfos.size()-1; i >= 0; i--) {
			CustomPageInfo customPageInfo=newCustomPageInfos.get(i);
			if (!customPageInfo.isUgc()) {
				newCustomPageInfos.remove(i);
			}
		}
		for (int i = 0; i < newCustomPageInfos.size()-1; i++) {
			newCustomPageInfos.get(i).setNum(i+1);
		}
		// Keyed by markerUUID; if two kept pages share a UUID, the later one wins.
		Map<String, CustomPageInfo> newCustomPageInfoMap=new HashMap<String, CustomPageInfo>();
		int size=newCustomPageInfos.size();
		for (int i = 0; i < size; i++) {
			newCustomPageInfoMap.put(newCustomPageInfos.get(i).getMarkerUUID(), newCustomPageInfos.get(i));
		}
		size=oldCustomPageInfos.size();
		// Old pages missing from the new list are inserted at index 0 while walking backwards,
		// which keeps their old order ahead of the new pages. For example, old [A,B] with neither
		// in new [C] first gives B,C and then A,B,C.
		for (int i = size-1; i >=0; i--) {
			CustomPageInfo oldCustomPageInfo=oldCustomPageInfos.get(i);
			CustomPageInfo newCustomPageInfo=newCustomPageInfoMap.get(oldCustomPageInfo.getMarkerUUID());
			if (newCustomPageInfo!=null) {
				// A matching page merges buttons only when the old page has some; otherwise the
				// new page's buttons are left untouched and unfiltered.
				if (oldCustomPageInfo.getCustomBtnArray().size()!=0) {
					comparePgcBtn(oldCustomPageInfo.getCustomBtnArray(), newCustomPageInfoMap.get(oldCustomPageInfo.getMarkerUUID()).getCustomBtnArray());
				}
			}else {
				newCustomPageInfos.add(0,oldCustomPageInfo);
			}
		}
		// The final numbering runs from 1 to n over the merged list, so A,B,C become 1,2,3.
		for (int i = 0; i < newCustomPageInfos.size(); i++) {
			newCustomPageInfos.get(i).setNum(i+1);
		}
	}
	/**
	 * 用新的ar图书包pgc的button更新至原ugc或pgc的button
	 * @param oldCustumButtonInfos 原ugc或pgc的customBtnArray
	 * @param newCustumButtonInfos	新的ugc或pgc的customBtnArray
	 */
	private static void comparePgcBtn(List<CustomButtonInfo>oldCustumButtonInfos,List<CustomButtonInfo>newCustumButtonInfos){
		// Uses the same backward removal as the pages, so only isUgc() buttons stay in the new
		// list.
		for (int i = newCustumButtonInfos.size()-1; i >= 0; i--) {
			CustomButtonInfo customButtonInfo=newCustumButtonInfos.get(i);
			if (!customButtonInfo.isUgc()) {
				newCustumButtonInfos.remove(i);
			}
		}
		Map<String, CustomButtonInfo>newCustumButtonInfoMap=new HashMap<String, CustomButtonInfo>();
		Map<String, CustomButtonInfo>oldCustumButtonInfoMap=new HashMap<String, CustomButtonInfo>();
		for (int i = 0; i < oldCustumButtonInfos.size(); i++) {
			oldCustumButtonInfoMap.put(oldCustumButtonInfos.get(i).getActionId(), oldCustumButtonInfos.get(i));
		}
		for (int i = 0; i < newCustumButtonInfos.size(); i++) {
			newCustumButtonInfoMap.put(newCustumButtonInfos.get(i).getActionId(), newCustumButtonInfos.get(i));
		}
		// Matching is by action id. Each old id missing from the new list has its old button
		// appended. Otherwise the new entry takes the old button's url, position, edit user,
		// source and type, and is marked not ugc.
		Set<String>keys=oldCustumButtonInfoMap.keySet();
		for (String key : keys) {
			CustomButtonInfo ugcCustomButtonInfo=newCustumButtonInfoMap.get(key);
			if (ugcCustomButtonInfo==null) {
				newCustumButtonInfos.add(oldCustumButtonInfoMap.get(key));
			}else {
				CustomButtonInfo newCustomButtonInfo=oldCustumButtonInfoMap.get(key);//需要更新的数据
				ugcCustomButtonInfo.setUrl(newCustomButtonInfo.getUrl());
				ugcCustomButtonInfo.setBtn_x(newCustomButtonInfo.getBtn_x());
				ugcCustomButtonInfo.setBtn_y(newCustomButtonInfo.getBtn_y());
				ugcCustomButtonInfo.setEditUserId(newCustomButtonInfo.getEditUserId());
				ugcCustomButtonInfo.setSource(newCustomButtonInfo.getSource());
				ugcCustomButtonInfo.setType(newCustomButtonInfo.getType());
				ugcCustomButtonInfo.setUgc(false);
			}
		}
	}

}
