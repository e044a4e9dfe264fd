/*
 * Immutable source format value plus its builder. Values enter only through SourceFormatBuilder:
 * setters record boxed values, and build() refuses to continue until all twelve properties are
 * set, then calls the private constructor. toBuilder() goes the other way, seeding a builder from
 * an existing instance. equals and hashCode cover all twelve properties in declaration order,
 * comparing against any SourceFormat through its accessors.
 */
package com.ixnefen.transcoder;

final class SourceFormatImpl extends TranscoderConfigV2.SourceFormat {
    /**
     * Each field is final and assigned once in the constructor, so an instance never changes after
     * build() returns.
     */
    private final int orientation;
    private final int defaultCamera;
    private final int previewWidth;
    private final int previewHeight;
    private final int fps;
    private final int fpsMinPercent;
    private final int iFrameInterval;
    private final boolean pzvtAsStamp;
    private final int audioSampleRate;
    private final int audioChannelNum;
    private final int audioElementSize;
    private final boolean enableAudioAmplitude;

    /**
     * Private; within this class only the builder's build() calls it. It checks nothing itself and
     * relies on build() having confirmed that every property was set.
     */
    private SourceFormatImpl(
            int orientation,
            int defaultCamera,
            int previewWidth,
            int previewHeight,
            int fps,
            int fpsMinPercent,
            int iFrameInterval,
            boolean pzvtAsStamp,
            int audioSampleRate,
            int audioChannelNum,
            int audioElementSize,
            boolean enableAudioAmplitude) {
        this.orientation = orientation;
        this.defaultCamera = defaultCamera;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.fps = fps;
        this.fpsMinPercent = fpsMinPercent;
        this.iFrameInterval = iFrameInterval;
        this.pzvtAsStamp = pzvtAsStamp;
        this.audioSampleRate = audioSampleRate;
        this.audioChannelNum = audioChannelNum;
        this.audioElementSize = audioElementSize;
        this.enableAudioAmplitude = enableAudioAmplitude;
    }

    @Override
    public int orientation() {
        return orientation;
    }

    @Override
    public int defaultCamera() {
        return defaultCamera;
    }

    @Override
    public int previewWidth() {
        return previewWidth;
    }

    @Override
    public int previewHeight() {
        return previewHeight;
    }

    @Override
    public int fps() {
        return fps;
    }

    @Override
    public int fpsMinPercent() {
        return fpsMinPercent;
    }

    @Override
    public int iFrameInterval() {
        return iFrameInterval;
    }

    @Override
    public boolean pzvtAsStamp() {
        return pzvtAsStamp;
    }

    @Override
    public int audioSampleRate() {
        return audioSampleRate;
    }

    @Override
    public int audioChannelNum() {
        return audioChannelNum;
    }

    @Override
    public int audioElementSize() {
        return audioElementSize;
    }

    @Override
    public boolean enableAudioAmplitude() {
        return enableAudioAmplitude;
    }

    /**
     * Lists all twelve properties as name=value pairs inside SourceFormat{...}, in declaration
     * order. Booleans print as true or false.
     */
    @Override
    public String toString() {
        return "SourceFormat{"
                + "orientation=" + orientation + ", "
                + "defaultCamera=" + defaultCamera + ", "
                + "previewWidth=" + previewWidth + ", "
                + "previewHeight=" + previewHeight + ", "
                + "fps=" + fps + ", "
                + "fpsMinPercent=" + fpsMinPercent + ", "
                + "iFrameInterval=" + iFrameInterval + ", "
                + "pzvtAsStamp=" + pzvtAsStamp + ", "
                + "audioSampleRate=" + audioSampleRate + ", "
                + "audioChannelNum=" + audioChannelNum + ", "
                + "audioElementSize=" + audioElementSize + ", "
                + "enableAudioAmplitude=" + enableAudioAmplitude
                + "}";
    }

    /**
     * Reads the other object through its accessors rather than its fields, so an instance can
     * equal a different SourceFormat implementation that holds the same twelve values. Anything
     * else, null included, falls through to false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TranscoderConfigV2.SourceFormat) {
            TranscoderConfigV2.SourceFormat that = (TranscoderConfigV2.SourceFormat) o;
            return (this.orientation == that.orientation())
                    && (this.defaultCamera == that.defaultCamera())
                    && (this.previewWidth == that.previewWidth())
                    && (this.previewHeight == that.previewHeight())
                    && (this.fps == that.fps())
                    && (this.fpsMinPercent == that.fpsMinPercent())
                    && (this.iFrameInterval == that.iFrameInterval())
                    && (this.pzvtAsStamp == that.pzvtAsStamp())
                    && (this.audioSampleRate == that.audioSampleRate())
                    && (this.audioChannelNum == that.audioChannelNum())
                    && (this.audioElementSize == that.audioElementSize())
                    && (this.enableAudioAmplitude == that.enableAudioAmplitude());
        }
        return false;
    }

    /**
     * Starts at 1, then for each property multiplies by 1000003 and XORs in the value, with
     * booleans as 1231 or 1237 and overflow simply wrapping. Example: an orientation value of 90
     * gives 1000003 ^ 90 = 999961 after the first step. The property order matches equals.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= orientation;
        h *= 1000003;
        h ^= defaultCamera;
        h *= 1000003;
        h ^= previewWidth;
        h *= 1000003;
        h ^= previewHeight;
        h *= 1000003;
        h ^= fps;
        h *= 1000003;
        h ^= fpsMinPercent;
        h *= 1000003;
        h ^= iFrameInterval;
        h *= 1000003;
        h ^= pzvtAsStamp ? 1231 : 1237;
        h *= 1000003;
        h ^= audioSampleRate;
        h *= 1000003;
        h ^= audioChannelNum;
        h *= 1000003;
        h ^= audioElementSize;
        h *= 1000003;
        h ^= enableAudioAmplitude ? 1231 : 1237;
        return h;
    }

    /**
     * Returns a fresh builder pre-filled with this instance's twelve values, so calling build() on
     * it right away yields an equal instance. Changes made on the builder never touch this object.
     */
    @Override
    Builder toBuilder() {
        return new SourceFormatBuilder(this);
    }

