package com.ixtero.android.biz.serviceprovider;

public final class ServiceProviderHelper {

    private ServiceProviderHelper() {
    }

    /** Team providers serve TEAM; every other provider goes to the message backend. */
    public static ApiGatewayServiceEnum resolveServiceEnum(BaseServiceProvider provider) {
        return provider instanceof TeamServiceProvider ? ApiGatewayServiceEnum.TEAM : ApiGatewayServiceEnum.MESSAGE;
    }
}
