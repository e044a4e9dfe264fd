/*
 * Orders ping results best first: lower packet loss comes first, and ties go to the lower average
 * round-trip time, with the difference rounded to a whole number.
 */
package cnc.cad.cncvideoquality;

import java.util.Comparator;

final class PingResultComparator implements Comparator
{
   PingResultComparator(IpDetector ipDetector)
   {
   }

   @Override
   public final int compare(Object obj1, Object obj2) {
      PingResult result1 = (PingResult)obj1;
      PingResult result2 = (PingResult)obj2;

      if (result1.packetLoss != result2.packetLoss) {
         return result1.packetLoss - result2.packetLoss;
      }
      else if (result1.rtt != result2.rtt) {
         // E.g. rtt 12.3 against 30.1 gives -18, which places the first result earlier.
         return (int) Math.round(result1.rtt - result2.rtt);
      }
      else {
         return 0;
      }
   }
}
