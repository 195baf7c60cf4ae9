/*
 * Stand-in for QQ wallet's openpay SDK, which no registry serves: the QQ it talks to is there
 * and supports pay, and billing stays in force, so QQ answers every payment unpaid. The answer
 * comes back as QQ sends it: a view intent to the order's callback scheme (retCode -1), which
 * handleIntent reads into a PayResponse.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return true;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api);
            }

            @Override
            public boolean execApi(PayApi api) {
                Uri result = Uri.parse(api.callbackScheme + "://pay?retCode=-1&serialNumber=" + api.serialNumber);
                Intent intent = new Intent(Intent.ACTION_VIEW, result).setPackage(context.getPackageName());
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                if (data == null || data.getScheme() == null || !data.getScheme().startsWith("qwallet")) {
                    return false;
                }
                PayResponse response = new PayResponse();
                try {
                    response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
                } catch (NumberFormatException e) {
                    response.retCode = -1;
                }
                response.retMsg = data.getQueryParameter("retMsg");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
