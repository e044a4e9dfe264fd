/*
 * Gson model for progress colors and task levels. After parsing, prepareDrawables turns each
 * ProcessColorInfo's color strings into a solid or left-to-right gradient Drawable.
 * getDrawableForProgress then returns the drawable of the first entry whose process threshold is
 * at or above the given progress, falling back to the last entry. getTaskLevel looks up a level by
 * its long key and returns null when the map is absent.
 */
package chat.meme.inke.monster.activity;

import timber.log.Timber;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ProcessColorResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public ProcessData data;


    public static class ProcessData {
        @Expose
        @SerializedName("processColorInfo")
        public List<ProcessColorInfo> processColorInfo;
        @Expose
        @SerializedName("taskLevelInfoList")
        public Map<Long, TaskLevelInfo> taskLevelInfoList;
        @Expose
        @SerializedName("animationzipInfo")
        public MonsterInfoResponse.AnimationZipInfo animationInfo;

        @Expose
        @SerializedName("allScore")
        public long allScore;

        public TaskLevelInfo getTaskLevel(final long level) {
            return taskLevelInfoList == null ? null : taskLevelInfoList.get(level);
        }

        /**
         * Must run before getDrawableForProgress; otherwise every drawable is still null, since
         * Gson does not fill transient fields.
         */
        public void prepareDrawables() {
            if (null == processColorInfo) {
                return;
            }
            for (final ProcessColorInfo info : processColorInfo) {
                info.prepareDrawable();
            }
        }

        /**
         * The list is scanned in order and never sorted. Example: thresholds 30, 60 and 100 with
         * progress 45 pick the second entry, and progress 150 falls back to the last.
         */
        public Drawable getDrawableForProgress(final float progress) {
            if (null == processColorInfo || processColorInfo.isEmpty()) {
                return null;
            }
            for (int i = 0; i < processColorInfo.size(); i++) {
                final ProcessColorInfo info = processColorInfo.get(i);

                if (progress <= info.process) return info.drawable;
            }

            return processColorInfo.get(processColorInfo.size() - 1).drawable;
        }
    }

    public static class ProcessColorInfo {
        @Expose
        @SerializedName("process")
        public int process;
        @Expose
        @SerializedName("color")
        public List<String> color;
        /**
         * transient keeps Gson from reading or writing it; only prepareDrawable fills it.
         */
        public transient Drawable drawable;

        public void prepareDrawable() {
            if (null == color || color.isEmpty()) {
                drawable = null;
                return;
            }
            try {
                final int count = color.size();
                if (1 == count) {
                    // ORing with 0xff000000 forces full opacity, so an alpha given in the string
                    // is overridden; "#80FF0000" becomes opaque red.
                    drawable = new ColorDrawable(0xff000000 | Color.parseColor(color.get(0)));
                } else {
                    final int[] colors = new int[count];
                    for (int i = 0; i < count; i++) {
                        colors[i] = 0xff000000 | Color.parseColor(color.get(i));
                    }
                    final GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    drawable = d;
                }

            } catch (final Exception e) {
                Timber.tag("").e(e);
                drawable = null;
            }
        }

    }

    public static class TaskLevelInfo {

        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("level")
        public int level;
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("score")
        public long score;
        @Expose
        @SerializedName("totalScore")
        public long totalScore;
        @Expose
        @SerializedName("staticImage")
        public String staticImage;
        @Expose
        @SerializedName("dynamicImage")
        public String dynamicImage;
        @Expose
        @SerializedName("specialImage")
        public String specialImage;
        @Expose
        @SerializedName("topLevel")
        public boolean topLevel;
        @Expose
        @SerializedName("ctime")
        public long ctime;
        @Expose
        @SerializedName("utime")
        public long utime;
    }
}
