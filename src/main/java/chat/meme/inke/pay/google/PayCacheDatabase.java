/*
 * Names the DBFlow database that caches pay orders, at schema version 10, and adds an integer
 * isSubs column to the CachePayOrder table on migration.
 */
package chat.meme.inke.pay.google;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class PayCacheDatabase {
	public static final String NAME = "PayCacheDatabase";

	public static final int VERSION = 10;

	/**
	 * Adds the isSubs column to the cached order table.
	 */
	public static class AddIsSubsMigration extends AlterTableMigration<CachePayOrder> {

		public AddIsSubsMigration(Class<CachePayOrder> table) {
			super(table);
		}

		@Override
		public void onPreMigrate() {
			super.onPreMigrate();
			// The column is queued here, before the migration itself runs.
			addColumn(SQLiteType.INTEGER, "isSubs");
		}
	}
}
