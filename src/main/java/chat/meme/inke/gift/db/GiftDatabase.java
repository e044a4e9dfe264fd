/*
 * Holds the gift database name and schema version, plus an ALTER TABLE migration for
 * GiftBagDbTable that queues an INTEGER endTime column in onPreMigrate.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;

public class GiftDatabase {

    public static final String NAME = "GiftDatabase";

    public static final int VERSION = 10;

    public static class GiftBagMigration extends com.raizlabs.android.dbflow.sql.migration.AlterTableMigration<GiftBagDbTable> {

        public GiftBagMigration(Class<GiftBagDbTable> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "endTime");
        }
    }
}
