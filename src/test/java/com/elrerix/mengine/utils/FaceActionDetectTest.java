/*
 * Builds a synthetic 200-entry landmark array in face() with open eyes and a closed mouth. The
 * tests then move single coordinates and check that personMouthAction and personEyeAction flip,
 * including after the whole face is shifted sideways. The last test writes a one-entry effect
 * config to a temp directory and checks that MKYKMessageEvent.parse files that effect's id under
 * four face-numbered keys.
 */
package com.elrerix.mengine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrerix.mengine.entity.LanmarkList;
import com.elrerix.mengine.wrap.MKYKMessageEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

// I4: the face actions an effect waits for (mouth open, eye blink) are read from the landmarks.
public class FaceActionDetectTest {

    /**
     * Each test gets a fresh array, so edits in one test never leak into another; every slot not
     * set here stays 0.
     */
    private static int[] face() {
        int[] p = new int[200];
        // eyes: top and bottom lids far apart (open)
        p[84] = 100;
        // Slots 84/85 with 96/97, and 108/109 with 120/121, share an x value and differ by 30 in
        // y, a lid gap the eye check reads as open.
        p[85] = 100;
        p[96] = 100;
        p[97] = 130;
        p[108] = 200;
        p[109] = 100;
        p[120] = 200;
        p[121] = 130;
        // mouth closed: lips together
        p[178] = 150;
        // The lip points 178/179 and 186/187 share x 150 and sit only 3 apart in y, which reads as
        // closed.
        p[179] = 200;
        p[186] = 150;
        p[187] = 203;
        return p;
    }

    @Test
    public void mouthOpensWhenTheLipsPartByTen() {
        int[] p = face();
        assertFalse(ArcSoftFaceActionDetectUtil.personMouthAction(new LanmarkList(p)));
        // Moves the lower lip point from 203 to 230, widening the gap from 3 to 30.
        p[187] = 230;
        assertTrue(ArcSoftFaceActionDetectUtil.personMouthAction(new LanmarkList(p)));
    }

    @Test
    public void aClosedEyeCountsAsABlink() {
        int[] p = face();
        assertFalse(ArcSoftFaceActionDetectUtil.personEyeAction(new LanmarkList(p)));
        // Narrows one eye's gap from 30 to 2 (100 to 102); one closed eye is enough for
        // personEyeAction to return true.
        p[97] = 102;
        assertTrue(ArcSoftFaceActionDetectUtil.personEyeAction(new LanmarkList(p)));
    }

    @Test
    public void anOpenFaceOnTheRightOfTheFrameIsNoBlinkAndAnOpenMouth() {
        int[] p = face();
        // the same open eyes and open mouth, 500 px further right
        for (int i : new int[] {84, 96, 108, 120, 178, 186}) {
            p[i] += 500;
        }
        p[187] = 230;
        assertFalse(ArcSoftFaceActionDetectUtil.personEyeAction(new LanmarkList(p)));
        assertTrue(ArcSoftFaceActionDetectUtil.personMouthAction(new LanmarkList(p)));
    }

    @Test
    public void aDistortionForAllFacesKeepsTheIdOfEveryFace() throws Exception {
        File dir = Files.createTempDirectory("effect").toFile();
        Files.write(new File(dir, "config.json").toPath(),
                "{\"param\":[{\"type\":\"distortion\",\"id\":\"bigeye\"}]}".getBytes(StandardCharsets.UTF_8));
        MKYKMessageEvent event = new MKYKMessageEvent();
        // The value 201 passed here is what the event stores under each key; the loop checks faces
        // 1 to 4, that is keys bigeye1 to bigeye4.
        event.parse("scene", 201, dir.getAbsolutePath());
        for (int face = 1; face < 5; face++) {
            assertEquals(Integer.valueOf(201), event.specialEffects.get("bigeye" + face));
        }
    }
}
