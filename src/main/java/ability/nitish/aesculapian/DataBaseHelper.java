/*
 * Builds the app's SQLite database once from a script bundled in the assets, and opens it on later
 * runs. createDataBase reads the script into statements, then calls getWritableDatabase, which
 * makes SQLiteOpenHelper call onCreate to execute them. onCreate relies on statements, so
 * createDataBase must run before the first open of a database file that does not exist yet.
 */
package ability.nitish.aesculapian;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The disease database. createDataBase builds it on first use from the SQL script in the assets,
 * which holds one statement a line.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "aesculapian.db";
	private static final String DB_SCRIPT = "aesculapian.sql";

	private final Context myContext;
	/**
	 * Null until createDataBase fills it; onCreate reads it once.
	 */
	private List<String> statements;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	/**
	 * Makes the database when it is not there yet; does nothing when it is.
	 */
	public void createDataBase() throws IOException {
		// An existing file means the script has already run. A second helper therefore skips the
		// script and keeps the rows already there.
		if (myContext.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		statements = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DB_SCRIPT), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so execSQL is never given an empty statement.
				if (line.trim().length() > 0) {
					statements.add(line);
				}
			}
		} finally {
			// Closing in finally releases the asset stream even when a read throws.
			reader.close();
		}
		// runs onCreate, which executes the statements in one transaction
		getWritableDatabase();
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
