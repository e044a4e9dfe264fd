/*
 * Immutable configuration joining a mode number, one SourceFormat and a list of SinkFormats, built
 * through ConfigBuilder. The builder rejects null formats at the setters and lets code read back
 * the two formats before building. autoBuild() checks that all three properties were set before
 * calling the private constructor. Equality and hashing cover all three properties and delegate to
 * the format classes' own equals and hashCode.
 */
package com.ixnefen.transcoder;

import java.util.List;

final class TranscoderConfigImpl extends TranscoderConfigV2 {
    private final int mode;
    private final SourceFormat sourceFormat;
    private final List<SinkFormat> sinkFormats;

    /**
     * Keeps the list reference it receives rather than a copy.
     */
    private TranscoderConfigImpl(int mode, SourceFormat sourceFormat, List<SinkFormat> sinkFormats) {
        this.mode = mode;
        this.sourceFormat = sourceFormat;
        this.sinkFormats = sinkFormats;
    }

    @Override
    public int mode() {
        return mode;
    }

    @Override
    public SourceFormat sourceFormat() {
        return sourceFormat;
    }

    @Override
    public List<SinkFormat> sinkFormats() {
        return sinkFormats;
    }

    @Override
    public String toString() {
        return "TranscoderConfigV2{"
                + "mode=" + mode + ", "
                + "sourceFormat=" + sourceFormat + ", "
                + "sinkFormats=" + sinkFormats
                + "}";
    }

    /**
     * sinkFormats is compared with List.equals, so order matters and each pair is matched with the
     * sink formats' own equals. Example: two configs holding the same two different sink formats
     * in swapped order are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TranscoderConfigV2) {
            TranscoderConfigV2 that = (TranscoderConfigV2) o;
            return (this.mode == that.mode())
                    && (this.sourceFormat.equals(that.sourceFormat()))
                    && (this.sinkFormats.equals(that.sinkFormats()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= mode;
        h *= 1000003;
        h ^= sourceFormat.hashCode();
        h *= 1000003;
        h ^= sinkFormats.hashCode();
        return h;
    }

    /**
     * mode is boxed so that null marks it as unset, and the two format fields use null the same
     * way.
     */
    static final class ConfigBuilder extends Builder {
        private Integer mode;
        private SourceFormat sourceFormat;
        private List<SinkFormat> sinkFormats;
        ConfigBuilder() {
        }

        @Override
        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public Builder sourceFormat(SourceFormat sourceFormat) {
            if (sourceFormat == null) {
                throw new NullPointerException("Null sourceFormat");
            }
            this.sourceFormat = sourceFormat;
            return this;
        }

        /**
         * Lets code read the source format before building, throwing IllegalStateException rather
         * than returning null when it has not been set.
         */
        @Override
        SourceFormat sourceFormat() {
            if (this.sourceFormat == null) {
                throw new IllegalStateException("Property \"sourceFormat\" has not been set");
            }
            return this.sourceFormat;
        }

        @Override
        public Builder sinkFormats(List<SinkFormat> sinkFormats) {
            if (sinkFormats == null) {
                throw new NullPointerException("Null sinkFormats");
            }
            this.sinkFormats = sinkFormats;
            return this;
        }

        @Override
        List<SinkFormat> sinkFormats() {
            if (this.sinkFormats == null) {
                throw new IllegalStateException("Property \"sinkFormats\" has not been set");
            }
            return this.sinkFormats;
        }

        /**
         * Example: a builder with only mode set throws "Missing required properties: sourceFormat
         * sinkFormats". The setters already reject null, so a missing format here means its setter
         * was never called.
         */
        @Override
        TranscoderConfigV2 autoBuild() {
            String missing = "";
            if (this.mode == null) {
                missing += " mode";
            }
            if (this.sourceFormat == null) {
                missing += " sourceFormat";
            }
            if (this.sinkFormats == null) {
                missing += " sinkFormats";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new TranscoderConfigImpl(
                    this.mode,
                    this.sourceFormat,
                    this.sinkFormats);
        }
    }

}
