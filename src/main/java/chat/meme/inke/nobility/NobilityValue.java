/*
 * Source-retained int constants for nobility status: NONE, or level 1 (lowest) through level 3.
 */
package chat.meme.inke.nobility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE) public @interface NobilityValue {
  int NONE = -1;
  int LEVEL_1 = 1;
  int LEVEL_2 = 2;
  int LEVEL_3 = 3;
}
