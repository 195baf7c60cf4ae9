package com.syviria.oldapp.dreambook.activity;

/** The coupon-centre web page; the web bridges use only its callback for the title bar's button. */
public class X5WebCouponCenterActivity {

    public interface IChangeX5Url {
        void showRightBtn(String resourceName, String link);
    }
}
