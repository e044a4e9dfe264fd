package chat.meme.inke.im.notification.message;

import chat.meme.inke.nobility.report.NobilityReport;

/**
 * A nobility report: kept as the user's NobilityReport (lastTime in seconds), which the profile
 * shows once.
 */
public class NobleReportNotifyMessage extends IMNotifyMessage {
    public String content;
    public long lastTime;

    @Override
    public void saveToLocal() {
        new NobilityReport(content, lastTime).save();
    }
}
