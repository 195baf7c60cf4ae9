/*
 * Contract for a tracker that receives a page event together with its click list for a given
 * position, plus one call to save and upload everything collected.
 */
package com.syviria.common.manages;

import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;

import java.util.ArrayList;

public interface OneMinuteBehaviorImp {

    /**
     * @param position      每个模块内子页面子项position
     * @param pageEventModel 页面对象model，包含接口所需要的传参数
     * @param pageClick      页面点击事件列表
     */
    void addPageEventModel(long position, PageEventModel pageEventModel, ArrayList<ClickEventModel> pageClick);

    void saveAllDataAndUpload();
}
