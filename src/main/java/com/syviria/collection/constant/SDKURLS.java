/*
 * Builds the backend endpoint URLs once, when the class loads. The static block picks BASIC_URL
 * from the fixed SERVER selector, and the string constants below are then concatenated from it.
 */
package com.syviria.collection.constant;

public class SDKURLS {
    public static String BASIC_URL;
    private static final int SERVER_FORMAL = 0x01;
    private static final int SERVER_FORMAL_TSET = 0x06;
    private static final int SERVER_TEST = 0x02;
    private static final int SERVER_DEVELOP = 0x03;
    private static final int SERVER = SERVER_FORMAL;

    static {
        // SERVER is fixed to SERVER_FORMAL, so only the formal branch runs. SERVER_FORMAL_TSET has
        // no case of its own and would drop through default into the formal URL.
        switch (SERVER) {
            case SERVER_DEVELOP:
                // 开发服
                BASIC_URL = "http://192.168.0.125:20000";
                break;
            case SERVER_TEST:
                // 内网开发服
                BASIC_URL = "http://192.168.0.145:20000";
                break;
            default:
            case SERVER_FORMAL:
                // 正式
                BASIC_URL = "https://bs-api.example";
                break;
        }
    }

    //获取IP地址
    public static final String MYIP = "http://ip.taobao.com/service/getIpInfo.php?ip=";
    public static final String REGION_BY_SOHU = "http://pv.sohu.com/cityjson?ie=utf-8";

    /**
     * 数据采集Url
     */
    public static final String DATA_COLLECT = BASIC_URL + "/datacollection";
    /**
     * 基础服务的Url
     */
    public static final String BASE_URL = BASIC_URL + "/base";
    /**
     * Works only because the static block has already set BASIC_URL, since static initialisers run
     * in source order.
     */
    public static final String GET_COLLECT_REGULATION = BASE_URL + "/config/client";
    public static final String UPLOAD_DATA = DATA_COLLECT + "/collection/behaviors";
}
