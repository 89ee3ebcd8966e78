/*
 * Writes raw SQLite files at chosen versions before Room opens them, so that Room has to migrate
 * from those versions. Before each test, a legacy "priravik" file at version 1 holds one DOING
 * ride for id 9 and a hello with AuthKey "old". The first test starts "priravik_room" at version 1
 * and checks that every migration up to 8 keeps its settings and brings the ride and hello across.
 * The second test lets the source create the current schema, then drops hello and steps back to 7,
 * so only the last migration runs.
 */
package com.priravik.priravik.data.room

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.priravik.priravik.data.NewLocalDataSourceImpl
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * mkdirs is needed because the databases directory may not exist yet. Setting version writes
     * the SQLite user_version, which Room reads to choose migrations. Closing the file lets Room
     * open it afterwards.
     */
    private fun create(name: String, version: Int, vararg sql: String) {
        val file = context.getDatabasePath(name).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            sql.forEach { execSQL(it) }
            this.version = version
            close()
        }
    }

    // The file of the app's earlier, hand-written database, which two migrations copy from.
    @Before
    fun oldDatabase() = create("priravik", 1,
        "CREATE TABLE rides (ride_id TEXT, base_id INTEGER, is_active INTEGER, timestamp TEXT, json_data TEXT)",
        "CREATE TABLE ride_details (ride_id TEXT, json_data TEXT)",
        "CREATE TABLE hello (json_data TEXT)",
        "INSERT INTO rides VALUES ('9', 5, 1, '0', '${Gson().toJson(Status(id = 9, cityId = 5, statusCode = "DOING"))}')",
        "INSERT INTO hello VALUES ('{\"AuthKey\":\"old\"}')")

    // Version 1 goes through every migration to the schema that AppDatabase_Impl validates; its
    // rows stay and the trips and the hello of the old file come over.
    @Test
    fun version1MigratesToTheCurrentSchema() = runBlocking {
        // These three tables make up the version-1 schema. The settings row with radius 50 must
        // survive every step.
        create("priravik_room", 1,
            "CREATE TABLE settings (id INTEGER NOT NULL, settings_json TEXT, PRIMARY KEY(id))",
            "CREATE TABLE countries (id INTEGER NOT NULL, country_json TEXT, PRIMARY KEY(id))",
            "CREATE TABLE countries_info (id INTEGER NOT NULL, country_info_json TEXT, PRIMARY KEY(id))",
            "INSERT INTO settings VALUES (0, '{\"MarkerGravityRadius\":50}')")

        val source = NewLocalDataSourceImpl(context)
        assertEquals(8, source.database.openHelper.writableDatabase.version)
        assertEquals(50, source.getLastOrder()?.markerGravityRadius)
        assertEquals("DOING", source.getOrderStatus(9)?.statusCode)
        assertEquals("old", source.getUserSession()?.authKey)
        source.database.close()
    }

    @Test
    fun version7TakesTheHelloOfTheOldFile() = runBlocking {
        // The first open creates the current schema. Dropping hello and setting version 7 makes
        // the next open run only the step from 7 to 8, which has to refill the session from the
        // old file.
        NewLocalDataSourceImpl(context).database.apply {
            openHelper.writableDatabase.execSQL("DROP TABLE hello")
            openHelper.writableDatabase.version = 7
            close()
        }

        val source = NewLocalDataSourceImpl(context)
        assertEquals("old", source.getUserSession()?.authKey)
        source.database.close()
    }
}
