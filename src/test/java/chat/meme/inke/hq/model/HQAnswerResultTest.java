package chat.meme.inke.hq.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// HQ quiz: after a question closes, the answer dialog shows each option's text and how many
// players chose it. The quiz state arrives as getHQ's JSON, parsed by the REST client's Gson.
@RunWith(RobolectricTestRunner.class)
public class HQAnswerResultTest {

    private static final String GET_HQ_REPLY = "{\"errorCode\":0,\"message\":\"\",\"data\":{"
            + "\"hqStatus\":2,\"hqSeq\":3,\"hqSum\":12,\"rightAnswer\":\"B\","
            + "\"hqContent\":{\"question\":\"2+2?\",\"answers\":{\"A\":\"3\",\"B\":\"4\",\"C\":\"5\"}},"
            + "\"hqResult\":{\"A\":120,\"B\":875,\"C\":5}}}";

    @Test
    public void answerCountsAndOptionsReachTheAnswerDialog() {
        HQDataResponse response = new Gson().fromJson(GET_HQ_REPLY, HQDataResponse.class);

        assertEquals(0, response.getErrorCode());
        HQData data = response.data;
        assertEquals("2+2?", data.hqContent.question);
        assertEquals("4", data.hqContent.options.getOption(data.rightAnswer));

        HQResult result = data.hqResult;
        assertNotNull(result);
        // The dialog sums the three counts for the ratios and reads each one by option key.
        assertEquals(1000, result.firstCount + result.secondCount + result.thirdCount);
        assertEquals(120, result.getCount("A"));
        assertEquals(875, result.getCount("B"));
        assertEquals(5, result.getCount("C"));
        assertEquals(0, result.getCount("D"));
    }

    @Test
    public void aQuizStateSentThroughAParcelKeepsItsTypeAnswersAndProps() {
        HQData data = new Gson().fromJson("{\"hqType\":2,\"hqSubType\":1,\"hqAnsSeq\":[\"B\",\"A\",\"C\"],"
                + "\"props\":{\"1\":2,\"3\":1},\"userProps\":{\"3\":{\"propValue\":\"5\",\"propTime\":0}}}", HQData.class);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HQData copy = HQData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, copy.hqType);
        assertEquals(1, copy.hqSubType);
        assertEquals(Arrays.asList("B", "A", "C"), copy.hqAnswerSeqs);
        assertEquals(Integer.valueOf(2), copy.props.firstCount);
        assertEquals(Integer.valueOf(1), copy.props.thirdCount);
        assertEquals("5", copy.userProps.third.propValue);
    }
}
