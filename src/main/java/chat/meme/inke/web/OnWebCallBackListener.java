package chat.meme.inke.web;

import chat.meme.inke.link.SchemaType;

/**
 * Told by SchemaRouter.handleSchema when a web page asks for a schema that the hosting screen
 * handles itself (the first-charge offer).
 */
public interface OnWebCallBackListener {

    void onWebJSCallBack(SchemaType type);
}
