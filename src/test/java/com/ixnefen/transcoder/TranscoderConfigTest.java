package com.ixnefen.transcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

// I3: the transcoder config the co-streaming push is set up with is built and rebuilt through its
// value classes' builders.
public class TranscoderConfigTest {

    private static TranscoderConfigV2.SourceFormat source() {
        return TranscoderConfigV2.SourceFormat.builder().orientation(1).defaultCamera(0).previewWidth(480).previewHeight(360)
                .fps(20).fpsMinPercent(10).iFrameInterval(2).audioSampleRate(48000).audioChannelNum(1).audioElementSize(2).build();
    }

    private static TranscoderConfigV2.SinkFormat sink(String url) {
        return TranscoderConfigV2.SinkFormat.builder().type(1).outputWidth(480).outputHeight(360).bitRate(600)
                .bitRateMaxPercent(120).bitRateMinPercent(20).pushUrl(url).build();
    }

    @Test
    public void buildsTheConfigAndRebuildsItWithChanges() {
        TranscoderConfigV2 config = TranscoderConfigV2.builder().mode(6).sourceFormat(source())
                .sinkFormats(Collections.singletonList(sink("rtmp://a"))).build();
        assertEquals(6, config.mode());
        assertEquals(480, config.sourceFormat().previewWidth());
        assertEquals("rtmp://a", config.sinkFormats().get(0).pushUrl());

        TranscoderConfigV2.SourceFormat changed = TranscoderConfigV2.SourceFormat.builder(config.sourceFormat()).fps(15).build();
        assertEquals(15, changed.fps());
        assertEquals("other values are kept", 360, changed.previewHeight());
        assertNotEquals(config.sourceFormat(), changed);

        TranscoderConfigV2.SinkFormat resized = TranscoderConfigV2.SinkFormat.builder(config.sinkFormats().get(0)).bitRate(800).build();
        assertEquals(800, resized.bitRate());
        assertEquals("rtmp://a", resized.pushUrl());
    }

    @Test
    public void sinkEqualityIgnoresThePushUrl() {
        assertEquals(sink("rtmp://a"), sink("rtmp://b"));
        assertEquals(sink("rtmp://a").hashCode(), sink("rtmp://b").hashCode());
        assertEquals("rtmp://c", sink("rtmp://a").withPushUrl("rtmp://c").pushUrl());
    }

    @Test
    public void missingPropertiesAreAllNamed() {
        try {
            TranscoderConfigV2.SourceFormat.builder().orientation(1).build();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(" defaultCamera") && e.getMessage().contains(" audioElementSize"));
        }
        try {
            TranscoderConfigV2.builder().sourceFormat(source()).sinkFormats(Collections.singletonList(sink(""))).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: mode", e.getMessage());
        }
    }
}
