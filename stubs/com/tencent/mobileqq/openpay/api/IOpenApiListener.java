/* Stand-in for QQ wallet's openpay SDK, which no registry serves (see OpenApiFactory). */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
