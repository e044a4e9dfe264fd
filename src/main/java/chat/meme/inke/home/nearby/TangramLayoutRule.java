package chat.meme.inke.home.nearby;

import android.support.v7.widget.GridLayoutManager;

/**
 * Tangram Adapter Layout Spans Processor
 */
public class TangramLayoutRule extends GridLayoutManager.SpanSizeLookup {

  interface TangramProvider {

    int getSpanSize(int position);

    int processPosition(int position);

    int getDataSize();
  }

  static final int SPAN_SMALL = 1;
  static final int SPAN_MEDIUM = 2;
  static final int SPAN_LARGE = 3;

  private TangramProvider provider;

  public TangramLayoutRule(TangramProvider provider) {
    this.provider = provider;
  }

  /**
   * A positive span from the provider wins. Otherwise the data size chooses the pattern and
   * processPosition gives the index within the data.
   */
  @Override
  public int getSpanSize(int adapterPosition) {
    int spanSize = provider.getSpanSize(adapterPosition);
    if (spanSize > 0) {
      // skip normal span lookup rule.
      return spanSize;
    } else {
      int rawPosition = provider.processPosition(adapterPosition);
      int size = provider.getDataSize();
      if (size == 1) {
        return spanForSingle(rawPosition);
      } else if (size == 2) {
        return spanForPair(rawPosition);
      } else if (size % 3 == 0) {
        return spanForTriple(rawPosition);
      } else if (size % 3 == 1) {
        return rawPosition == 0 ? SPAN_LARGE : SPAN_SMALL;
      } else if (size % 3 == 2) {
        return rawPosition == 0 ? SPAN_MEDIUM : SPAN_SMALL;
      } else {
        // Reached only for a negative size, where % gives a negative remainder.
        return 0;
      }
    }
  }

  /**
   * Process Span transform for a single item. See Also {@link #getSpanSize(int)}
   */
  private int spanForSingle(int rawPosition) {
    return rawPosition == 0 ? SPAN_LARGE : SPAN_SMALL;
  }

  /**
   * Process Span transform for two items. See Also {@link #getSpanSize(int)}
   */
  private int spanForPair(int rawPosition) {
    return rawPosition == 0 ? SPAN_MEDIUM : SPAN_SMALL;
  }

  /**
   * Process Span transform for item counts divisible by three. See Also {@link #getSpanSize(int)}
   */
  private int spanForTriple(int rawPosition) {
    if (rawPosition == 0) {
      return SPAN_LARGE;
    } else if (rawPosition == 1) {
      return SPAN_MEDIUM;
    } else {
      return SPAN_SMALL;
    }
  }
}
