/*
 * Fills the MePageActivity content area with one BookTypeArea2Item. The item's view is added at
 * once, so it is empty at first. When the zones call delivers its list, the list is wrapped in a
 * HomepageFirstModel and handed to the item's setData.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.itemview.BookTypeArea2Item;
import com.syviria.bookhome.networkinterface.IBookList;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RxSchedulers;
import com.syviria.oldapp.dreambook.R;

import java.util.List;

/** The 专题 page (see MePageActivity): the server's topics (zones) as a topic floor, each opening its books. */
@Route(path = "/oldApp/SpecialTopicActivity")
public class SpecialTopicActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = findViewById(R.id.me_page_content);
        final BookTypeArea2Item topics = new BookTypeArea2Item(this, content);
        content.addView(topics.itemView);
        HttpHelper.createApi(IBookList.class).zones().compose(RxSchedulers.ioMain())
                .subscribe(new BaseObserver<List<HomepageItemModel>>(this) {
                    @Override
                    public void onNext(List<HomepageItemModel> zones) {
                        // The topic item takes a floor model, so the zone list is set as that
                        // floor's items instead of being passed directly.
                        HomepageFirstModel floor = new HomepageFirstModel();
                        floor.setItems(zones);
                        topics.setData(floor);
                    }
                });
    }
}
