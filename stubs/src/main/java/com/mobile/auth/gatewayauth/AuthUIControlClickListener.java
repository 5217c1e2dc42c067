// Stand-in for Alibaba's phone-number auth SDK (com.mobile.auth.gatewayauth.AuthUIControlClickListener):
// the auth page's clicks, with their code and a JSON payload.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
