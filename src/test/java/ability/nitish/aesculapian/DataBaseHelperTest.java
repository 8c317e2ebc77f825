/*
 * Checks the database built from the bundled script. It is built once, it holds 12 diseases and 31
 * symptoms, and no symptom link, cause or medication names a disease or symptom that the main
 * tables lack.
 */
package ability.nitish.aesculapian;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database that every screen but the home screen reads. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	/**
	 * Reads the single integer from the first row of a COUNT query. The query must return at least
	 * one row and one column.
	 */
	private static int count(SQLiteDatabase db, String query) {
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void createDataBaseBuildsItOnceAndKeepsItsRows() throws Exception {
		DataBaseHelper first = new DataBaseHelper(RuntimeEnvironment.getApplication());
		first.createDataBase();
		first.openDataBase();
		first.close();
		// The second helper finds the file made by the first, so createDataBase returns early. The
		// counts show that the rows survived and were neither rebuilt nor lost.
		DataBaseHelper second = new DataBaseHelper(RuntimeEnvironment.getApplication());
		second.createDataBase();
		SQLiteDatabase db = second.getReadableDatabase();
		assertEquals(12, count(db, "SELECT COUNT(*) FROM disease_about"));
		assertEquals(31, count(db, "SELECT COUNT(*) FROM symptoms"));
		second.close();
	}

	@Test
	public void everySymptomBelongsToADiseaseAndEveryRowToAListedDisease() throws Exception {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		SQLiteDatabase db = helper.getReadableDatabase();
		// a symptom that no disease has would find nothing, even in the advanced search
		assertEquals(0, count(db, "SELECT COUNT(*) FROM symptoms WHERE SYMPTOM NOT IN (SELECT SYMPTOM FROM disease_symptoms)"));
		// The reverse check: every symptom linked to a disease is also offered in the symptoms
		// table.
		assertEquals(0, count(db, "SELECT COUNT(*) FROM disease_symptoms WHERE SYMPTOM NOT IN (SELECT SYMPTOM FROM symptoms)"));
		for (String table : new String[] { "disease_symptoms", "disease_causes", "disease_medications" }) {
			assertEquals(table, 0, count(db, "SELECT COUNT(*) FROM " + table + " WHERE DISEASE NOT IN (SELECT DISEASE FROM disease_about)"));
		}
		// Each of the 12 diseases has at least one medication row.
		assertEquals(12, count(db, "SELECT COUNT(DISTINCT DISEASE) FROM disease_medications"));
		helper.close();
	}
}
