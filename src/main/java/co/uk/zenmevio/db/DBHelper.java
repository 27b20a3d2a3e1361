/*
 * Owns the app's SQLite database through ORMLite. When the file is first created it builds every
 * mapped table, two join tables and a full-text index over vacancy items kept current by triggers,
 * then seeds one settings row, one user row and one application-config row. Callers reach data
 * through DAOs that are created on first request and cached, or through raw SQL on the readable
 * and writable databases. The seeded rows use fixed id 1, which getSettings, getUser and
 * getApplicationConfig read back. The item, category, settings, agency and user DAO getters
 * declare SQLException, while the other accessors rethrow it as RuntimeException.
 */
package co.uk.zenmevio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import co.uk.zenmevio.R;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.ApplicationConfig;
import co.uk.zenmevio.model.CV;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeValue;
import co.uk.zenmevio.model.Rate;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.Shift;
import co.uk.zenmevio.model.ShiftCalendar;
import co.uk.zenmevio.model.UpdateInterval;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.model.UserDocument;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Database file name and schema version passed to the open helper; Android calls onUpgrade on
     * existing installs when VERSION is raised above the stored one.
     */
    private static final String DB_NAME = "Staffing";
    private static final int VERSION = 4;
    /**
     * Primary keys of the single settings and user rows created in setupDefaults and queried by
     * getSettings and getUser.
     */
    private static final int SETTINGS_ID = 1;
    private static final int USER_ID = 1;
    /**
     * Each DAO field stays null until its getter first runs, then holds the DAO returned by getDao
     * for reuse.
     */
    private Dao<Item, Integer> itemDao;
    private Dao<Category, Integer> categoryDao;
    private Dao<Settings, Integer> settingsDao;
    private Dao<Agency, Integer> agencyDao;
    private Dao<User, Integer> userDao;
    private Dao<JobApplication, Integer> jobApplicationDao;
    private Dao<Rate, Integer> ratesDao;
    private Dao<CV, Integer> cvDao;
	private Dao<UserDocument, Integer> userDocumentDao;
	private Dao<Industry, Integer> industryDao;
	private Dao<JobAttribute, Integer> jobAttributeDao;
	private Dao<JobAttributeValue, Integer> jobAttributeValueDao;
	private Dao<Shift, Integer> shiftsDao;
	private Dao<ShiftCalendar, Integer> shiftCalendarDao;
	private Dao<ApplicationConfig, Integer> applicationConfigDao;
	private Dao<InterviewDocument, Integer> interviewDao;
	
	/**
	 * Read as milliseconds: setupApplicationConfig adds it to the current time to set the first
	 * rate reminder.
	 */
	private int rateRemindPeriod;
	
	/**
	 * The resource is read here because setupApplicationConfig runs inside onCreate and needs the
	 * value at that point.
	 */
	public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        rateRemindPeriod = context.getResources().getInteger(R.integer.rateRemindPeriod);
    }

    /**
     * Runs only when the database file is new. Tables are created first, then the join tables,
     * then the full-text table and triggers, then the default rows; the triggers reference Items,
     * Categories and CategoryItemLinks, so those tables must already exist. Any SQLException
     * aborts creation as a RuntimeException.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Item.class);
            TableUtils.createTable(connectionSource, Settings.class);
            TableUtils.createTable(connectionSource, ApplicationConfig.class);
            TableUtils.createTable(connectionSource, Agency.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, JobApplication.class);
            TableUtils.createTable(connectionSource, Rate.class);
            TableUtils.createTable(connectionSource, CV.class);
            TableUtils.createTable(connectionSource, UserDocument.class);
            TableUtils.createTable(connectionSource, Industry.class);
            TableUtils.createTable(connectionSource, JobAttribute.class);
            TableUtils.createTable(connectionSource, JobAttributeValue.class);
            TableUtils.createTable(connectionSource, Shift.class);
            TableUtils.createTable(connectionSource, ShiftCalendar.class);
            TableUtils.createTable(connectionSource, InterviewDocument.class);
            createLinkTables(database);
            createTrigger(database);
            setupDefaults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Join tables that ORMLite does not map: CategoryItemLinks pairs categories with items and
     * JobAttributeLinks pairs attribute values with items. Their composite primary keys reject a
     * duplicate pair.
     */
    private void createLinkTables(SQLiteDatabase database) {
    	database.execSQL(" create table CategoryItemLinks ( " +
    					 "  categoryId int, " +
    					 "  itemId int, " +
    					 "  primary key (categoryId, itemId)" +
    					 ")");

    	database.execSQL(" create table JobAttributeLinks ( " +
    					 "  attributeValueId int, " +
    					 "  itemId int, " +
    					 "  primary key (attributeValueId, itemId)" +
    					 ")");
	}

	/**
	 * Creates an FTS3 table over title and body whose docid equals the item id, plus three
	 * triggers that keep it in step with Items.
	 */
	private void createTrigger(SQLiteDatabase database) {
    	database.execSQL("CREATE VIRTUAL TABLE ItemsIndex using fts3(title, body)");
    	// An item is indexed only if a link row joining it to a VACANCY category exists at the
    	// moment of insert, so the link must be written before the item for it to appear in
    	// search.
    	database.execSQL("CREATE TRIGGER itemCreateTrigger after insert on Items \n" +
    			"when exists (select 1 from Categories c, CategoryItemLinks cil where c.id = cil.categoryId and cil.itemId = new.id and dataType = 'VACANCY')" + 
    			"\nbegin\n" +
    			"insert into ItemsIndex (docid, title, body) values (new.id, new.title, new.body);\n" +
    			"end;");
    	// Rewrites the index row of a vacancy item; if the item was never indexed, the UPDATE
    	// matches nothing and no row is added.
    	database.execSQL("CREATE TRIGGER itemUpdateTrigger after update on Items \n" +
    			"when exists (select 1 from Categories c, CategoryItemLinks cil where c.id = cil.categoryId and cil.itemId = new.id and dataType = 'VACANCY')" + 
    			"\nbegin\n" +
    			"update ItemsIndex set title = new.title, body = new.body where docid = new.id;\n" +
    			"end;");
    	// Runs without a condition, since deleting a docid that is not in the index has no effect.
    	database.execSQL("CREATE TRIGGER itemDeleteTrigger after delete on Items \n" +
    			"begin\n" +
    			"delete from ItemsIndex where docid = old.id;\n" +
    			"end;");
	}
    
    /**
     * Returns the ids of indexed items whose title or body has a token starting with searchWord:
     * "nurs" becomes the pattern nurs*, which matches nurse and nursing. Returns an empty set when
     * nothing matches.
     */
    public Set<Integer> searchVacancies(String searchWord) {
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    	qb.setTables("ItemsIndex");
    	// prefix match on the full-text index of vacancies
    	String matchSql = "select docid from ItemsIndex where ItemsIndex match ?";
		Cursor cursor = getReadableDatabase().rawQuery(matchSql, new String[]{searchWord + "*"});
		Set<Integer> ids = new HashSet<Integer>();
		if (cursor.moveToFirst()) {
			// isAfterLast ends the loop once moveToNext has passed the last row.
			while (!cursor.isAfterLast()) {
				ids.add(cursor.getInt(0));	
				cursor.moveToNext();
			}
		}
		cursor.close();
		return ids;
	}

	/**
	 * Seeds Settings row 1 with first run on, initial data not loaded, minimum salary 0, maximum
	 * distance Integer.MAX_VALUE and an hourly update interval. It then creates user 1 with
	 * availability "1" and the config row. It is called from onCreate after all tables exist.
	 */
	private void setupDefaults() throws SQLException {
        Settings s = new Settings();
        s.setId(SETTINGS_ID);
        s.setFirstRun(true);
        s.setInitialDataLoaded(false);
        s.setJobTypeFilter(15);
        s.setMinSalary(0);
        s.setMaxDistance(Integer.MAX_VALUE);
        
        s.setUpdateInterval(UpdateInterval.HOURLY);
        // The interval's delay is added to the current epoch milliseconds, so the first update
        // falls due one interval after the database is created.
        s.setNextUpdate(new Date(System.currentTimeMillis() + s.getUpdateInterval().getDelay()));
        getSettingsDao().create(s);
        
        User user = new User(USER_ID);
        user.setAvailability("1");
        getUserDao().create(user);
        
        setupApplicationConfig();
    }

	/**
	 * Creates config row 1 with its rate reminder rateRemindPeriod milliseconds from now; a period
	 * of 86400000 puts it one day ahead.
	 */
	private void setupApplicationConfig() throws SQLException {
		ApplicationConfig config = new ApplicationConfig();
        config.setId(1);
        Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MILLISECOND, rateRemindPeriod);
		config.setRateRemind(calendar.getTime());
		getApplicationConfigDao().create(config);
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
    
    /**
     * Clears Items and Categories with raw DELETE statements, and itemDeleteTrigger removes each
     * item's index row as it goes. The join tables and every other table keep their rows.
     */
    public void deleteAll() {
    	try {
	        getItemDao().updateRaw("delete from Items");
	        getCategoryDao().updateRaw("delete from Categories");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Creates the DAO on the first call and caches it; SQLException propagates to the caller.
     */
    public Dao<Item, Integer> getItemDao() throws SQLException {
        if (itemDao == null) {
            itemDao = getDao(Item.class);
        }
        return itemDao;
    }
    
    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }
    
    public Dao<Settings, Integer> getSettingsDao() throws SQLException {
        if (settingsDao == null) {
            settingsDao = getDao(Settings.class);
        }
        return settingsDao;
    }
    
    
    public Dao<Agency, Integer> getAgencyDao() throws SQLException {
        if (agencyDao == null) {
        	agencyDao = getDao(Agency.class);
        }
        return agencyDao;
    }
    
    /**
     * ORMLite's queryForId returns null when no agency has this id.
     */
    public Agency getAgency(int id) {
    	try {
			return getAgencyDao().queryForId(id);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
        	userDao = getDao(User.class);
        }
        return userDao;
    }
    
	/**
	 * Writes the mapped columns of the row with this user's id; nothing is inserted if that row
	 * does not exist.
	 */
	public void updateUser(User user) {
		try {
			getUserDao().update(user);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Reads the fixed row created in setupDefaults, or null if that row has been removed.
	 */
	public User getUser() {
		try {	
			return getUserDao().queryForId(USER_ID);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
	
	public Settings getSettings() {
		try {	
			return getSettingsDao().queryForId(SETTINGS_ID);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Updates the settings row matching the object's id, normally row 1.
	 */
	public void updateSettings(Settings settings) {
		try {
			getSettingsDao().update(settings);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }

	}

	/**
	 * Same lazy cache as the earlier getters, but SQLException is rethrown unchecked, so callers
	 * need no checked handling.
	 */
	public Dao<JobApplication, Integer> getJobApplicationDao() {
		try {
			if (jobApplicationDao == null) {
	        	jobApplicationDao = getDao(JobApplication.class);
		    }
		    return jobApplicationDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<CV, Integer> getCvDao() {
		try {
			if (cvDao == null) {
				cvDao = getDao(CV.class);
		    }
		    return cvDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<UserDocument, Integer> getUserDocumentDao() {
		try {
			if (userDocumentDao == null) {
				userDocumentDao = getDao(UserDocument.class);
		    }
		    return userDocumentDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
	
	public Dao<Rate, Integer> getRatesDao() {
		try {
			if (ratesDao == null) {
				ratesDao = getDao(Rate.class);
		    }
		    return ratesDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<Industry, Integer> getIndustryDao() {
		try {
			if (industryDao == null) {
				industryDao = getDao(Industry.class);
		    }
		    return industryDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<JobAttribute, Integer> getJobAttributeDao() {
		try {
			if (jobAttributeDao == null) {
				jobAttributeDao = getDao(JobAttribute.class);
		    }
		    return jobAttributeDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<JobAttributeValue, Integer> getJobAttributeValueDao() {
		try {
			if (jobAttributeValueDao == null) {
				jobAttributeValueDao = getDao(JobAttributeValue.class);
		    }
		    return jobAttributeValueDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<Shift, Integer> getShiftsDao() {
		try {
			if (shiftsDao == null) {
				shiftsDao = getDao(Shift.class);
		    }
		    return shiftsDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	public Dao<ShiftCalendar, Integer> getShiftCalendarDao() {
		try {
			if (shiftCalendarDao == null) {
				shiftCalendarDao = getDao(ShiftCalendar.class);
		    }
		    return shiftCalendarDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
	
	public Dao<ApplicationConfig, Integer> getApplicationConfigDao() {
		try {
			if (applicationConfigDao == null) {
				applicationConfigDao = getDao(ApplicationConfig.class);
		    }
		    return applicationConfigDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}
	
	public Dao<InterviewDocument, Integer> getInterviewDao() {
		try {
			if (interviewDao == null) {
				interviewDao = getDao(InterviewDocument.class);
		    }
		    return interviewDao;
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Id 1 is the row created in setupApplicationConfig.
	 */
	public ApplicationConfig getApplicationConfig() {
		try {	
			return getApplicationConfigDao().queryForId(1);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Updates the existing row by id and never inserts one.
	 */
	public void saveApplicationConfig(ApplicationConfig config) {
		try {
			getApplicationConfigDao().update(config);
		} catch (SQLException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * For vacancies, news and about pages in turn, sets one column on every settings row to the
	 * earlier of the current local time, formatted as text with milliseconds, and the newest Item
	 * date among items whose category has that data type. If the newest vacancy is dated next
	 * week, the current time is stored, so the value never lies in the future. SQLite's
	 * multi-argument min returns NULL when any argument is NULL, so a type with no items sets its
	 * column to NULL.
	 */
	public void saveLastUpdateTimes() {
		getWritableDatabase().execSQL(
				"update settings set JobsUpdate = " +
				"(select min(strftime(\"%Y-%m-%d %H:%M:%f\", " +
				"datetime('now', 'localtime')), max(date)) from Items " +
				"where category_id in " +
				"(select internalid from categories where datatype = ?))",
				new Object[]{Category.DataType.VACANCY});
		
		getWritableDatabase().execSQL(
				"update settings set NewsUpdate = " +
				"(select min(strftime(\"%Y-%m-%d %H:%M:%f\", " +
				"datetime('now', 'localtime')), max(date)) from Items " +
				"where category_id in " +
				"(select internalid from categories where datatype = ?))",
				new Object[]{Category.DataType.NEWS});
		
		getWritableDatabase().execSQL(
				"update settings set AboutUpdate = " +
				"(select min(strftime(\"%Y-%m-%d %H:%M:%f\", " +
				"datetime('now', 'localtime')), max(date)) from Items " +
				"where category_id in " +
				"(select internalid from categories where datatype = ?))",
				new Object[]{Category.DataType.ABOUT});
	}
}
