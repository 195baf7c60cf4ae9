/*
 * Keeps the user-added buttons of one book in memory, grouped by page id, and writes them to JSON
 * files in the book's custom-button folder. The constructor derives the folder and config paths
 * and parses whatever is already saved. After that, addAllUgcs, addUgc, removeUgc,
 * editButtonSuccessful and updateUgcPosition change jsonMarkers or the buttons inside it. Files of
 * removed or replaced buttons are only queued in removedFiles and are deleted from disk when
 * saveUgcs runs, so a session that never saves leaves them in place. An edit takes two steps:
 * setBeingEditedButton3D first, then editButtonSuccessful with the new URL.
 */
package com.syviria.oldapp.dreambook.util;

import android.text.TextUtils;

import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.JSONMarker;
import com.syviria.oldapp.dreambook.model.Vector3D;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class UgcManager {
	
	/**
	 * Maps a page id to the marker that holds that page's buttons, keyed by button id.
	 */
	private HashMap<String, JSONMarker> jsonMarkers = new HashMap<String, JSONMarker>();
	/**
	 * URLs of button files waiting for deletion; saveUgcs empties this list.
	 */
	private List<String> removedFiles = new ArrayList<String>();
	private String mBookPath;
	private String mCustomBtnPath;
	private String mUgcConfigPath;
	
	private Button3D buttonBeingEdited;
	
	public static final int ADD_PIC = 1;
	public static final int ADD_VEDIO = 2;
	public static final int ADD_PAGE = 3;
	
	/**
	 * init must set the paths before getAllUgcs reads them.
	 */
	public UgcManager(String path){
		mBookPath = path;
		init(path);
		getAllUgcs();
	}
	
	private void init(String path){
		mCustomBtnPath = ARUtil.getInstance().getCustomBtnJsonPath(path);
		if (!TextUtils.isEmpty(mCustomBtnPath)) {
			FileOperator.newFolder(mCustomBtnPath);
		}
		// Appended without a separator, so the custom-button path must end with one.
		mUgcConfigPath = mCustomBtnPath + "ugcConfig.json";
	}
	
	public String getCustomPath(){
		return mCustomBtnPath;
	}
	
	/**
	 * 解析ugc配置文件，没有时解析customBtn路径下的JSON文件列表
	 */
	private void getAllUgcs(){
		File configFile = new File(mUgcConfigPath);
		// ugcConfig.json wins when it exists. Otherwise each file in the folder with a dot in its
		// name is parsed on its own, and a missing or empty folder parses nothing.
		if (configFile == null || !configFile.exists()) {
			File file = new File(mCustomBtnPath);
			if (file == null || !file.isDirectory()) {
				return;
			}
			File files[] = file.listFiles();
			if (files == null || files.length <= 0) {
				return;
			}
			for (File btnFile : files) {
				String path = btnFile.getAbsolutePath();
				if(btnFile.getName().indexOf(".") != -1)
					JSONParse.getInstance().parseJSON(path, mBookPath);
			}
		}else {
			JSONParse.getInstance().parseJSONMarkers(mUgcConfigPath, mBookPath);
		}
	}
	
	public void addAllUgcs(Map<String, JSONMarker> jsonMarkers){
		this.jsonMarkers.putAll(jsonMarkers);
	}
	
	public void addUgc(String pageID, Button3D button3D){
		JSONMarker jsonMarker = this.jsonMarkers.get(pageID);
		if(jsonMarker != null){
			jsonMarker.pushButton3D(button3D);
		}else{
			jsonMarker = new JSONMarker();
			jsonMarker.pushButton3D(button3D);
			
			// The first button added for a page creates that page's marker.
			jsonMarkers.put(pageID, jsonMarker);
		}
	}
	
	public void removeUgc(String pageID, Button3D button3D){
		
		JSONMarker jsonMarker = this.jsonMarkers.get(pageID);
		if(jsonMarker != null){
			HashMap<String, Button3D> button3Ds = jsonMarker.getButton3Ds();
			// Removal is matched by button id; an unknown page or id changes nothing.
			if(button3Ds.isEmpty()){
				return;
			}
			if(button3Ds.containsKey(button3D.getID())){
				button3Ds.remove(button3D.getID());
				// When the last button leaves a page, the page is dropped from the map and its own
				// "<pageID>.json" file is deleted at once. The button's file, by contrast, waits
				// for saveUgcs.
				if(button3Ds.isEmpty()){
					jsonMarkers.remove(pageID);
					String configPath = mCustomBtnPath + pageID + ".json";
					if(FileOperator.isFileExist(configPath)){
						FileOperator.delFile(configPath);
					}
				}
				removedFiles.add(button3D.getUrl());
			}
		}
	}
	
	private boolean editUgc(String pageID, String buttonId, String url){
		HashMap<String, Button3D> button3Ds = getAllUgcByPageIndex(pageID);
		if(button3Ds == null || !button3Ds.containsKey(buttonId)){
			return false;
		}
		Button3D button = button3Ds.get(buttonId);
		// The old URL is queued before being overwritten, so the replaced file is deleted on the
		// next saveUgcs.
		removedFiles.add(button.getUrl());
		button.setUrl(url);
		return true;
	}
	
	/**
	 * 更新UGC的位置
	 */
	public void updateUgcPosition(String pageID,String buttonId, Vector3D vector3D){
		HashMap<String, Button3D> button3Ds = getAllUgcByPageIndex(pageID);
		if(button3Ds != null && button3Ds.containsKey(buttonId)){
			Button3D button = button3Ds.get(buttonId);
			button.setPosition(vector3D);
		}
	}
	
	public HashMap<String, Button3D> getAllUgcByPageIndex(String pageID){
		JSONMarker jsonMarker = this.jsonMarkers.get(pageID);
		if(jsonMarker != null){
			return jsonMarker.getButton3Ds();
		}
		// Null means the page has no marker, so callers must check for it.
		return null;
	}
	
	public void saveUgcs(){
		// When markers exist, all pages are written into one JSON object keyed by page id in
		// ugcConfig.json; when none exist, the whole custom-button folder is deleted.
		if(!jsonMarkers.isEmpty()){
			Set<Entry<String, JSONMarker>> entries = jsonMarkers.entrySet();
			if(entries != null){
				JSONObject jsonObject = new JSONObject();
				for (Entry<String, JSONMarker> entry : entries) {
					if (entry != null && entry.getValue() instanceof JSONMarker) {
						Collection<Button3D> button3Ds = entry.getValue().getButton3Ds().values();
						
						JSONBuild.getInstance().addButton3D(jsonObject, entry.getKey(), mBookPath, button3Ds);
					}
					
				}
				JSONBuild.getInstance().saveUgcConfig(jsonObject, mUgcConfigPath);
			}
		}else{
			FileOperator.delFolder(mCustomBtnPath);
		}
		//移除所有保存的删除的ugc文件
		if(removedFiles.size() > 0){
			// The list is copied and cleared before the thread starts. Removals queued later
			// therefore go to the next save, and the thread never reads the live list.
			final List<String> filesToDelete = new ArrayList<String>(removedFiles);
			removedFiles.clear();
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(String filePath : filesToDelete){
						FileOperator.delFile(filePath);
					}
				}
			}).start();
		}
	}
	
	public void saveUgcForDiy(){
		// Writes one file per page, "<pageID>.json", with its buttons under "btns". It deletes no
		// queued files and removes nothing when there are no markers.
		if(!jsonMarkers.isEmpty()){
			Set<Entry<String, JSONMarker>> entries = jsonMarkers.entrySet();
			if(entries != null){
				JSONObject jsonObject;
				for (Entry<String, JSONMarker> entry : entries) {
					if (entry != null && entry.getValue() instanceof JSONMarker) {
						Collection<Button3D> button3Ds = entry.getValue().getButton3Ds().values();
						jsonObject = new JSONObject();
						JSONBuild.getInstance().addButton3D(jsonObject, "btns", mBookPath, button3Ds);
						String page = mCustomBtnPath + entry.getKey() + ".json";
						JSONBuild.getInstance().saveUgcConfig(jsonObject, page);
					}
					
				}
				
			}
		}
	}
	
	public void setBeingEditedButton3D(Button3D mButton3D){
		this.buttonBeingEdited = mButton3D;
	}
	
	/**
	 * 将正在编辑的button对应的ugc替换为新的ugc，并清空buttonBeingEdited
	 * @param url  新的ugc的地址
	 */
	public boolean editButtonSuccessful(String pageID, String url){
		if(buttonBeingEdited != null){
			boolean editsuceess =  editUgc(pageID, buttonBeingEdited.getID(), url);
			// Cleared whether or not the edit succeeded, so a failed edit needs
			// setBeingEditedButton3D again.
			buttonBeingEdited = null;
			return editsuceess;
		}
		return false;
	}
	/**
	 * 获取当前正在编辑的button
	 */
	public Button3D getBeingEditedButton3D(){
		return buttonBeingEdited;
	}
	
	/**
	 * 获取customBtn中Button3D的数量
	 * @return HashMap <markerId,Button3D的数量>
	 */
	public HashMap<String, Integer> getUGCCountFromCustomBtn(){
		// Maps each page id to its button count; the map is empty when no pages are held.
		HashMap<String, Integer> buttone3ds = new HashMap<String, Integer>();
		Set<Entry<String, JSONMarker>> entries = jsonMarkers.entrySet();
		if(entries != null){
			for (Entry<String, JSONMarker> entry : entries) {
				if(entry != null && entry.getValue() instanceof JSONMarker){
					HashMap<String, Button3D> button3Ds = entry.getValue().getButton3Ds();
					buttone3ds.put(entry.getKey(), button3Ds.size());
				}
				
			}
		}
		return buttone3ds;
	}
}
