/*
 * Paged search parameters: a user id, a keyword, a result type, a chart category, a start offset
 * and a fetch count. The public constructor starts at offset 0 with a fetch count of 300, and the
 * setters adjust paging and filters. The two enum setters ignore null, so the full result type and
 * total chart category stay in place unless replaced by a real value.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.schema.SearchResultType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("keyword")
    private String keyword;
    @Expose
    @SerializedName("returnType")
    public String returnType = SearchResultType.TYPE_FULL.getDescription();
    @Expose
    @SerializedName("startOffset")
    private long offset;
    @Expose
    @SerializedName("fetchCount")
    private long fetchCount;

    @Expose
    @SerializedName("category")
    public String chartType = ChartType.TYPE_TOTAL.getDescription();

    private SearchParams() {
    }

    public SearchParams(long uid) {
        this.uid = uid;
        // A default of 300 items per request, changeable through setFetchCount. A page after the
        // first would start at offset 300.
        this.fetchCount = 300;
        this.offset = 0;
    }

    public void setFetchCount(long fetchCount) {
        this.fetchCount = fetchCount;
    }

    public long getFetchCount() {
        return fetchCount;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * A null argument keeps the previous value, so this setter never makes the field null.
     */
    public void setReturnType(SearchResultType type) {
        if (type != null) {
            returnType = type.getDescription();
        }
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Stored as given, including null, with no trimming or check.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setChartType(ChartType chartType) {
        if (chartType != null) {
            this.chartType = chartType.getDescription();
        }
    }
}
