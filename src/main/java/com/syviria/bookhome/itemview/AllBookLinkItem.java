/*
 * Shows a single-line rotating link row for the book home page: setData copies the link list and
 * shows its first entry, and each later switchText call steps to the next entry, wrapping back to
 * the start. Each shown text has its model stored as the switcher's tag. The click listener reads
 * that tag to pick the screen to open, so a tap targets the entry on screen. A null or empty list
 * hides the whole row instead.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.HomeWordLinkModel;
import com.syviria.common.base.BaseItem;
import com.syviria.oldapp.dreambook.activity.jsinterface.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:滚动切换的World link
 */
public class AllBookLinkItem extends BaseItem {
    /**
     * Copy of the latest link list that switchText cycles through; setData refills it in place
     * rather than replacing the reference.
     */
    private List<HomeWordLinkModel> linkList = new ArrayList<>();
    /**
     * Index into linkList of the entry on screen; setData does not reset it, and the modulo in
     * switchText brings it back in range if a shorter list arrives, e.g. index 4 with 3 links
     * gives (4+1)%3 = 2.
     */
    private int index = 0;

    private TextSwitcher switcher;

    public AllBookLinkItem(Context context, ViewGroup group) {
        super(context, group, R.layout.item_all_book_link);

        switcher = (TextSwitcher) findViewById(R.id.linkList);
        // The switcher builds its child views from this factory, so each shown link is a 12dp
        // single-line TextView cut with an ellipsis at the end.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
    }

    public void setData(String typeName, List<HomeWordLinkModel> wordList) {
        System.out.println("wordList:" + (wordList == null || wordList.size() == 0));
        if (wordList == null || wordList.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        linkList.clear();
        linkList.addAll(wordList);
        // A null tag means nothing has been shown yet; on later calls the current text stays on
        // screen and switchText continues from the new list.
        if (switcher.getTag() == null) {
            switcher.setText(wordList.get(0).getName());
            switcher.setTag(wordList.get(0));
        }

        // Replaced on each setData call; it reads the model from the clicked view's tag, not from
        // linkList, so it matches the text currently displayed.
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWordLinkModel model = (HomeWordLinkModel) v.getTag();
                if (model == null) {
                    return;
                }
                // Position selects the target screen and positionContent supplies its argument;
                // codes without a case here, such as 2, do nothing.
                switch (model.getPosition()) {
                    case 1:
                        // Stays -1 when the content is null or blank, and the topic page is still
                        // opened with that value.
                        int channelId = -1;
                        if (model.getPositionContent() != null && model.getPositionContent().trim().length() > 0) {
                            channelId = Integer.parseInt(model.getPositionContent());
                        }
                        ARouter.getInstance().build("/oldApp/TopicPageActivity")
                                .withInt("topicId", channelId)
                                .navigation();
                        break;
                    case 4:
                        ARouter.getInstance().build("/oldApp/BookDetailActivity")
                                .withString("bookGUID", model.getPositionContent())
                                .navigation();
                        break;
                    case 3:
                        // Content that is not an integer ends the case without opening anything.
                        int tagId;
                        try {
                            tagId = Integer.parseInt(model.getPositionContent());
                        } catch (NumberFormatException e) {
                            break;
                        }
                        ARouter.getInstance().build("/oldApp/BooksActivity")
                                .withInt("tagId", tagId)
                                .withString("message_center_param", "letter")
                                .withInt("download_source_type", 6)
                                .navigation();
                        break;
                    case 5:
                        ARouter.getInstance().build("/oldApp/SearchActivity")
                                .withString("pressID", "-1")
                                .withString("searchKey", model.getPositionContent())
                                .navigation();
                        break;
                    case 6:
                        //强制走内嵌页
                        if (model.getPositionContent().contains("/vue/#/coupons/center")) {
                            ARouter.getInstance().build("/oldApp/X5WebCouponCenterActivity")
                                    .withString("MessageUrl", model.getPositionContent())
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/oldApp/WorldLinkActivity")
                                    .withString("MessageUrl", UrlConfig.wordLink(model.getPositionContent()))
                                    .navigation();
                        }
                        break;
                    case 7:
                        ARouter.getInstance().build("/oldApp/X5WebPopularityActivity")
                                .navigation();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void switchText() {
        if (linkList.size() == 0) {
            return;
        }
        // Advance by one with wrap-around, e.g. with 3 links the index goes 0, 1, 2, 0.
        index = (index + 1) % linkList.size();
        switcher.setText(linkList.get(index).getName());
        // The tag is set together with the text so the click listener sees the newly shown model.
        switcher.setTag(linkList.get(index));
    }
}
