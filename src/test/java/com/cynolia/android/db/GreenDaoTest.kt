/*
 * Writes two search-history rows through the session that GreenDaoManager gives for the
 * application and checks that a query by keyword returns just the matching row while the table
 * holds both.
 */
package com.cynolia.android.db

import android.app.Application
import com.cynolia.android.db.dbbean.SearchHistoryEntity
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The search history is written and read back through the app's DaoMaster/DaoSession (db cynolia.db). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GreenDaoTest {
    @Test
    fun searchHistoryRoundTrip() {
        val dao = GreenDaoManager.getDaoSession(RuntimeEnvironment.getApplication()).searchHistoryEntityDao
        // Clearing the table first keeps rows left by earlier runs out of the count and the query.
        dao.deleteAll()
        dao.insert(SearchHistoryEntity().apply { keywords = "glove" })
        dao.insert(SearchHistoryEntity().apply { keywords = "mask" })
        val found = dao.queryBuilder().where(SearchHistoryEntityDao.Properties.Keywords.eq("mask")).list()
        assertEquals(listOf("mask"), found.map { it.keywords })
        // Two rows, so neither insert was dropped or merged.
        assertEquals(2L, dao.count())
    }
}
