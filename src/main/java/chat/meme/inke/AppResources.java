package chat.meme.inke;

import chat.meme.china.R;

/**
 * The styleable arrays that custom views read their layout attributes with, handed on from R
 * (the views' owners declare them, in the order the views read them).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {
        public static final int[] PkProgressBar = R.styleable.PkProgressBar;
        public static final int[] StrokeTextView = R.styleable.StrokeTextView;
        public static final int[] CastButton = R.styleable.CastButton;
        public static final int[] CircleProgress = R.styleable.CircleProgress;
        public static final int[] GradientRampProgressBar = R.styleable.GradientRampProgressBar;
        public static final int[] RedEnvelopeTextView = R.styleable.RedEnvelopeTextView;

        Styleable() {
        }
    }

    /**
     * The same arrays, under the lower-case name some views use.
     */
    public static final Styleable styleable = new Styleable();
}
