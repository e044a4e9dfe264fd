/*
 * Wraps one page of a photo album listing: a total count, the photos on this page, the id to
 * request next and an end flag. Gson fills the nested PhotoAlbumDataList from the data key. The
 * nested class is Serializable so a page can be passed or stored whole, and both classes print as
 * JSON from toString.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPhotoListResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private PhotoAlbumDataList mData;

    public PhotoAlbumDataList getmData() {
        return mData;
    }

    public void setmData(PhotoAlbumDataList mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class PhotoAlbumDataList implements Serializable {

        /**
         * The total comes from the "total" key and is separate from list.size(), which only counts
         * the items on this page.
         */
        @Expose
        @SerializedName("total")
        public int totalNum;
        /**
         * This field starts as an empty ArrayList, so if the JSON omits "list", getList returns an
         * empty list rather than null. An explicit JSON null still overwrites it.
         */
        @Expose
        @SerializedName("list")
        public List<PhotoAlbumInfo> list = new ArrayList<>();

        /**
         * If the JSON lacks "next" or "end", these initial values stay. The page then reads as the
         * last one, with -1 as the next id.
         */
        @Expose
        @SerializedName("next")
        private long nextPid = -1;
        @Expose
        @SerializedName("end")
        private boolean isEnd = true;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public List<PhotoAlbumInfo> getList() {
            return list;
        }

        public void setList(List<PhotoAlbumInfo> list) {
            this.list = list;
        }

        public long getNextPid() {
            return nextPid;
        }

        public void setNextPid(long nextPid) {
            this.nextPid = nextPid;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
