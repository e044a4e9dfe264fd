/*
 * Sets the comma-separated list of enabled regions and the signed-in user's region, then checks
 * that guarding is on only when both the user's region and the host's region are in the list.
 */
package chat.meme.inke.knight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.meme.inke.handler.PersonalInfoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Guarding a host is offered only where the server config turns it on, for the user's region and the host's.
@RunWith(RobolectricTestRunner.class)
public class GuardRegionTest {

    @Test
    public void guardingNeedsBothRegionsEnabled() {
        // The list mixes case and has an empty entry: "cn" matches "CN" and the user's "US"
        // matches "us".
        GuardManager.setEnabledRegions("CN,,us");
        PersonalInfoHandler.getUserInfo().region = "US";

        assertTrue(GuardManager.isEnabledForRegion("cn"));
        assertTrue(GuardManager.isEnabledForRegion("us"));
        assertFalse("a host from a region without guards", GuardManager.isEnabledForRegion("jp"));

        PersonalInfoHandler.getUserInfo().region = "jp";
        // The host's region is enabled, but the user's is not, so guarding stays off.
        assertFalse("a user from a region without guards", GuardManager.isEnabledForRegion("us"));

        PersonalInfoHandler.getUserInfo().region = "us";
        // With no regions listed, even a matching user and host get no guarding.
        GuardManager.setEnabledRegions("");
        assertFalse("an empty list turns guards off", GuardManager.isEnabledForRegion("us"));
    }
}
