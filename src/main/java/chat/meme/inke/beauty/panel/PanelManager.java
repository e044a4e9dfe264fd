/*
 * Maps a panel type string to a new IPanelProcessor. createProcessor looks the string up in a map
 * that PanelFactory builds once, then asks the matching enum constant for a fresh processor. The
 * magic type gives SkinPanelProcessor, sticker gives ReshapePanelProcessor and filter gives
 * FilterPanelProcessor.
 */
package chat.meme.inke.beauty.panel;

import chat.meme.inke.beauty.panel.processor.FilterPanelProcessor;
import chat.meme.inke.beauty.panel.processor.IPanelProcessor;
import chat.meme.inke.beauty.panel.processor.ReshapePanelProcessor;
import chat.meme.inke.beauty.panel.processor.SkinPanelProcessor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class PanelManager {

    public static final String MAGIC = "magic";
    public static final String STICKER_TYPE = "sticker";
    public static final String FILTER_TYPE = "filter";

    /**
     * Each call returns a new processor instance. An unknown or null type finds no entry and
     * throws IllegalArgumentException.
     */
    public static IPanelProcessor createProcessor(@processorType String processorType) {
        PanelFactory factory = PanelFactory.fetchAction(processorType);
        if (factory == null) {
            throw new IllegalArgumentException(String.format("not find processor from this type %s, please check it!", processorType));
        }
        return factory.getProcessor();
    }

    /**
     * Marker for parameters that should hold one of the three type strings above; it declares no
     * members.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface processorType {}

    public enum PanelFactory {
        MAGIC (PanelManager.MAGIC) {
            @Override
            IPanelProcessor getProcessor() {
                return new SkinPanelProcessor();
            }
        },
        STICKER(PanelManager.STICKER_TYPE) {
            @Override
            IPanelProcessor getProcessor() {
                return new ReshapePanelProcessor();
            }
        },
        FILTER(PanelManager.FILTER_TYPE) {
            @Override
            IPanelProcessor getProcessor() {
                return new FilterPanelProcessor();
            }
        };

        private String type;
        /**
         * Filled in the static block, which runs after the enum constants exist. If two constants
         * shared a type string, only the last would stay in the map.
         */
        private static Map<String, PanelFactory> cache = new HashMap<>();
        static {
            for(PanelFactory panel: values()) {
                cache.put(panel.type, panel);
            }
        }

        public static PanelFactory fetchAction(String type) {
            return cache.get(type);
        }

        PanelFactory(String type) {
            this.type = type;
        }

        abstract IPanelProcessor getProcessor();
    }
}
