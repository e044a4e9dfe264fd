/*
 * Gson-mapped response carrying two lists: noble configs (level, name, amounts, right ids) and
 * noble items (right name, description, type, icon pair, portrait strings). Items, icons and
 * configs implement Parcelable so they can travel in Intents or Bundles. Each writeToParcel must
 * write fields in exactly the order its Parcel constructor reads them. NobleConfig orders
 * instances by level through compareTo.
 */
package chat.meme.inke.nobility.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NobleConfigResponse {
    /**
     * JSON keys are singular while the fields are lists; either list stays null when its key is
     * absent.
     */
    @SerializedName("nobleConfig")
    private ArrayList<NobleConfig> nobleConfigs;
    @SerializedName("nobleItem")
    private ArrayList<NobleItem> nobleItems;

    public ArrayList<NobleConfig> getNobleConfigs() {
        return nobleConfigs;
    }

    public void setNobleConfigs(ArrayList<NobleConfig> nobleConfigs) {
        this.nobleConfigs = nobleConfigs;
    }

    public ArrayList<NobleItem> getNobleItems() {
        return nobleItems;
    }

    public void setNobleItems(ArrayList<NobleItem> nobleItems) {
        this.nobleItems = nobleItems;
    }

    /**
     * One right entry; its nested IconBean is written with writeParcelable, so a null icon
     * round-trips as null.
     */
    public static class NobleItem implements Parcelable {
        @SerializedName("rightName")
        private String rightName;
        @SerializedName("icon")
        private IconBean icon;
        @SerializedName("id")
        private int id;
        @SerializedName("rightDesc")
        private String rightDesc;
        @SerializedName("rightType")
        private int rightType;
        @SerializedName("portrait")
        private List<String> portrait;

        public String getRightName() {
            return rightName;
        }

        public void setRightName(String rightName) {
            this.rightName = rightName;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRightDesc() {
            return rightDesc;
        }

        public void setRightDesc(String rightDesc) {
            this.rightDesc = rightDesc;
        }

        public int getRightType() {
            return rightType;
        }

        public void setRightType(int rightType) {
            this.rightType = rightType;
        }

        public List<String> getPortrait() {
            return portrait;
        }

        public void setPortrait(List<String> portrait) {
            this.portrait = portrait;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below;
            // reordering either side shifts every later field.
            dest.writeString(this.rightName);
            dest.writeParcelable(this.icon, flags);
            dest.writeInt(this.id);
            dest.writeString(this.rightDesc);
            dest.writeInt(this.rightType);
            dest.writeStringList(this.portrait);
        }

        public NobleItem() {
        }

        protected NobleItem(Parcel in) {
            this.rightName = in.readString();
            // readParcelable needs IconBean's class loader to find its CREATOR.
            this.icon = in.readParcelable(IconBean.class.getClassLoader());
            this.id = in.readInt();
            this.rightDesc = in.readString();
            this.rightType = in.readInt();
            // createStringArrayList returns null when writeStringList was given null, so a missing
            // portrait list stays null after unparcelling.
            this.portrait = in.createStringArrayList();
        }

        /**
         * The Android Parcelable mechanism looks up this static CREATOR to rebuild instances.
         */
        public static final Creator<NobleItem> CREATOR = new Creator<NobleItem>() {
            @Override
            public NobleItem createFromParcel(Parcel source) {
                return new NobleItem(source);
            }

            @Override
            public NobleItem[] newArray(int size) {
                return new NobleItem[size];
            }
        };

        /**
         * Holds two strings, lowLight and highLight, written and read in that order.
         */
        public static class IconBean implements Parcelable {
            @SerializedName("lowLight")
            private String lowLight;
            @SerializedName("highLight")
            private String highLight;

            public String getLowLight() {
                return lowLight;
            }

            public void setLowLight(String lowLight) {
                this.lowLight = lowLight;
            }

            public String getHighLight() {
                return highLight;
            }

            public void setHighLight(String highLight) {
                this.highLight = highLight;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.lowLight);
                dest.writeString(this.highLight);
            }

            public IconBean() {
            }

            protected IconBean(Parcel in) {
                this.lowLight = in.readString();
                this.highLight = in.readString();
            }

            public static final Creator<IconBean> CREATOR = new Creator<IconBean>() {
                @Override
                public IconBean createFromParcel(Parcel source) {
                    return new IconBean(source);
                }

                @Override
                public IconBean[] newArray(int size) {
                    return new IconBean[size];
                }
            };
        }
    }

    /**
     * Implements raw Comparable, so compareTo casts its argument and throws ClassCastException for
     * anything that is not a NobleConfig.
     */
    public static class NobleConfig implements Parcelable, Comparable {
        @SerializedName("upAmount")
        private long upAmount;
        @SerializedName("nobleName")
        private String nobleName;
        @SerializedName("id")
        private int id;
        @SerializedName("keepAmount")
        private long keepAmount;
        @SerializedName("nobleLevel")
        private int nobleLevel;
        @SerializedName("nobleRights")
        private int[] nobleRights;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareByLevel((NobleConfig) o);
        }

        public long getUpAmount() {
            return upAmount;
        }

        public void setUpAmount(long upAmount) {
            this.upAmount = upAmount;
        }

        public String getNobleName() {
            return nobleName;
        }

        public void setNobleName(String nobleName) {
            this.nobleName = nobleName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getKeepAmount() {
            return keepAmount;
        }

        public void setKeepAmount(int keepAmount) {
            this.keepAmount = keepAmount;
        }

        public int getNobleLevel() {
            return nobleLevel;
        }

        public void setNobleLevel(int nobleLevel) {
            this.nobleLevel = nobleLevel;
        }

        public int[] getNobleRights() {
            return nobleRights;
        }

        public void setNobleRights(int[] nobleRights) {
            this.nobleRights = nobleRights;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns the level difference, giving ascending order; e.g. level 3 against level 5 gives
         * -2, so level 3 sorts first.
         */
        public int compareByLevel(@NonNull NobleConfig o) {
            return this.nobleLevel - o.nobleLevel;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.upAmount);
            dest.writeString(this.nobleName);
            dest.writeInt(this.id);
            dest.writeLong(this.keepAmount);
            dest.writeInt(this.nobleLevel);
            // writeIntArray records a null array as null, so createIntArray reads back null rather
            // than an empty array.
            dest.writeIntArray(this.nobleRights);
        }

        public NobleConfig() {
        }

        protected NobleConfig(Parcel in) {
            this.upAmount = in.readLong();
            this.nobleName = in.readString();
            this.id = in.readInt();
            this.keepAmount = in.readLong();
            this.nobleLevel = in.readInt();
            this.nobleRights = in.createIntArray();
        }

        public static final Creator<NobleConfig> CREATOR = new Creator<NobleConfig>() {
            @Override
            public NobleConfig createFromParcel(Parcel source) {
                return new NobleConfig(source);
            }

            @Override
            public NobleConfig[] newArray(int size) {
                return new NobleConfig[size];
            }
        };
    }
}
