/*
 * Keeps one static list of activities shared by the whole app and a static counter with getter and
 * setter. finishAll walks the list from last to first and marks each non-null activity cancelled
 * before finishing it.
 */
package chat.meme.inke.im.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static int getNum() {
        return num;
    }

    public static void setNum(int num) {
        ActivityStack.num = num;
    }

    public static int num = 9;
    static public List<Activity> activities = new ArrayList<>();

    static public void finishAll(){
        // Walks from the end, so the last entry finishes first; null entries are skipped and
        // nothing is removed from the list here.
        for(int i = activities.size()-1;i>=0;i--){
            Activity a = activities.get(i);
            if(a != null){
                a.setResult(Activity.RESULT_CANCELED, null);
                a.finish();
            }
        }
    }
}
