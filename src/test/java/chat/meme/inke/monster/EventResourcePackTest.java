/*
 * Two checks on event resource packs. The first builds a zip in memory and unpacks it with
 * MonsterView.unzip into a temporary res_3 folder, then checks where each entry landed. The second
 * writes a manifest holding a millisecond time into two pack folders under the app's files folder,
 * calls RoomActivityHandler.cleanExpiredResources, and checks which folder survives.
 */
package chat.meme.inke.monster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Seasonal in-room events draw from a resource pack the server names: the pack is
 * unpacked flat into its res_ folder (the overlays read res_N/name.webp), entries that would land
 * outside it are skipped, and packs not refreshed for too long are removed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventResourcePackTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * names[i] is paired with contents[i]; contents must be at least as long as names or the loop
     * throws.
     */
    private static byte[] zip(String[] names, String[] contents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            out.write(contents[i].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Closing the ZipOutputStream finishes the archive; the bytes are taken only after that.
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void packIsUnpackedFlatIntoItsFolderAndNothingLeavesIt() throws Exception {
        String place = new File(temp.getRoot(), "activity_develop/res_3").getAbsolutePath() + "/";
        // One top-level entry, one in a subfolder and one that climbs one level with "..".
        byte[] pack = zip(new String[]{"egg.webp", "anim/hit.webp", "../outside.webp"},
                new String[]{"egg", "hit", "evil"});

        MonsterView.unzip(new ByteArrayInputStream(pack), place);

        assertArrayEquals("egg".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(place, "egg.webp").toPath()));
        // anim/hit.webp lands as hit.webp directly in res_3, not in an anim subfolder.
        assertArrayEquals("hit".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(place, "hit.webp").toPath()));
        // Unpacked naively, ../outside.webp would resolve to activity_develop/outside.webp, one
        // level above res_3.
        assertFalse(new File(temp.getRoot(), "activity_develop/outside.webp").exists());
    }

    @Test
    public void packsNotRefreshedForTooLongAreRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File fresh = new File(context.getFilesDir(), "activity_develop/res_4");
        File stale = new File(context.getFilesDir(), "activity_musicShow/res_2");
        writeManifest(fresh, System.currentTimeMillis() - 60_000L);
        // The fresh pack is 60,000 ms (one minute) old; the stale one is 2 × 24 × 3600 × 1000 =
        // 172,800,000 ms (two days) old.
        writeManifest(stale, System.currentTimeMillis() - 2L * 24 * 3600 * 1000);

        RoomActivityHandler.cleanExpiredResources();

        assertTrue(fresh.isDirectory());
        assertFalse(stale.exists());
    }

    private static void writeManifest(File packDir, long time) throws Exception {
        // mkdirs returns false when the folder already exists, so a leftover folder fails the test
        // here.
        assertTrue(packDir.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(packDir, "manifest"));
        // The manifest holds the time as decimal text.
        out.write(String.valueOf(time).getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
