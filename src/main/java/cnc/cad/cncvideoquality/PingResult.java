/*
 * Mutable holder for one host's ping loss percentage and average round-trip time.
 */
package cnc.cad.cncvideoquality;

public final class PingResult {
	public String host = "";
	public int packetLoss = 0;
	public double rtt = 0;

	public PingResult(String host) {
		this.host = host;
	}
}
