/*
 * Routes a URL to an action by testing each SchemaType in declaration order and acting on the
 * first that matches. The boolean result tells the caller whether the URL was handled.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import chat.meme.inke.link.SchemaType;
import chat.meme.inke.web.OnWebCallBackListener;

public class SchemaRouter {

    public static boolean openSchemaUrl(@NonNull Context context, String url) {
        return handleSchema(context, url, null);
    }

    /**
     * First-charge URLs return true even with no listener. Navigation, external and domain types
     * go to the link package's SchemaRouter. A matching type not listed returns false without
     * testing later types.
     */
    public static boolean handleSchema(@NonNull Context context, String url, OnWebCallBackListener listener) {
        for (SchemaType type : SchemaType.values()) {
            if (type.matches(url)) {
                switch (type) {
                    case SCHEMA_FIRST_CHARGE:
                       if(listener!=null){
                           listener.onWebJSCallBack(SchemaType.SCHEMA_FIRST_CHARGE);
                       }
                        return true;
                    case SCHEMA_NAVIGATE_URL:
                    case SCHEMA_EXTERNAL_URL:
                    case SCHEMA_DOMAIN:
                    case SCHEMA_DOMAIN_OUT:
                        chat.meme.inke.link.SchemaRouter.handleSchema(context, url);
                        return true;
                    case SCHEMA_PURCHASE:
                        CommonUtils.startMCoinActivity(context);
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

}
