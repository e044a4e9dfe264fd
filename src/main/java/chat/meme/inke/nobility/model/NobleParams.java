/*
 * Adds no fields or behaviour to SecureParams; it only gives it a separate type.
 */
package chat.meme.inke.nobility.model;

import chat.meme.inke.bean.parameter.SecureParams;

public class NobleParams extends SecureParams {
}
