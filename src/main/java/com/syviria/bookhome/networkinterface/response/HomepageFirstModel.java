/*
 * Carries one home-page floor: its module identity and name, display codes, and the list of
 * HomepageItemModel entries shown in it. AllBookPagePresenter copies these floors from the home
 * response into the adapter's floor list.
 */
package com.syviria.bookhome.networkinterface.response;

import java.util.List;

/**
 * 楼层列表数据承载类
  */
public class HomepageFirstModel {

    private String alg;
    private boolean hasMore;
    /**
     * Starts as null, and nothing here keeps itemsNums in step with items.size(), so the two can
     * disagree.
     */
    private List<HomepageItemModel> items;
    private int itemsNums;
    /**
     * moduleId, specialMark and type are primitives, so they read as 0 when never set.
     */
    private int moduleId;
    private String moduleName;
    private int specialMark;
    private int type;

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    /**
     * Because the getter uses the is-prefix, JavaBeans introspection reads it as the boolean
     * property hasMore.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<HomepageItemModel> getItems() {
        return items;
    }

    public void setItems(List<HomepageItemModel> items) {
        this.items = items;
    }

    public int getItemsNums() {
        return itemsNums;
    }

    public void setItemsNums(int itemsNums) {
        this.itemsNums = itemsNums;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getSpecialMark() {
        return specialMark;
    }

    public void setSpecialMark(int specialMark) {
        this.specialMark = specialMark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
