package com.velrilor.bookstore.resourcelibcn;

public final class R {
    public static final class mipmap {
        public static final int icon_personage_dark = 0x7f0d000b;
        public static final int icon_personage_highlight = 0x7f0d000c;
    }
    public static final class string {
        public static final int app_name = 0x7f0f0069;
        public static final int search_tip_1 = 0x7f0f0464;
    }
}
