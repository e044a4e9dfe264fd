/*
 * Declares the NotifyProtocolVersion database for DBFlow and registers eight table adapters in it.
 * Its name and version are read from NotifyProtocolVersion, so changes to those constants change
 * this database. No migration is registered here, unlike the gift and payment databases.
 */
package com.raizlabs.android.dbflow.config;

import chat.meme.inke.feedhot.table.HotFeedCacheInfoAdapter;
import chat.meme.inke.im.notification.NotifyProtocolVersion;
import chat.meme.inke.im.notification.NotifyUserInfoAdapter;
import chat.meme.inke.im.notification.message.CommentNotifyMessageAdapter;
import chat.meme.inke.im.notification.message.FollowNotifyMessageAdapter;
import chat.meme.inke.im.notification.message.LikeNotifyMessageTable;
import chat.meme.inke.im.userinfo.FollowedUserAdapter;
import chat.meme.inke.nobility.report.NobilityReportAdapter;
import chat.meme.inke.push.PushRecordAdapter;

/**
 * NotifyProtocolVersion: the IM notifications and their senders, the followed users, and the
 * other local tables that name no database of their own (hot feed cache, nobility report).
 */
public final class NotifyProtocolVersion_Database extends DatabaseDefinition {

    /**
     * Each adapter is built with this definition and added together with the holder, so the holder
     * can find this database for each table's model class. A table left off this list does not get
     * that entry.
     */
    public NotifyProtocolVersion_Database(DatabaseHolder holder) {
        addModelAdapter(new NotifyUserInfoAdapter(this), holder);
        addModelAdapter(new FollowNotifyMessageAdapter(this), holder);
        addModelAdapter(new CommentNotifyMessageAdapter(this), holder);
        addModelAdapter(new LikeNotifyMessageTable(this), holder);
        addModelAdapter(new FollowedUserAdapter(this), holder);
        addModelAdapter(new HotFeedCacheInfoAdapter(this), holder);
        addModelAdapter(new NobilityReportAdapter(this), holder);
        addModelAdapter(new PushRecordAdapter(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return NotifyProtocolVersion.class;
    }

    @Override
    public int getDatabaseVersion() {
        // This is the version DBFlow compares with the installed database when it opens it.
        return NotifyProtocolVersion.VERSION;
    }

    @Override
    public String getDatabaseName() {
        return NotifyProtocolVersion.NAME;
    }
}
