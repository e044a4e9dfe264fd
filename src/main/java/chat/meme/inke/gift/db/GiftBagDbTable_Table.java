package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of GiftBagDbTable for queries, as DBFlow names them (Table_Table.column).
 */
public final class GiftBagDbTable_Table {
    public static final Property<Long> uid = GiftBagDbTableAdapter.uidProperty;

    private GiftBagDbTable_Table() {
    }
}
