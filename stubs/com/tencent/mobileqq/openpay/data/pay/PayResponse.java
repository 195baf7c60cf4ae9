/* Stand-in for QQ wallet's openpay SDK, which no registry serves (see OpenApiFactory). */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public boolean isSuccess() {
        return retCode == 0;
    }
}
