/*
 * Manages the custom pages and hotspot buttons a user adds to a book's AR markers, kept in two
 * JSON projects: a UGC one under the book's ugc folder and a PGC one under its pgc folder.
 * Construction loads both projects, creating empty ones when loading returns null, and turns the
 * UGC project into per-page button sets. Each add, update or delete changes the UGC project first
 * and saves it. When edit permission is on, the same change is then mirrored into the PGC project,
 * which is saved separately. Before zipping, setInfo normalizes the PGC project and stamps its
 * version; doZip then packs the pgc folder into a zip beside it.
 */
package com.syviria.oldapp.dreambook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.syviria.oldapp.dreambook.model.CustomMarker;
import com.syviria.oldapp.dreambook.model.CustomMarkers;
import com.syviria.oldapp.dreambook.model.JSONMarker;
import com.syviria.oldapp.dreambook.model.PageMarker;
import com.syviria.oldapp.dreambook.model.Vector3D;
import com.syviria.oldapp.dreambook.model.pgc.CustomButtonInfo;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;
import com.syviria.oldapp.dreambook.model.pgc.CustomPageInfo;
import com.syviria.oldapp.dreambook.model.pgc.CustomProject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PgcManager {

    /**
     * Used to look up a marker's page index when the config has none, and to check whether a user
     * is logged in.
     */
    private BaseARActivity context;
    // 图书根目录路径
    private String mBookPath;
    // 图书中pgc的配置文件，用来解析json
    private String mPgcPath;
    // 图书中ugc的配置文件，用来解析json
    private String mNewUgcPath;
    // 验证权限
    private boolean isEditPermission;
    // Pgc根结构 - 配置文件
    public CustomProject mPgcCustomProject;
    // Ugc根结构 - 配置文件
    public CustomProject mUgcCustomProject;
    // pgc压缩包的名称
    private String zipName;
    /**
     * Button sets built from the UGC project at construction. Keys are the page index for
     * marker-level buttons, for example "12", and the page index, a dash and the page num for
     * buttons on an added page, for example "12-3".
     */
    private Map<String, JSONMarker> button3DMap = new HashMap<String, JSONMarker>();
    private String bookGuid;

    /**
     * init runs before zipName is assigned, so zipName is null while init and the button scan run.
     * For a book guid "abc" the zip name becomes "pgc_abc.zip".
     */
    public PgcManager(BaseARActivity context, String bookPath, String bookGuid) {
        this.context = (BaseARActivity) context;
        this.bookGuid = bookGuid;
        init(bookPath);
        this.zipName = "pgc_" + bookGuid + ".zip";
    }


    /**
     * 初始化参数（文件夹路径，根据路径获取配置文件的解析结构）
     */
    private void init(String boopath) {
        // Each config path is the book path plus the pgc or ugc folder and "project.json". It is
        // null when the book path is empty, and then no folders are created.
        mBookPath = boopath;
        mPgcPath = getPgcMarkerConfigPath(mBookPath);
        if (!TextUtils.isEmpty(mPgcPath)) {
            FileOperator.newFolder(getPgcPath(mBookPath));
            FileOperator.newFolder(getPgcCustomMarkersPath(mBookPath));
            FileOperator.newFolder(getPgcCustomResourcePath(mBookPath));
        }

        mNewUgcPath = getUgcMarkerConfigPath(boopath);
        if (!TextUtils.isEmpty(mNewUgcPath)) {
            FileOperator.newFolder(getUgcPath(mBookPath));
            FileOperator.newFolder(getUgcCustomMarkersPath(mBookPath));
            FileOperator.newFolder(getUgcCustomResourcePath(mBookPath));
        }

        // A project that fails to load comes back null and is replaced by an empty one with an
        // empty marker map. The later methods read getMarkerDic() without a null check, so they
        // rely on this.
        mPgcCustomProject = JSONBuild.getInstance().getCustomMarkerPages(mPgcPath);
        mUgcCustomProject = JSONBuild.getInstance().getCustomMarkerPages(mNewUgcPath);
        if (mPgcCustomProject == null) {
            mPgcCustomProject = new CustomProject();
            mPgcCustomProject.setMarkerDic(new HashMap<String, CustomMarkerPage>());
        }

        if (mUgcCustomProject == null) {
            mUgcCustomProject = new CustomProject();
            mUgcCustomProject.setMarkerDic(new HashMap<String, CustomMarkerPage>());
        }
        // This runs after both projects exist and before the button scan, so the scan sees the UGC
        // project as it stands after this call.
        PgcExtraManage.movePgc(mPgcCustomProject, mUgcCustomProject);

        getAllButton3D(mUgcCustomProject);
    }


    /**
     * Walks every UGC marker and fills button3DMap with one JSONMarker for the marker's own
     * buttons and one for each added page that has buttons. A marker with neither pages nor
     * buttons is skipped.
     */
    private void getAllButton3D(CustomProject customProject) {
        if (customProject == null) return;
        if (customProject.getMarkerDic().size() == 0) {
            return;
        }
        for (String id : customProject.getMarkerDic().keySet()) {
            CustomMarkerPage markerPage = customProject.getMarkerDic().get(id);
            // A marker with pages but no marker-level buttons still gets an entry under its page
            // index, holding an empty JSONMarker.
            if (markerPage.getCustomPageInfoArray().size() == 0
                    && markerPage.getCustomBtnArray().size() == 0) {
                continue;
            }
            JSONMarker js = new JSONMarker();
            for (CustomButtonInfo customButtonInfo : markerPage.getCustomBtnArray()) {
                Button3D button3D = new Button3D();
                // 本地资源拼接图书路径，其余类型直接使用url
                switch (customButtonInfo.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                        // Local resource types are stored relative to the book, so "res/a.png"
                        // under book "/sd/book" becomes "/sd/book/res/a.png". Any type not listed
                        // here leaves the url unset.
                        button3D.setUrl(getmBookPath() + "/" + customButtonInfo.getUrl());
                        break;
                    case 4:
                    case 11:
                        button3D.setUrl(customButtonInfo.getUrl());
                        break;
                }

                // mPath always keeps the raw stored url, whatever the type. addUgc and updateUgc
                // write it back to the config from here.
                button3D.setmPath(customButtonInfo.getUrl());
                button3D.setID(customButtonInfo.getActionId());
                button3D.setPosition(new Vector3D(customButtonInfo.getBtn_x(), customButtonInfo.getBtn_y(), customButtonInfo.getBtn_y()));
                button3D.setActionType(customButtonInfo.getType());
                button3D.setSource(customButtonInfo.getSource());
                // A marker-level button counts as the current user's unless it records a different
                // editor. A button with no editUserId is treated as mine.
                if (customButtonInfo.getEditUserId() != null && !customButtonInfo.getEditUserId().equals(UserCacheManage.get().getUserId() + "")) {
                    button3D.setIsMine(false);
                } else {
                    button3D.setIsMine(true);
                }
                button3D.setIsCustom(true);
                js.pushButton3D(button3D);
            }

            if (markerPage.getPageIndex() == null || markerPage.getPageIndex().length() == 0) {
                // Fills a missing page index from the activity's marker and writes it into the
                // project page. The map key below depends on this index.
                markerPage.setPageIndex(context.getMarkerByMarkerId(id).getPageIndex() + "");
            }

            // Keys come from page indexes, not marker ids, so a later marker with the same page
            // index replaces the earlier entry.
            button3DMap.put(markerPage.getPageIndex(), js);


            for (CustomPageInfo pageInfo : markerPage.getCustomPageInfoArray()) {
                if (pageInfo.getCustomBtnArray().size() == 0) {
                    continue;
                }
                JSONMarker jsonMarker = new JSONMarker();

                for (CustomButtonInfo customButtonInfo : pageInfo.getCustomBtnArray()) {
                    Button3D button3D = new Button3D();
                    switch (customButtonInfo.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                            button3D.setUrl(getmBookPath() + "/" + customButtonInfo.getUrl());
                            break;
                        case 4:
                        case 11:
                            button3D.setUrl(customButtonInfo.getUrl());
                            break;
                    }

                    button3D.setmPath(customButtonInfo.getUrl());
                    button3D.setID(customButtonInfo.getActionId());
                    button3D.setPosition(new Vector3D(customButtonInfo.getBtn_x(), customButtonInfo.getBtn_y(), customButtonInfo.getBtn_y()));
                    button3D.setActionType(customButtonInfo.getType());
                    button3D.setSource(customButtonInfo.getSource());
                    // Ownership of buttons on an added page follows the page's editUserId, not the
                    // button's own.
                    if (pageInfo.getEditUserId() == null || pageInfo.getEditUserId().equals(UserCacheManage.get().getUserId() + "")) {
                        button3D.setIsMine(true);
                    } else {
                        button3D.setIsMine(false);
                    }
                    button3D.setIsCustom(true);
                    jsonMarker.pushButton3D(button3D);
                }

                if (markerPage.getPageIndex() == null || markerPage.getPageIndex().length() == 0) {
                    markerPage.setPageIndex(context.getMarkerByMarkerId(id).getPageIndex() + "");
                }

                // For page index "12" and page num 3, the key is "12-3".
                button3DMap.put(markerPage.getPageIndex() + "-" + pageInfo.getNum(), jsonMarker);
            }

        }

    }


    public Map<String, JSONMarker> getButton3DMap() {
        return button3DMap;
    }

    /**
     * Builds a new CustomMarkers from the UGC project on each call, so changes to the result are
     * not kept here.
     */
    public CustomMarkers getCustomMarkers() {
        CustomMarkers mCustomMarkers = new CustomMarkers();
        setCustomMarkersInfo(mUgcCustomProject, mCustomMarkers);
        return mCustomMarkers;
    }

    /**
     * 将配置文件中的自定义页面整理后存入customMarkers中
     */
    private void setCustomMarkersInfo(CustomProject customProject, CustomMarkers customMarkers) {
        // Sets markerId on each project page it visits, which changes the UGC project in memory.
        // Markers with neither pages nor buttons are left out.
        if (customProject == null) {
            return;
        }
        if (customProject.getMarkerDic() != null && customProject.getMarkerDic().size() > 0) {
            for (String markerId : customProject.getMarkerDic().keySet()) {
                CustomMarker customMarker;
                int totalNum;
                if (customProject.getMarkerDic().get(markerId) == null) {
                    continue;
                }
                CustomMarkerPage markerPage = (CustomMarkerPage) customProject.getMarkerDic().get(markerId);
                markerPage.setMarkerId(markerId);
                if (markerPage.getCustomPageInfoArray().size() == 0 && markerPage.getCustomBtnArray().size() == 0) { // 只有为没有附件的时候才不添加
                    continue;
                }

                if (customMarkers.getCustomMarkers() != null && customMarkers.getCustomMarkers().size() > 0) {// 已经添加自定义的marker
                    // totalNum starts as this marker's page count. If customMarkers already holds
                    // a marker with the same id, the count is added to that marker's total and the
                    // marker taken from index 0 is reused.
                    totalNum = markerPage.getCustomPageInfoArray().size();
                    customMarker = new CustomMarker();
                    for (CustomMarker curCustomMarker : customMarkers.getCustomMarkers()) {// 判断marker是否已经存在
                        if (markerId.equals(curCustomMarker.getMarkerId())) {
                            customMarker = customMarkers.getCustomMarkerByIndex(0);
                            totalNum = customMarker.getTotalAddedNum() + markerPage.getCustomPageInfoArray().size();
                        }
                    }
                } else {
                    totalNum = markerPage.getCustomPageInfoArray().size();
                    customMarker = new CustomMarker();
                }
                customMarker.setTotalAddedNum(totalNum);
                try {
                    // parseInt throws NumberFormatException both for a null index and for a
                    // non-numeric one. Either way, the activity's marker supplies the page index.
                    customMarker.setPageIndex(Integer.parseInt(markerPage.getPageIndex()));
                } catch (NumberFormatException e) {
                    customMarker.setPageIndex(context.getMarkerByMarkerId(markerId).getPageIndex());
                }
                for (CustomPageInfo infoTmp : customProject.getMarkerDic().get(markerId).getCustomPageInfoArray()) {
                    PageMarker pageMarker = new PageMarker();
                    pageMarker.setNum(infoTmp.getNum());
                    // The page url is appended to the book path with no separator between them,
                    // unlike button urls, which get a "/" added.
                    pageMarker.setURL(mBookPath + infoTmp.getUrl());
                    customMarker.addPageMarker(pageMarker, false);
                }
                customMarkers.addCustomMarkerByOrder(customMarker);
                // The current total is read after the marker has been added, so it counts every
                // PageMarker attached above.
                customMarker.setCurTotalNum(customMarker.getPageMarkersSize());
            }
        }
    }

    /**
     * 复制ugc配置中的marker页面
     */
    public Map<String, CustomMarkerPage> getMarkerDic() {
        // Returns a new map holding each UGC page's copy() result, with the markerId set on the
        // copy rather than on the project's page.
        if (mUgcCustomProject == null) {
            return null;
        }
        Map<String, CustomMarkerPage> customMarkerPageMap = new HashMap<String, CustomMarkerPage>();
        if (mUgcCustomProject != null && mUgcCustomProject.getMarkerDic() != null) {
            for (String markerId : mUgcCustomProject.getMarkerDic().keySet()) {
                // The result map is built fresh from a key set, so each marker id is looked up
                // here once.
                CustomMarkerPage cm = customMarkerPageMap.get(markerId);
                if (cm == null) {// 还没有这个marker
                    cm = (mUgcCustomProject.getMarkerDic().get(markerId)).copy();
                    cm.setMarkerId(markerId);
                    customMarkerPageMap.put(markerId, cm);
                } else {
                    CustomMarkerPage nextCmp = (mUgcCustomProject.getMarkerDic().get(markerId)).copy();
                    cm.setMarkerId(markerId);
                    // 添加页面
                    cm.getCustomPageInfoArray().addAll(nextCmp.getCustomPageInfoArray());
                    cm.setTotalAddedPageNum(cm.getTotalAddedPageNum() + nextCmp.getTotalAddedPageNum());
                    // 添加按钮
                    cm.getCustomBtnArray().addAll(nextCmp.getCustomBtnArray());
                }
            }
        }
        return customMarkerPageMap;
    }


    /**
     * When true, new pages and buttons are marked as non-UGC, and edits are mirrored into the PGC
     * project.
     */
    public void setEditPermission(boolean editPermission) {
        isEditPermission = editPermission;
    }

    public boolean isEditPermission() {
        return isEditPermission;
    }

    /**
     * 保存json文件,参数分别为<b>解析结构</b>和<b>保存的路径</b>
     */
    private void saveJsonFile(CustomProject project, String targetPath) {
        // Stamps the book guid and the current time on the project before Gson serializes the
        // whole object to targetPath. The stamps stay on the in-memory project as well.
        project.setBookGuid(bookGuid);
        project.setLastTime(TimeUtils.getNowTimeStr());
        JSONBuild.getInstance().saveJSONFile(targetPath, new Gson().toJson(project));
    }

    /**
     * 新建自定义图片，并覆写path添加到配置文件中
     */
    public void addMarkerPage(String markerId, String subFixName, int pageIndex, int num) {
        // Creates an empty UGC project if none exists, so the first page can be added to an empty
        // map.
        if (mUgcCustomProject == null) {
            mUgcCustomProject = new CustomProject();
            mUgcCustomProject.setMarkerDic(new HashMap<String, CustomMarkerPage>());
        }
        Map<String, CustomMarkerPage> markerPage = mUgcCustomProject.getMarkerDic();
        // An existing marker gets one more page appended. Its pageIndex and totalAddedPageNum are
        // left as they were.
        if (markerPage.get(markerId) != null) {
            CustomMarkerPage customMarkerPage = markerPage.get(markerId);
            CustomPageInfo customPageInfo = new CustomPageInfo();
            if (MethodUtil.getInstance().isUserLogin(context)) {
                customPageInfo.setEditUserId(UserCacheManage.get().getUserId() + "");
            }
            customPageInfo.setUgc(!isEditPermission);
            customPageInfo.setNum(num);
            // Each page gets a fresh UUID. The PGC mirror and deletePgcMarkerPage match pages by
            // this id, not by num.
            customPageInfo.setMarkerUUID(newMarkerId());
            customPageInfo.setUrl(subFixName);
            customMarkerPage.getCustomPageInfoArray().add(customPageInfo);
            customMarkerPage.setMarkerId(markerId);
        } else {
            CustomMarkerPage customMarkerPage = new CustomMarkerPage();
            customMarkerPage.setMarkerId(markerId);
            customMarkerPage.setPageIndex(pageIndex + "");
            CustomPageInfo customPageInfo = new CustomPageInfo();
            customPageInfo.setMarkerUUID(newMarkerId());
            customPageInfo.setNum(num);
            customPageInfo.setUgc(!isEditPermission);
            customPageInfo.setUrl(subFixName);
            if (MethodUtil.getInstance().isUserLogin(context)) {
                customPageInfo.setEditUserId(UserCacheManage.get().getUserId() + "");
            }
            customMarkerPage.getCustomPageInfoArray().add(customPageInfo);
            // For a new marker this counts the single page just added, so it is 1.
            customMarkerPage.setTotalAddedPageNum(customMarkerPage.getCustomPageInfoArray().size());
            markerPage.put(customMarkerPage.getMarkerId(), customMarkerPage);
        }

        // The UGC file is saved before the PGC mirror. The mirror reads the page appended above
        // from the end of the list, so this order must be kept.
        saveJsonFile(mUgcCustomProject, mNewUgcPath);

        if (isEditPermission) addPgcMarkerPages(markerId, markerPage.get(markerId));

    }

    /**
     * Mirrors the page just added in UGC into the PGC project. The PGC list receives the same
     * CustomPageInfo object, so later changes to it show up in both projects.
     */
    private void addPgcMarkerPages(String markerId, CustomMarkerPage customMarkerPage) {
        if (mPgcCustomProject == null) {
            mPgcCustomProject = new CustomProject();
            mPgcCustomProject.setMarkerDic(new HashMap<String, CustomMarkerPage>());
        }
        Map<String, CustomMarkerPage> markerPage = mPgcCustomProject.getMarkerDic();

        CustomMarkerPage pgcMarkerPage = markerPage.get(markerId);

        // The last element is the page addMarkerPage has just appended. This precondition only
        // holds when the call comes right after that append.
        CustomPageInfo newPageInfo = customMarkerPage.getCustomPageInfoArray()
                .get(customMarkerPage.getCustomPageInfoArray().size() - 1);

        if (pgcMarkerPage != null) {
            // A page whose UUID is already in PGC is not added again, so repeated mirroring of the
            // same page leaves one copy.
            boolean haveSame = false;
            for (CustomPageInfo infoTmp : pgcMarkerPage.getCustomPageInfoArray()) {
                if (infoTmp.getMarkerUUID().equals(newPageInfo.getMarkerUUID())) {
                    haveSame = true;
                    break;
                }
            }
            if (!haveSame) {
                pgcMarkerPage.getCustomPageInfoArray().add(newPageInfo);
            }
        } else {
            CustomMarkerPage pageInfo = new CustomMarkerPage();
            pageInfo.setMarkerId(markerId);
            // A marker that is new to PGC takes its page index from the UGC marker page.
            pageInfo.setPageIndex(customMarkerPage.getPageIndex());
            pageInfo.getCustomPageInfoArray().add(newPageInfo);
            markerPage.put(markerId, pageInfo);
        }


        saveJsonFile(mPgcCustomProject, mPgcPath);
    }

    /**
     * 删除自定义图片，并移除配置文件中的记录
     *
     * @param num 下标从1开始
     */
    public boolean deleteMarkerPage(String markerId, int num) {
        // num is a 1-based position in the page list. It must be at least 1 for the num - 1 index
        // to be valid.
        Map<String, CustomMarkerPage> markerPage = mUgcCustomProject.getMarkerDic();

        if (markerPage != null) {
            CustomMarkerPage customMarkerPage = mUgcCustomProject.getMarkerDic().get(markerId);
            // Fails when the marker is unknown or num is past the end. For example, with 3 pages a
            // num of 4 returns false.
            if (customMarkerPage == null || customMarkerPage.getCustomPageInfoArray().size() < num) {
                return false;
            }

            if (customMarkerPage.getCustomPageInfoArray().size() > 0) {
                // The stored page url is appended to the book path with no separator, the same way
                // setCustomMarkersInfo builds page URLs.
                FileOperator.delFile(mBookPath + customMarkerPage.getCustomPageInfoArray().get(num - 1).getUrl());
                CustomPageInfo remove = customMarkerPage.getCustomPageInfoArray().remove(num - 1);
                // Renumbers the remaining pages so nums stay 1..n. For example, deleting num 2
                // from pages 1, 2, 3 leaves the old page 3 as num 2.
                for (int i = 0; i < customMarkerPage.getCustomPageInfoArray().size(); i++) {
                    CustomPageInfo customPageTemp = customMarkerPage.getCustomPageInfoArray().get(i);
                    customPageTemp.setNum(i + 1);
                }

                // PGC is touched only for pages created with edit permission on; a page created as
                // UGC was never mirrored.
                if (isEditPermission && !remove.isUgc()) deletePgcMarkerPage(markerId, remove);

                saveJsonFile(mUgcCustomProject, mNewUgcPath);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the PGC page by its UUID, removes it and saves. Returning right after the remove stops
     * the for-each loop before it advances over the changed list, which would otherwise throw
     * ConcurrentModificationException.
     */
    public void deletePgcMarkerPage(String markerId, CustomPageInfo customPageInfo) {
        CustomMarkerPage customMarkerPage = mPgcCustomProject.getMarkerDic().get(markerId);
        if (customMarkerPage != null) {
            for (CustomPageInfo info : customMarkerPage.getCustomPageInfoArray()) {
                if (info.getMarkerUUID().equals(customPageInfo.getMarkerUUID())) {
                    customMarkerPage.getCustomPageInfoArray().remove(info);
                    saveJsonFile(mPgcCustomProject, mPgcPath);
                    return;
                }
            }
        }
    }


    /**
     * 新建自定义热点按钮，并写入配置文件中
     */
    public void addUgc(String markerId, int pageIndex, int num, Button3D button) {
        // page对象
        CustomMarkerPage customMarkerPage = (CustomMarkerPage) mUgcCustomProject.getMarkerDic().get(markerId);
        // A marker seen for the first time gets a new page record, with totalAddedPageNum set to
        // 1, before the button is attached.
        if (customMarkerPage == null) {
            customMarkerPage = new CustomMarkerPage();
            customMarkerPage.setPageIndex(pageIndex + "");
            customMarkerPage.setMarkerId(markerId);
            customMarkerPage.setTotalAddedPageNum(1);
            mUgcCustomProject.getMarkerDic().put(markerId, customMarkerPage);
        }

        // 创建热点
        CustomButtonInfo customButtonInfo = new CustomButtonInfo();
        // Only the id, position, raw path, type, UGC flag and, when logged in, the editor id are
        // stored. The z coordinate is not saved.
        customButtonInfo.setActionId(button.getID());
        customButtonInfo.setBtn_x(button.getPosition().getX());
        customButtonInfo.setBtn_y(button.getPosition().getY());
        customButtonInfo.setUrl(button.getmPath());
        customButtonInfo.setUgc(!isEditPermission);
        customButtonInfo.setType(button.getType());
        if (MethodUtil.getInstance().isUserLogin(context)) {
            customButtonInfo.setEditUserId(UserCacheManage.get().getUserId() + "");
        }

        // With num above zero and added pages present, the button goes onto the page whose stored
        // num equals num. Otherwise it is attached to the marker itself.
        if (num > 0 && customMarkerPage.getCustomPageInfoArray().size() > 0) {
            for (int i = 0; i < customMarkerPage.getCustomPageInfoArray().size(); i++) {
                CustomPageInfo customPageTemp = customMarkerPage.getCustomPageInfoArray().get(i);
                if (customPageTemp.getNum() == num) {
                    customPageTemp.getCustomBtnArray().add(customButtonInfo);
                    break;
                }
            }
        } else {
            customMarkerPage.getCustomBtnArray().add(customButtonInfo);
        }
        // 写入文件
        saveJsonFile(mUgcCustomProject, mNewUgcPath);
        // The same CustomButtonInfo object is passed to the PGC mirror, so both projects hold one
        // shared instance.
        if (isEditPermission) addPgcBtn(markerId, pageIndex, num, customButtonInfo);
    }

    /**
     * Mirrors a new button into the PGC project, creating the marker page there when it is
     * missing. The target is chosen the same way as in addUgc.
     */
    private void addPgcBtn(String markerId, int pageIndex, int num, CustomButtonInfo customButtonInfo) {
        // page对象
        CustomMarkerPage customMarkerPage = mPgcCustomProject.getMarkerDic().get(markerId);
        // A marker new to PGC gets its own page record with totalAddedPageNum 1, in the same way
        // as in addUgc.
        if (customMarkerPage == null) {
            customMarkerPage = new CustomMarkerPage();
            customMarkerPage.setPageIndex(pageIndex + "");
            customMarkerPage.setMarkerId(markerId);
            customMarkerPage.setTotalAddedPageNum(1);
            mPgcCustomProject.getMarkerDic().put(markerId, customMarkerPage);
        }

        if (num > 0 && customMarkerPage.getCustomPageInfoArray().size() > 0) {
            for (int i = 0; i < customMarkerPage.getCustomPageInfoArray().size(); i++) {
                CustomPageInfo customPageTemp = customMarkerPage.getCustomPageInfoArray().get(i);
                if (customPageTemp.getNum() == num) {
                    List<CustomButtonInfo> customBtnArray = customPageTemp.getCustomBtnArray();
                    customBtnArray.add(customButtonInfo);
                    // Scans from the end down to index 0. A button is removed when its actionId
                    // equals that of the button just before it. The page branch appends first and
                    // then scans; the marker branch scans and then appends.
                    for (int j = customBtnArray.size() - 2; j >= 0; j--) {
                        if (customBtnArray.get(j + 1).getActionId().equals(customBtnArray.get(j).getActionId())) {
                            customBtnArray.remove(j + 1);
                        }
                    }
                    break;
                }
            }
        } else {
            List<CustomButtonInfo> customBtnArray = customMarkerPage.getCustomBtnArray();
            for (int i = customBtnArray.size() - 2; i >= 0; i--) {
                if (customBtnArray.get(i + 1).getActionId().equals(customBtnArray.get(i).getActionId())) {
                    customBtnArray.remove(i + 1);
                }
            }
            // The new button is appended after the scan, so it is never compared against the last
            // existing button.
            customBtnArray.add(customButtonInfo);
        }
        // 写入文件
        saveJsonFile(mPgcCustomProject, mPgcPath);
    }


    /**
     * 更新自定义热点按钮，并写入配置文件中
     */
    public boolean updateUgc(String markerId, int num, Button3D button3D) {
        // Returns false when the marker is unknown or no button with the Button3D id is found, and
        // only then.
        CustomMarkerPage customMarkerPage = (CustomMarkerPage) mUgcCustomProject.getMarkerDic().get(markerId);
        if (customMarkerPage == null) return false;

        if (num > 0 && customMarkerPage.getCustomPageInfoArray().size() > 0) {
            for (int i = 0; i < customMarkerPage.getCustomPageInfoArray().size(); i++) {
                CustomPageInfo customPageInfo = customMarkerPage.getCustomPageInfoArray().get(i);
                if (customPageInfo.getNum() == num) {
                    // Searches from the end, so if several buttons share an id, the last one is
                    // updated.
                    for (int j = customPageInfo.getCustomBtnArray().size() - 1; j >= 0; j--) {
                        CustomButtonInfo customButtonInfo = customPageInfo.getCustomBtnArray().get(j);
                        if (customButtonInfo.getActionId().equals(button3D.getID())) {
                            // Only the path and the x and y position change. Type, source and
                            // editor are kept.
                            customButtonInfo.setUrl(button3D.getmPath());
                            customButtonInfo.setBtn_x(button3D.getPosition().getX());
                            customButtonInfo.setBtn_y(button3D.getPosition().getY());
                            // 写入文件
                            saveJsonFile(mUgcCustomProject, mNewUgcPath);
                            // The PGC update here does not check isEditPermission. updatePgcBtn
                            // changes PGC only when it holds the marker and a button with the same
                            // actionId.
                            updatePgcBtn(markerId, num, customButtonInfo);
                            return true;
                        }
                    }
                }
            }
        } else {
            for (int i = customMarkerPage.getCustomBtnArray().size() - 1; i >= 0; i--) {
                CustomButtonInfo customButtonInfo = customMarkerPage.getCustomBtnArray().get(i);
                if (customButtonInfo.getActionId().equals(button3D.getID())) {
                    customButtonInfo.setUrl(button3D.getmPath());
                    customButtonInfo.setBtn_x(button3D.getPosition().getX());
                    customButtonInfo.setBtn_y(button3D.getPosition().getY());
                    saveJsonFile(mUgcCustomProject, mNewUgcPath);
                    updatePgcBtn(markerId, num, customButtonInfo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the matching PGC button with the UGC button object, so after an update both
     * projects share that instance. Only the page whose num matches is searched; the break ends
     * the scan after it.
     */
    private void updatePgcBtn(String markerId, int num, CustomButtonInfo customButtonInfo) {
        CustomMarkerPage customMarkerPage = (CustomMarkerPage) mPgcCustomProject.getMarkerDic().get(markerId);
        if (customMarkerPage == null) return;

        if (num > 0 && customMarkerPage.getCustomPageInfoArray().size() > 0) {
            for (int i = 0; i < customMarkerPage.getCustomPageInfoArray().size(); i++) {
                CustomPageInfo customPageInfo = customMarkerPage.getCustomPageInfoArray().get(i);
                if (customPageInfo.getNum() == num) {
                    for (int j = customPageInfo.getCustomBtnArray().size() - 1; j >= 0; j--) {
                        CustomButtonInfo itemTmp = customPageInfo.getCustomBtnArray().get(j);
                        if (itemTmp.getActionId().equals(customButtonInfo.getActionId())) {
                            customPageInfo.getCustomBtnArray().set(j, customButtonInfo);
                            saveJsonFile(mPgcCustomProject, mPgcPath);
                            return;
                        }
                    }
                    break;
                }
            }
        } else {
            for (int i = customMarkerPage.getCustomBtnArray().size() - 1; i >= 0; i--) {
                CustomButtonInfo itemTmp = customMarkerPage.getCustomBtnArray().get(i);
                if (itemTmp.getActionId().equals(customButtonInfo.getActionId())) {
                    customMarkerPage.getCustomBtnArray().set(i, customButtonInfo);
                    saveJsonFile(mPgcCustomProject, mPgcPath);
                    return;
                }
            }
        }
    }

    /**
     * 删除自定义热点按钮，并从配置文件中移除记录
     */
    public boolean deleteUgc(String markerId, int num, Button3D button3D) {
        // A positive num is used as a 1-based list position here, get(num - 1), not matched
        // against a page's stored num.
        CustomMarkerPage customMarkerPage = (CustomMarkerPage) mUgcCustomProject.getMarkerDic().get(markerId);
        if (num > 0) {
            CustomPageInfo customPageInfo = customMarkerPage.getCustomPageInfoArray().get(num - 1);
            for (int i = customPageInfo.getCustomBtnArray().size() - 1; i >= 0; i--) {
                CustomButtonInfo customButtonInfo = customPageInfo.getCustomBtnArray().get(i);
                if (customButtonInfo.getActionId().equals(button3D.getID())) {
                    // 本地资源类型需要删除文件
                    switch (customButtonInfo.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                            FileOperator.delFile(getmBookPath() + "/" + customButtonInfo.getUrl());
                            break;
                        default:
                            break;
                    }
                    CustomButtonInfo removeBtn = customPageInfo.getCustomBtnArray().remove(i);
                    // The UGC file is saved before the PGC mirror, so the UGC change is written
                    // even if the PGC step finds nothing.
                    saveJsonFile(mUgcCustomProject, mNewUgcPath);
                    // deletePgcBtn looks the page up by stored num, and does nothing when the
                    // marker is missing from PGC.
                    if (isEditPermission) deletePgcBtn(markerId, num, removeBtn);
                    return true;
                }
            }
        } else {
            for (int i = customMarkerPage.getCustomBtnArray().size() - 1; i >= 0; i--) {
                CustomButtonInfo customButtonInfo = customMarkerPage.getCustomBtnArray().get(i);
                if (customButtonInfo.getActionId().equals(button3D.getID())) {
                    switch (customButtonInfo.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                            FileOperator.delFile(getmBookPath() + "/" + customButtonInfo.getUrl());
                            break;
                        default:
                            break;
                    }
                    CustomButtonInfo removeBtn = customMarkerPage.getCustomBtnArray().remove(i);
                    saveJsonFile(mUgcCustomProject, mNewUgcPath);
                    if (isEditPermission) deletePgcBtn(markerId, num, removeBtn);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the PGC button with the same actionId, on the page whose stored num equals num or,
     * for num 0, on the marker itself. Each branch returns right after the remove, so the for-each
     * loop never advances over the changed list.
     */
    private void deletePgcBtn(String markerId, int num, CustomButtonInfo removeBtn) {
        CustomMarkerPage customMarkerPage = mPgcCustomProject.getMarkerDic().get(markerId);
        if (customMarkerPage == null) return;

        if (num > 0) {
            for (CustomPageInfo customPageInfo : customMarkerPage.getCustomPageInfoArray()) {
                if (customPageInfo.getNum() == num) {
                    for (CustomButtonInfo itemTmp : customPageInfo.getCustomBtnArray()) {
                        if (itemTmp.getActionId().equals(removeBtn.getActionId())) {
                            customPageInfo.getCustomBtnArray().remove(itemTmp);
                            saveJsonFile(mPgcCustomProject, mPgcPath);
                            return;
                        }
                    }
                    break;
                }
            }
        } else {
            for (CustomButtonInfo itemTmp : customMarkerPage.getCustomBtnArray()) {
                if (itemTmp.getActionId().equals(removeBtn.getActionId())) {
                    customMarkerPage.getCustomBtnArray().remove(itemTmp);
                    saveJsonFile(mPgcCustomProject, mPgcPath);
                    return;
                }
            }
        }
    }

    public String getmBookPath() {
        return mBookPath;
    }


    /**
     * Returns the book path plus the "pgc" folder, each followed by File.separator, for example
     * "/sd/book/pgc/" on Android. Returns null when the book path is null or empty.
     */
    public static String getPgcPath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("pgc" + File.separator).toString();
        }
        return null;
    }

    public static String getUgcPath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("ugc" + File.separator).toString();
        }
        return null;
    }


    /**
     * A relative folder with a trailing separator and no leading one. The getPgcCustomRelativePath
     * family below starts with a slash instead.
     */
    public static String getPgcCustomMarkerRelativePath() {
        return "pgc" + File.separator;
    }

    public static String getUgcCustomMarkerRelativePath() {
        return "ugc" + File.separator;
    }

    /**
     * For "/sd/book" this gives "/sd/book/pgc/markers/". Returns null for an empty book path.
     */
    public static String getPgcCustomMarkersPath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("pgc" + File.separator)
                    .append("markers" + File.separator).toString();
        }
        return null;
    }

    public static String getUgcCustomMarkersPath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("ugc" + File.separator)
                    .append("markers" + File.separator).toString();
        }
        return null;
    }

    /**
     * For "/sd/book" this gives "/sd/book/pgc/resources/".
     */
    public static String getPgcCustomResourcePath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("pgc" + File.separator)
                    .append("resources" + File.separator).toString();
        }
        return null;
    }

    public static String getUgcCustomResourcePath(String mBookPath) {
        if (!TextUtils.isEmpty(mBookPath)) {
            return new StringBuffer().append(mBookPath + File.separator)
                    .append("ugc" + File.separator)
                    .append("resources" + File.separator).toString();
        }
        return null;
    }

    /**
     * Config file inside the pgc folder, for example "/sd/book/pgc/project.json". Null when the
     * book path is empty.
     */
    public String getPgcMarkerConfigPath(String mBookPath) {
        String mPgcPath = getPgcPath(mBookPath);
        if (!TextUtils.isEmpty(mPgcPath)) {
            return mPgcPath + "project.json";
        }
        return null;
    }

    public String getUgcMarkerConfigPath(String mBookPath) {
        String mUgcPath = getUgcPath(mBookPath);
        if (!TextUtils.isEmpty(mUgcPath)) {
            return mUgcPath + "project.json";
        }
        return null;
    }


    /**
     * 获取pgc压缩包名称
     */
    public String getZipName() {
        // Only the file name. doZip and clearZip put it directly under the book path.
        return zipName;
    }

    /**
     * 压缩pgc
     */
    public void doZip() throws Exception {
        // setInfo runs first, so the PGC JSON on disk is normalized and version-stamped before the
        // folder is packed.
        setInfo();
        // The zip is written next to the pgc folder, not inside it, so it is not packed into
        // itself.
        String toZipName = mBookPath + "/" + zipName;
        ZipUtils.zip(getPgcPath(mBookPath), toZipName);
    }

    /**
     * 移除pgc压缩包
     */
    public void clearZip() {
        FileOperator.delFile(mBookPath + "/" + zipName);
    }

    /**
     * 生成Pgc包之前的预设操作
     */
    public void setInfo() {
        // Gets the PGC project ready for packing: missing or "0" editor ids become the current
        // user's id, added pages are renumbered 1..n, and the version goes up by one before the
        // save.
        if (mPgcCustomProject == null) {
            return;
        }
        Map<String, CustomMarkerPage> markerArray = mPgcCustomProject.getMarkerDic();
        if (markerArray.size() > 0) {
            for (String markerId : markerArray.keySet()) {
                if (markerArray.get(markerId) != null) {
                    CustomMarkerPage markerPage = markerArray.get(markerId);
                    if (markerPage.getCustomBtnArray().size() > 0) {
                        for (CustomButtonInfo customButtonInfo : markerPage.getCustomBtnArray()) {
                            if (customButtonInfo.getEditUserId() == null || "0".equals(customButtonInfo.getEditUserId())) {
                                customButtonInfo.setEditUserId(UserCacheManage.get().getUserId() + "");
                            }
                        }
                    }
                    if (markerPage.getCustomPageInfoArray().size() > 0) {
                        for (int i = 0; i < markerPage.getCustomPageInfoArray().size(); i++) {
                            CustomPageInfo customPageTemp = markerPage.getCustomPageInfoArray().get(i);
                            // Renumbers pages from their list position. For example, pages stored
                            // as 1, 3, 4 become 1, 2, 3.
                            customPageTemp.setNum(i + 1);// 整理下标
                            if (customPageTemp.getEditUserId() == null || "0".equals(customPageTemp.getEditUserId())) {
                                customPageTemp.setEditUserId(UserCacheManage.get().getUserId() + "");
                            }
                            if (customPageTemp.getCustomBtnArray().size() > 0) {
                                for (CustomButtonInfo customButtonInfo : customPageTemp.getCustomBtnArray()) {
                                    if (customButtonInfo.getEditUserId() == null || "0".equals(customButtonInfo.getEditUserId())) {
                                        customButtonInfo.setEditUserId(UserCacheManage.get().getUserId() + "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // saveJsonFile stamps the time again while saving. The version goes up by one per packing,
        // for example from 3 to 4.
        mPgcCustomProject.setLastTime(TimeUtils.getNowTimeStr());
        mPgcCustomProject.setVersion(mPgcCustomProject.getVersion() + 1);
        saveJsonFile(mPgcCustomProject, mPgcPath);
    }

    /**
     * 新建一个markerID
     */
    public String newMarkerId() {
        // A random UUID string. addMarkerPage uses it as the page's markerUUID, and the PGC
        // methods match pages on it.
        return UUID.randomUUID().toString();
    }

    /**
     * Starts with a slash, unlike getPgcCustomMarkerRelativePath, so it can be appended directly
     * to a book path that has no trailing slash.
     */
    public static String getPgcCustomRelativePath() {
        return "/pgc/markers/";
    }

    public static String getPgcCustomResourceRelativePath() {
        return "/pgc/resources/";
    }

    public static String getUgcCustomRelativePath() {
        return "/ugc/markers/";
    }

    public static String getUgcCustomResourceRelativePath() {
        return "/ugc/resources/";
    }


}
