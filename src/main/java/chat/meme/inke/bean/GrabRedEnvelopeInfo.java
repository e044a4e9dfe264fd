/*
 * Holds a win flag, a reward kind, an amount and an envelope id, set only through the
 * constructors. ResultCode maps each reward kind to its lowercase wire string.
 */
package chat.meme.inke.bean;

public class GrabRedEnvelopeInfo {

    private boolean isWin;
    private ResultCode code;
    private int amount;
    private String envelopeId;

    public GrabRedEnvelopeInfo() {
        // Defaults to no win, no reward kind, an amount of 0 and no envelope id.
        this(false, null, 0);
    }

    /**
     * Leaves envelopeId null.
     */
    public GrabRedEnvelopeInfo(boolean isWin, ResultCode code, int amount) {
        this.isWin = isWin;
        this.code = code;
        this.amount = amount;
    }

    public GrabRedEnvelopeInfo(final boolean isWin, final ResultCode code, final int amount, final String envelopeId) {
        this.isWin = isWin;
        this.code = code;
        this.amount = amount;
        this.envelopeId = envelopeId;
    }

    public boolean isWin() {
        return isWin;
    }

    public ResultCode getCode() {
        return code;
    }

    public int getAmount() {
        return amount;
    }

    public String getEnvelopeId() {
        return envelopeId;
    }

    public static enum ResultCode {
        VCURRENCY("vcurrency"),
        MCOIN("mcoin"),
        EXPERIENCE("experience");

        private String value;

        ResultCode(final String value) {
            this.value = value;
        }

        /**
         * Matches the wire string ignoring case, so "MCoin" gives MCOIN; unknown or null input
         * returns null.
         */
        public static ResultCode parse(String value) {
            for (ResultCode c : ResultCode.values()) {
                if (c.toString().equalsIgnoreCase(value)) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Returns the wire string, not the constant name, and parse relies on this.
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
