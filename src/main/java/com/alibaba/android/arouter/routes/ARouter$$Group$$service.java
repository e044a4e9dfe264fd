package com.alibaba.android.arouter.routes;

import chat.meme.inke.push.PushServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Routes of the group "service": the push service (@Route path "/service/push").
 */
public class ARouter$$Group$$service implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/service/push", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/service/push", "service", null, -1, Integer.MIN_VALUE));
    }
}