    /**
     * Each property is held boxed so that null can mean not set yet. The setters and the copy
     * constructor are the only writers.
     */
    static final class SourceFormatBuilder extends TranscoderConfigV2.SourceFormat.Builder {
        private Integer orientation;
        private Integer defaultCamera;
        private Integer previewWidth;
        private Integer previewHeight;
        private Integer fps;
        private Integer fpsMinPercent;
        private Integer iFrameInterval;
        private Boolean pzvtAsStamp;
        private Integer audioSampleRate;
        private Integer audioChannelNum;
        private Integer audioElementSize;
        private Boolean enableAudioAmplitude;

        /**
         * Starts with every property unset, so build() throws until all twelve setters have been
         * called.
         */
        SourceFormatBuilder() {
        }

        /**
         * Autoboxes each accessor value, so a builder made this way already passes build()'s
         * checks.
         */
        private SourceFormatBuilder(TranscoderConfigV2.SourceFormat source) {
            this.orientation = source.orientation();
            this.defaultCamera = source.defaultCamera();
            this.previewWidth = source.previewWidth();
            this.previewHeight = source.previewHeight();
            this.fps = source.fps();
            this.fpsMinPercent = source.fpsMinPercent();
            this.iFrameInterval = source.iFrameInterval();
            this.pzvtAsStamp = source.pzvtAsStamp();
            this.audioSampleRate = source.audioSampleRate();
            this.audioChannelNum = source.audioChannelNum();
            this.audioElementSize = source.audioElementSize();
            this.enableAudioAmplitude = source.enableAudioAmplitude();
        }

        /**
         * Every setter stores its value and returns this for chaining. Calling one twice keeps the
         * later value.
         */
        @Override
        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        @Override
        public Builder defaultCamera(int defaultCamera) {
            this.defaultCamera = defaultCamera;
            return this;
        }

        @Override
        public Builder previewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
            return this;
        }

        @Override
        public Builder previewHeight(int previewHeight) {
            this.previewHeight = previewHeight;
            return this;
        }

        @Override
        public Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        @Override
        public Builder fpsMinPercent(int fpsMinPercent) {
            this.fpsMinPercent = fpsMinPercent;
            return this;
        }

        @Override
        public Builder iFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        @Override
        public Builder pzvtAsStamp(boolean pzvtAsStamp) {
            this.pzvtAsStamp = pzvtAsStamp;
            return this;
        }

        @Override
        public Builder audioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        @Override
        public Builder audioChannelNum(int audioChannelNum) {
            this.audioChannelNum = audioChannelNum;
            return this;
        }

        @Override
        public Builder audioElementSize(int audioElementSize) {
            this.audioElementSize = audioElementSize;
            return this;
        }

        @Override
        public Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
            this.enableAudioAmplitude = enableAudioAmplitude;
            return this;
        }

        /**
         * Checks each property in declaration order and throws if any is still null. Example: a
         * builder with only fps and pzvtAsStamp unset throws "Missing required properties: fps
         * pzvtAsStamp". The builder's state is not cleared, so build() can be called again and
         * returns a new, equal instance each time.
         */
        @Override
        public TranscoderConfigV2.SourceFormat build() {
            // Starts empty. Each missing name is appended with its own leading space, which is
            // what separates the names in the message.
            String missing = "";
            if (this.orientation == null) {
                missing += " orientation";
            }
            if (this.defaultCamera == null) {
                missing += " defaultCamera";
            }
            if (this.previewWidth == null) {
                missing += " previewWidth";
            }
            if (this.previewHeight == null) {
                missing += " previewHeight";
            }
            if (this.fps == null) {
                missing += " fps";
            }
            if (this.fpsMinPercent == null) {
                missing += " fpsMinPercent";
            }
            if (this.iFrameInterval == null) {
                missing += " iFrameInterval";
            }
            if (this.pzvtAsStamp == null) {
                missing += " pzvtAsStamp";
            }
            if (this.audioSampleRate == null) {
                missing += " audioSampleRate";
            }
            if (this.audioChannelNum == null) {
                missing += " audioChannelNum";
            }
            if (this.audioElementSize == null) {
                missing += " audioElementSize";
            }
            if (this.enableAudioAmplitude == null) {
                missing += " enableAudioAmplitude";
            }
            // The message is assembled before throwing, so one failure reports every unset
            // property, not just the first.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing here cannot hit a null, because each field was checked above.
            return new SourceFormatImpl(
                    this.orientation,
                    this.defaultCamera,
                    this.previewWidth,
                    this.previewHeight,
                    this.fps,
                    this.fpsMinPercent,
                    this.iFrameInterval,
                    this.pzvtAsStamp,
                    this.audioSampleRate,
                    this.audioChannelNum,
                    this.audioElementSize,
                    this.enableAudioAmplitude);
        }
    }
}
