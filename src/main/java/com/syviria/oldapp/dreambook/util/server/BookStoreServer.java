package com.syviria.oldapp.dreambook.util.server;

import com.syviria.oldapp.dreambook.model.PressBanner;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The book store's old calls. */
public class BookStoreServer {

    /** The banners of a list [{"bannerUrl": ...}]; an empty list where the text is no such list. */
    public List<PressBanner> parseNewBanner(String json) {
        List<PressBanner> banners = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                PressBanner banner = new PressBanner();
                banner.setBannerURL(array.getJSONObject(i).optString("bannerUrl"));
                banners.add(banner);
            }
        } catch (JSONException | NullPointerException e) {
            return banners;
        }
        return banners;
    }
}
