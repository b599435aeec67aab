/*
 * SQLite helper built on OrmLite that hands out one shared instance and lazily creates DAOs for
 * departments, issue points and brands on its connection source. getInstance builds the helper
 * from the application context, with the database name and version taken from App. The DAO getters
 * create each DAO once, under a lock, and cache it in a volatile field until close clears the
 * cached fields. A raw query combines issue points with their department's own address into one
 * cursor.
 */
package ru.alrevik.client.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.alrevik.client.App;
import ru.alrevik.client.orm.dao.BrandDao;
import ru.alrevik.client.orm.dao.DepartmentDao;
import ru.alrevik.client.orm.dao.IssuePointDao;
import ru.alrevik.client.orm.dao.UserDao;
import ru.alrevik.client.orm.entity.Brand;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;

/**
 * OrmHelper contains Daos
 */
public class OrmHelper extends OrmLiteSqliteOpenHelper {

  private static final String TAG = OrmHelper.class.getSimpleName();

  private volatile DepartmentDao mDepartmentDao;
  private volatile IssuePointDao mIssuePointDao;
  private volatile BrandDao mBrandDao;
  private volatile UserDao mUserDao;

  private static volatile OrmHelper mInstance;

  public OrmHelper(Context context) {
    // The app version code serves as the schema version, so installing a higher version code makes
    // SQLiteOpenHelper call onUpgrade.
    super(context, App.getDatabaseName(), null, App.getAppVersionCode());
  }

  public static OrmHelper getInstance() {
    // The check and the creation sit inside one class lock, so two threads cannot both build a
    // helper.
    synchronized (OrmHelper.class) {
      if (mInstance == null)
        mInstance = new OrmHelper(App.getContext());
    }

    return mInstance;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
  }

  public DepartmentDao getDepartmentDao() throws SQLException {
    // The null check runs inside the lock, so only one DAO is created per cached field until close
    // clears it.
    synchronized (DepartmentDao.class) {
      if (mDepartmentDao == null) {
        mDepartmentDao = new DepartmentDao(getConnectionSource(), Department.class);
      }
    }
    return mDepartmentDao;
  }

  public IssuePointDao getIssuePointDao() throws SQLException {
    synchronized (DepartmentDao.class) {
      if (mIssuePointDao == null) {
        mIssuePointDao = new IssuePointDao(getConnectionSource(), IssuePoint.class);
      }
    }
    return mIssuePointDao;
  }

  public BrandDao getBrandDao() throws SQLException {
    synchronized (BrandDao.class) {
      if (mBrandDao == null) {
        mBrandDao = new BrandDao(getConnectionSource(), Brand.class);
      }
    }
    return mBrandDao;
  }

  // Issue points of the department, plus the department's own address with id 0
  public Cursor getCurrentIssuePointListCursor(int departmentId) {
    // For departmentId 5, this returns (id, address) for every issue point with department_id 5,
    // plus (0, address of department 5). Column names come from the first SELECT. UNION drops
    // duplicate rows, and ORDER BY _id puts the id 0 row ahead of positive ids.
    String sql = "SELECT _id, address FROM issuepoints"
        + " WHERE department_id = " + departmentId
        + " UNION SELECT 0, address from department"
        + " WHERE _id = " + departmentId
        + " ORDER BY _id";
    // The id is already inlined in the SQL, so no selection arguments are bound. The caller must
    // close the returned cursor.
    return getReadableDatabase().rawQuery(sql, new String[0]);
  }

  @Override
  public void close() {
    super.close();
    // Cleared DAO fields are rebuilt by the next getter call.
    mDepartmentDao = null;
    mUserDao = null;
    mBrandDao = null;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
  }
}
