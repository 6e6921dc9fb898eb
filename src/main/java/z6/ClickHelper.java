package z6;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cart database: one row a cart line, with the product's id, its quantity and its data.
 */
public class ClickHelper extends SQLiteOpenHelper {
    static final String TABLE = "cart";

    public ClickHelper(Context context) {
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (line_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "product_id TEXT NOT NULL, quantity INTEGER NOT NULL, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
