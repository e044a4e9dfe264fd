package com.alibaba.android.arouter.routes;

import chat.meme.inke.push.PushServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * Providers by interface name, for ARouter.getInstance().navigation(PushService.class).
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.fenvonor.meme.common.service.PushService", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/service/push", "service", null, -1, Integer.MIN_VALUE));
    }
}
