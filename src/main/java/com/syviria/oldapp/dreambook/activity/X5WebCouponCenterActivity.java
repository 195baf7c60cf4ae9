package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The coupon-centre web page in its plain form (see MePageActivity: the page of "MessageUrl");
 * the web bridges use only its callback for the title bar's button.
 */
@Route(path = "/oldApp/X5WebCouponCenterActivity")
public class X5WebCouponCenterActivity extends MePageActivity {

    public interface IChangeX5Url {
        void showRightBtn(String resourceName, String link);
    }
}
