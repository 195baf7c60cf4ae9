/* Stand-in for QQ wallet's openpay SDK, which no registry serves (see OpenApiFactory). */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -1;
    public String retMsg;
}
