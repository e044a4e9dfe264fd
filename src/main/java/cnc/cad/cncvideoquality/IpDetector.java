/*
 * Gets a list of candidate host addresses for a play URL from an HTTP service, pings each one, and
 * hands the best-ranked hosts to a listener. detect() tries the fetch up to three times, adding
 * each response line to ipList. Once any address is present, collectResults() pings every address
 * through a system ping process, sorts the results with PingResultComparator and passes at most
 * maxCount hosts to onSuccess. Failures go to onFailed with a numeric code and a message.
 */
package cnc.cad.cncvideoquality;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class IpDetector {
    private List ipList = new ArrayList();
    private List results = new ArrayList();
    private String url = null;
    private DetectTaskListener listener = null;
    private int maxCount = 0;
	private Comparator comparator = new PingResultComparator(this);

    public IpDetector(String playUrl, int maxCount, DetectTaskListener listener) {
        this.url = playUrl;
        this.listener = listener;
        this.maxCount = maxCount;
        // A zero count is raised to one, so a non-empty result always yields at least one host.
        if (this.maxCount == 0) {
            this.maxCount = 1;
        }
    }

    /**
     * Runs the system ping with three probes and a 10-second deadline, adds its output to the
     * returned string, and parses loss and average RTT into result as each line arrives. A nonzero
     * exit status replaces the returned text with a failure message. I/O and interrupt errors are
     * only logged, leaving the result fields as they were.
     */
    private static String ping(String ip, PingResult result) {
        String str = "";
        Process process = null;
        BufferedReader buf = null;
        try {
            process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "3", "-w", "10", ip});
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String tmp = buf.readLine();
                if (tmp == null) {
                   break;
                }

                str = str + tmp + "\n";
                if (tmp.contains("packet loss")) {
                    boolean errorPing = tmp.contains("errors");
                    String[] lines = tmp.split(",");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains("packet loss")) {
                            // E.g. "3 packets transmitted, 3 received, 0% packet loss" yields the
                            // segment " 0% packet loss", whose text before % trims to 0.
                            result.packetLoss = Integer.valueOf(lines[i].split("%")[0].trim());
                            break;
                        }
                    }
                }

                // "rtt min/avg/max/mdev = ..." line: index 4 is the average
                if (tmp.contains("rtt")) {
					result.rtt = Double.parseDouble(tmp.split("/")[4]);
				}
            }

            if (process.waitFor() == 0) {
                Log.i("ping", "success");
            } else {
                str = "Ping Faild";
                Log.i("ping", "faild");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // destroy() ends the ping process even when reading stopped early on an exception.
                process.destroy();
            }
        }

        return str;
    }

	/**
	 * Pings addresses one after another, so the total time grows with the length of the list.
	 */
	private void collectResults() {
		for (String ip : (List<String>) ipList){
			PingResult result = new PingResult(ip);
			// Counts as full loss unless ping reports a summary line.
			result.packetLoss = 100;
			ping(ip, result);
			results.add(result);
		}
		
		// Ascending order puts the least loss first, then the lowest RTT; e.g. with maxCount 2 and
		// results A(0%, 30), B(0%, 12), C(33%, 5), the hosts passed on are B, A.
		Collections.sort(results, comparator);
		List uLst = new ArrayList();
		for (int i = 0; i < results.size(); i++) {
			uLst.add(((PingResult) results.get(i)).host);
			// The size check comes after the add, so one host is always taken when results exist,
			// even if maxCount were negative.
			if (uLst.size() >= maxCount) {
				break;
			}
		}

		if (listener != null) {
			listener.onSuccess(uLst);
		}
	}

	public final void detect() {
		// Code 601 reports an empty play URL before any network work.
		if (TextUtils.isEmpty(url) && listener != null) {
			listener.onFailed(601, "play url is null!");
			return;
		}
		// count tracks fetch attempts; the loop ends once addresses arrive or after the third
		// attempt brings none.
		int count = 0;
		while (true) {
			if (ipList.size() != 0) {
				collectResults();
				return;
			}
				
			count++;
			String path = url;
			int visible = maxCount;
			if (listener != null) {
				listener.onStartTask();
			}

			HttpURLConnection conn = null;
			BufferedReader sb = null;
			try {
				URL url = new URL("http://sdk.example/");
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestProperty("ws_url", path);
				// The service is asked for two more addresses than maxCount (e.g. 5 for maxCount
				// 3), leaving extra candidates beyond those returned.
				visible = visible + 2;
				conn.setRequestProperty("WS_RETIP_NUM",
						String.valueOf(visible));
				conn.setRequestProperty("WS_URL_TYPE", "1");
				int code = conn.getResponseCode();
				if (code == 200) {
					sb = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while (true) {
						String str = sb.readLine();
						if (str == null) {
							break;
						}
						// Each response line is stored as one address string.
						ipList.add(str);
					}
					
					sb.close();

					if (conn != null) {
						conn.disconnect();
					}
				} else if (listener != null) {
					listener.onFailed(code, "network error! responseCode:"
							+ code);
				}
				
			} catch (MalformedURLException e) {
				// Connection and read failures, including the 5-second timeouts, are only logged,
				// and that attempt still counts toward the three.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (sb != null) {
					try {
						sb.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			// After three attempts with no addresses, code 602 ends detection and collectResults
			// never runs.
			if (count == 3 && ipList.size() == 0) {
				if (listener != null) {
					listener.onFailed(602,
							"center can not provider iplist now.");
				}
				return;
			}

		}

	}
}
