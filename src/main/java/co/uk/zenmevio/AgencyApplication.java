/*
 * Sets up the app's shared state at launch and then writes data arriving on the system bus into
 * the local database. onCreate opens the ORMLite helper and loads colors, countries and bundled
 * assets, which yields the GUI profile and update service. It then loads settings, sounds and
 * rates, and registers this object on SystemBus last. onEvent sends each event type to a handler
 * that upserts, replaces or deletes rows for categories, items, links, CVs, documents, rates, the
 * agency and interview documents. It also moves the update service between runs. One handler
 * downloads interview files and turns them into entries in the platform calendar provider.
 */
package co.uk.zenmevio;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import co.uk.zenmevio.bus.AgencyEvent;
import co.uk.zenmevio.bus.AllDataLoadEvent;
import co.uk.zenmevio.bus.CVEvent;
import co.uk.zenmevio.bus.IndustriesUpdateEvent;
import co.uk.zenmevio.bus.InterviewDocumentEvent;
import co.uk.zenmevio.bus.JobApplicationEvent;
import co.uk.zenmevio.bus.JobAttributesUpdateEvent;
import co.uk.zenmevio.bus.JobStatusesUpdatedEvent;
import co.uk.zenmevio.bus.RatesUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.bus.SystemEventListener;
import co.uk.zenmevio.bus.UpdateDateEvent;
import co.uk.zenmevio.bus.UpdateServiceEvent;
import co.uk.zenmevio.bus.UserDocumentEvent;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.CVDBHelper;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.db.JobApplicationDBHelper;
import co.uk.zenmevio.db.JobAttributeDBHelper;
import co.uk.zenmevio.db.UserDocumentsDBHelper;
import co.uk.zenmevio.io.AssetAccess;
import co.uk.zenmevio.io.BundledAssetAccess;
import co.uk.zenmevio.io.FacebookProxy;
import co.uk.zenmevio.io.Utils;
import co.uk.zenmevio.io.net.AgencyService;
import co.uk.zenmevio.io.net.ResponseParser;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.CV;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.CategoryItemLink;
import co.uk.zenmevio.model.Colors;
import co.uk.zenmevio.model.Countries;
import co.uk.zenmevio.model.Currencies;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.JobAttributeLink;
import co.uk.zenmevio.model.Rate;
import co.uk.zenmevio.model.RatesStorage;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.model.UserDocument;
import co.uk.zenmevio.ui.ResourceLoader;

import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY"
)
public class AgencyApplication extends Application implements SystemEventListener {
    /**
     * Taken from OpenHelperManager in onCreate and shared by every handler below, so it must be
     * set before the bus listener is registered.
     */
    private DBHelper dbHelper;

    private Colors colors;
    private Countries countries;
    private AssetAccess assetAccess;
    /**
     * Key order is the order keys came out of the descriptor's enumeration; currentTheme starts as
     * the first key, and each value is passed to BundledAssetAccess and returned by
     * getCurrentThemeName.
     */
    private Map<String, String> themes = new LinkedHashMap<String, String>();
    /**
     * Stays null when no theme descriptor asset exists, in which case getCurrentThemeName returns
     * null.
     */
    private String currentTheme;
    private GuiProfile guiProfile;

    /**
     * Null until initUpdateService runs; processUpdateServiceEvent dereferences it, so update
     * events need one of the asset branches in initAssets to have succeeded.
     */
    private UpdateService updateService;

    /**
     * Holds the RatesStorage instance filled from the database at startup; processRateUpdate
     * refreshes the instance through getInstance again.
     */
    private RatesStorage ratesStorage;

    private  Sounds sounds;

    private FacebookProxy facebookProxy = new FacebookProxy();


    /**
     * ACRA.init runs before everything else so that the RuntimeExceptions the init steps below may
     * throw are reported. Each step depends on the one before: initSettings reads guiProfile, set
     * by initAssets, and sounds.setup reads the settings just saved.
     */
    @Override
    public void onCreate() {
        ACRA.init(this);
        super.onCreate();
        dbHelper = OpenHelperManager.getHelper(this, DBHelper.class);

        sounds = Sounds.init(AgencyApplication.this);
        initColors();
        initCountries();
        initAssets();
        // If neither the theme descriptor nor the agency JSON is bundled, guiProfile is still null
        // here and the agency lookup in initSettings throws NullPointerException.
        initSettings();
        sounds.setup(dbHelper.getSettings().isSoundsEnabled());
        initRates();
        // Registered last, so no bus event reaches onEvent before the database, profile, settings
        // and rates are loaded.
        SystemBus.getInstance().registerListener(this);
    }

    /**
     * Builds the AgencyService from the current profile's agency uid, so it must run after
     * initGuiProfile; initAssets calls it right after loading the profile.
     */
    public void initUpdateService()  {
        updateService = UpdateService.getInstance(getAgencyService());
    }

    /**
     * Returns a new AgencyService on every call, addressed by the agency uid and the serviceUrl
     * string resource; processInterviewEvents creates one per document it downloads.
     */
    private AgencyService getAgencyService() {
        return new AgencyService(guiProfile.getAgency().getUid(), getString(R.string.serviceUrl));
    }

    /**
     * Copies every persisted Rate into the RatesStorage cache so lookups match the database from
     * launch; a SQLException is rethrown unchecked and aborts onCreate.
     */
    private void initRates() {
        try {
            ratesStorage = RatesStorage.getInstance();
            List<Rate> rates = dbHelper.getRatesDao().queryForAll();

            ratesStorage.refresh(rates);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void initUserSettings() {
        User user = dbHelper.getUser();
        user.signOff();
        dbHelper.updateUser(user);
    }

    /**
     * Keeps the stored minimum salary at or above the agency's minimum hour rate; the int cast
     * drops any fraction, so a rate of 7.5 with a stored 5 saves 7.
     */
    private void initSettings() {
        Settings settings = dbHelper.getSettings();
        if (settings.getMinSalary() < guiProfile.getAgency().getMinHourRate()) {
            settings.setMinSalary((int) guiProfile.getAgency().getMinHourRate());
        }

        // A device id is computed only once. The source is the telephony device id, then
        // ANDROID_ID if that is null, then a random UUID if both are null; only the MD5 hex of it
        // is saved.
        if (settings.getDeviceId() == null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, androidId;
            tmDevice = tm.getDeviceId();
            androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            String deviceId = tmDevice;
            if (deviceId == null) {
                deviceId = androidId;
            }

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
            // Store an MD5 hash of the device identifier
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();

                // The digest is taken over the UTF-8 bytes, so the same identifier always yields
                // the same 16-byte hash.
                byte[] buffer = md.digest(deviceId.getBytes("UTF-8"));

                StringBuffer hexString = new StringBuffer();

                for (byte aBuffer : buffer) {
                    // Masking with 0xFF turns a negative byte into 0..255 before hex conversion.
                    // toHexString adds no leading zero, so byte 0x0A appends "a" and the stored
                    // string can be shorter than 32 characters.
                    String hex = Integer.toHexString(0xFF & aBuffer);
                    hexString.append(hex);

                }
                settings.setDeviceId(hexString.toString());

            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        // Settings are written back on every start, whether or not the salary or device id
        // changed.
        dbHelper.updateSettings(settings);
    }

    /**
     * Loads the colors and currencies data; an I/O or JSON syntax failure becomes a
     * RuntimeException, which stops application start-up.
     */
    private void initColors() {
        try {
            colors = Colors.init(this);
            Currencies.init(this);

        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (JsonSyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same pattern as initColors for the countries data; Currencies.init is called here as well.
     */
    private void initCountries() {
        try {
            countries = Countries.init(this);
            Currencies.init(this);

        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (JsonSyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the agency JSON through the current assetAccess, then clears ResourceLoader's cache
     * so resources from an earlier profile are not served. It then passes an AgencyEvent with
     * update false to processAgency, which creates the agency row if missing and leaves an
     * existing matching row unchanged.
     */
    public void initGuiProfile() {
        try {
            this.guiProfile = GuiProfile.buildFromJson(Utils.readContent(assetAccess.openAsset(this, getString(R.string.agencyJson))));

            ResourceLoader.clearCache();
            AgencyEvent agencyEvent = new AgencyEvent(new Agency(guiProfile.getAgency().getUid()), false);
            processAgency(agencyEvent);
        } catch (JsonSyntaxException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A bundled theme descriptor takes precedence over a plain agency JSON. With the descriptor,
     * the first theme's asset access is used. With neither asset, assetAccess, guiProfile and
     * updateService all stay null.
     */
    private void initAssets() {
        try {
            Set<String> assetList = new HashSet<String>(Arrays.asList(getAssets().list("")));
            if (assetList.contains(getString(R.string.themeDescriptor))){
                loadThemes();
                assetAccess = new BundledAssetAccess(themes.get(currentTheme));
                initGuiProfile();
                initUpdateService();
            } else if (assetList.contains(getString(R.string.agencyJson))) {
                assetAccess = new BundledAssetAccess();

                initGuiProfile();
                initUpdateService();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills themes from a properties-format descriptor and selects its first key; an empty
     * descriptor makes iterator().next() throw NoSuchElementException.
     */
    private void loadThemes() {
        Properties props = new Properties();
        try {
            InputStream descriptor = getAssets().open(getString(R.string.themeDescriptor));
            try {
                props.load(descriptor);
            } finally {
                // Closing in finally releases the asset stream even when props.load fails.
                descriptor.close();
            }
            Enumeration enumeration = props.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                themes.put(key, props.getProperty(key));
            }
            currentTheme = themes.keySet().iterator().next();
        } catch (IOException e) {
            throw new RuntimeException("Failed to load themes descriptor", e);
        }
    }


    public AssetAccess getAssetAccess() {
        return assetAccess;
    }

    public void setAssetAccess(AssetAccess assetAccess) {
        this.assetAccess = assetAccess;
    }

    public Map<String, String> getThemes() {
        return themes;
    }

    public boolean hasThemes() {
        // True only after loadThemes has put at least one entry into themes, which happens only
        // when the descriptor asset exists.
        return !themes.isEmpty();
    }

    /**
     * Switches assetAccess to the chosen theme and reparses the profile. Unlike initGuiProfile, it
     * does not pass the agency to processAgency and does not rebuild the update service. A key not
     * in themes passes null to BundledAssetAccess.
     */
    public void setCurrentThemeAndReload(String currentTheme) {
        this.currentTheme = currentTheme;
        assetAccess = new BundledAssetAccess(themes.get(currentTheme));
        try {
            guiProfile = GuiProfile.buildFromJson(Utils.readContent(assetAccess.openAsset(this,
                    getString(R.string.agencyJson))));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ResourceLoader.clearCache();
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public String getCurrentThemeName(){
        return themes.get(currentTheme);
    }

    /**
     * Reloads the profile lazily when the asset access reports it is outdated; refresh comes after
     * initGuiProfile, so the reload reads the old assets' state first and then marks them current.
     */
    public GuiProfile getGuiProfile() {
        if (assetAccess.isOutdated()) {
            initGuiProfile();
            assetAccess.refresh();
        }
        return guiProfile;
    }

    /**
     * Synchronized on the application instance, so handlers called from different threads run one
     * at a time against the database. Only AgencyEvent returns true; every other event, handled or
     * not, returns false.
     */
    @Override
    public synchronized boolean onEvent(SystemEvent event) {
        if (event instanceof AgencyEvent) {
            processAgency((AgencyEvent) event);

            return true;
        } else if (event instanceof JobApplicationEvent) {
            processJobApplication((JobApplicationEvent) event);

        } else if (event instanceof RatesUpdateEvent) {
            processRateUpdate((RatesUpdateEvent) event);

        } else if (event instanceof CVEvent) {
            processCVEvent((CVEvent) event);

        } else if (event instanceof UpdateServiceEvent) {
            processUpdateServiceEvent((UpdateServiceEvent) event);

        } else if (event instanceof IndustriesUpdateEvent) {
            processIndustries((IndustriesUpdateEvent) event);
        } else if (event instanceof JobAttributesUpdateEvent) {
            processJobAttributes((JobAttributesUpdateEvent) event);
        } else if (event instanceof UserDocumentEvent) {
            processUserDocumentEvent((UserDocumentEvent) event);
        } else if (event instanceof InterviewDocumentEvent) {
            processInterviewDocument((InterviewDocumentEvent) event);
        } else if (event instanceof AllDataLoadEvent) {
            processInitialDataLoad((AllDataLoadEvent) event);
        } else if (event instanceof UpdateDateEvent) {
                // Handled inline: the event's date becomes the settings' last data update time and
                // is saved at once.
                Settings settings = dbHelper.getSettings();
                settings.setLastDataUpdate(((UpdateDateEvent) event).getUpdateDate());
                dbHelper.updateSettings(settings);
        } else if(event instanceof JobStatusesUpdatedEvent) {
            processInterviewEvents((JobStatusesUpdatedEvent) event);
        }
        return false;

    }

    private void processInitialDataLoadNew(final AllDataLoadEvent loadEvent) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        DatabaseUtils.InsertHelper catsInsHelper = new DatabaseUtils.InsertHelper(db, "Categories");
        ContentValues cv = new ContentValues();

        for (Category category: loadEvent.getCategories()) {
            if (!category.isDeleted()){
                catsInsHelper.prepareForInsert();
                cv.put("id", category.getId());
                cv.put("title", category.getTitle());
                cv.put("dataType", category.getDataType().name());
                cv.put("industryId", category.getIndustryId());
                cv.put("hidden", false);
                catsInsHelper.insert(cv);
                cv.clear();
            }
        }

        for (Category category: loadEvent.getCategories()) {
            if (category.isDeleted()){
                db.execSQL("delete from Categories where id = ?", new Object[] {category.getId()});
                db.execSQL("delete from CategoryItemLinks where categoryId = ?", new Object[] {category.getId()});
            }
        }

        DatabaseUtils.InsertHelper catItemInsHelper = new DatabaseUtils.InsertHelper(db, "CategoryItemLinks");
        for (CategoryItemLink link: loadEvent.getCategoryItemLinks()) {
            catItemInsHelper.prepareForInsert();
            cv.put("categoryId", link.getCategoryId());
            cv.put("itemId", link.getItemId());
            catItemInsHelper.insert(cv);
            cv.clear();
        }

        Collection<Item> items = loadEvent.getItems();
        final SimpleDateFormat SQLFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        DatabaseUtils.InsertHelper itemsInsHelper = new DatabaseUtils.InsertHelper(db, "Items");
        cv = new ContentValues();
        for (Item item : items) {
            if (!item.isDeleted()) {
                itemsInsHelper.prepareForInsert();
                cv.put("id", item.getId());
                cv.put("jobType", item.getJobType());
                cv.put("date", SQLFORMAT.format(item.getDate()));
                if (item.getTitle() != null) cv.put("title", item.getTitle());
                if (item.getHeadline() != null) cv.put("headline", item.getHeadline());
                if (item.getBody() != null) cv.put("body", item.getBody());
                cv.put("minSalary", item.getMinSalary());
                cv.put("maxSalary", item.getMaxSalary());
                if (item.getSalaryType() != null) cv.put("salaryType", item.getSalaryType().name());
                if (item.getSalaryCurrency() != null) cv.put("salaryCurrency", item.getSalaryCurrency());
                if (item.getCountry() != null) cv.put("country", item.getCountry());
                cv.put("expiresAt", item.getExpiresAt());
                itemsInsHelper.insert(cv);
                cv.clear();
            }
        }

        for (Item item: loadEvent.getItems()) {
            if (item.isDeleted()){
                db.execSQL("delete from Items where id = ?", new Object[] {item.getId()});
                db.execSQL("delete from CategoryItemLinks where itemId = ?", new Object[] {item.getId()});
            }
        }

        DatabaseUtils.InsertHelper jobAttributeLinkInsHelper = new DatabaseUtils.InsertHelper(db, "JobAttributeLinks");
        for (JobAttributeLink link: loadEvent.getJobAttributeLinks()) {
            jobAttributeLinkInsHelper.prepareForInsert();
            cv.put("attributeValueId", link.getAttributeValueId());
            cv.put("itemId", link.getItemId());
            jobAttributeLinkInsHelper.insert(cv);
            cv.clear();
        }
    }

    /**
     * Applies a full data load in a fixed order. First it upserts live categories, then removes
     * deleted categories with their item links, then adds category-item links. Items follow the
     * same steps, then job attribute links are added. Any failure, including SQLException, is
     * rethrown unchecked.
     */
    private void processInitialDataLoad(final AllDataLoadEvent loadEvent) {
        try {
            final Dao<Category, Integer> categoryDao = dbHelper.getCategoryDao();
            // ORMLite runs the callable as one batch, on Android inside a single transaction, so
            // all category upserts are committed together instead of one by one.
            categoryDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    for (Category category: loadEvent.getCategories()) {
                        if (!category.isDeleted()){
                            categoryDao.createOrUpdate(category);
                        }
                    }
                    return null;
                }
            });

            // Deletions run after the batch; links for a deleted category are cleared with raw SQL
            // on the same database.
            for (Category category: loadEvent.getCategories()) {
                if (category.isDeleted()){
                    dbHelper.getCategoryDao().deleteById(category.getId());
                    dbHelper.getWritableDatabase().execSQL("delete from CategoryItemLinks where categoryId = ?", new Object[] {category.getId()});
                }
            }

            for (CategoryItemLink link: loadEvent.getCategoryItemLinks()) {
                // "insert or ignore" skips a row that would violate a table constraint instead of
                // failing the whole load.
                dbHelper.getWritableDatabase().execSQL("insert or ignore into CategoryItemLinks (categoryId, itemId) values (?, ?)",
                        new Object[] {link.getCategoryId(), link.getItemId()});
            }

            final Dao<Item, Integer> itemDao = dbHelper.getItemDao();
            // Same batched upsert as for categories, applied to items not flagged deleted.
            itemDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Item item : loadEvent.getItems()) {
                        if (!item.isDeleted()) {
                            itemDao.createOrUpdate(item);
                        }
                    }
                    return null;
                }
            });

            for (Item item: loadEvent.getItems()) {
                if (item.isDeleted()){
                    dbHelper.getItemDao().deleteById(item.getId());
                    // Removing an item also clears every CategoryItemLinks row that points to it.
                    dbHelper.getWritableDatabase().execSQL("delete from CategoryItemLinks where itemId = ?", new Object[] {item.getId()});
                }
            }

            for (JobAttributeLink link: loadEvent.getJobAttributeLinks()) {
                // Attribute links are added last, with the same ignore-on-conflict insert as
                // category links.
                dbHelper.getWritableDatabase().execSQL("insert or ignore into JobAttributeLinks (attributeValueId, itemId) values (?, ?)",
                        new Object[] {link.getAttributeValueId(), link.getItemId()});
            }

        } catch (Exception e) {

            throw new RuntimeException(e);
        }

    }

    /**
     * createIfNotExists leaves an industry already stored under the same id as it is, so changed
     * fields of an existing industry are not written.
     */
    private void processIndustries(IndustriesUpdateEvent event) {
        try {
            for(Industry industry: event.getIndustries()) {
                dbHelper.getIndustryDao().createIfNotExists(industry);
            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * INIT runs an update with the current settings. FINISHED sets the next update to now plus the
     * interval delay: a delay of 3,600,000 ms gives a time one hour ahead. It saves that and
     * schedules the next run with the same delay. Other event types do nothing.
     */
    private void processUpdateServiceEvent(UpdateServiceEvent event) {
        switch(event.getType()){
            case INIT:
                updateService.performUpdate(dbHelper.getSettings());
            break;
            case FINISHED:
                Settings settings = dbHelper.getSettings();
                settings.setNextUpdate(new Date(System.currentTimeMillis() + settings.getUpdateInterval().getDelay()));
                dbHelper.updateSettings(settings);
                updateService.schedule(settings.getUpdateInterval().getDelay());
            break;
        }
    }

    /**
     * A delete event removes the listed CVs through CVDBHelper. Otherwise a snapshot first deletes
     * every stored CV, so the list becomes the full set, and a non-snapshot only adds the listed
     * CVs.
     */
    private void processCVEvent(CVEvent event) {
        try {
            List<CV> cvList = event.getCvs();

            if (event.isDelete()) {
                new CVDBHelper(dbHelper).delete(cvList);
            } else {
                if (event.isSnapshot()) {
                    List<CV> cvs = dbHelper.getCvDao().queryForAll();
                    dbHelper.getCvDao().delete(cvs);
                }
                for (CV cv : cvList) {
                    dbHelper.getCvDao().create(cv);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Follows the same delete, snapshot and create rules as processCVEvent, for user documents.
     */
    private void processUserDocumentEvent(UserDocumentEvent event) {
        try {
            List<UserDocument> documents = event.getDocuments();

            if (event.isDelete()) {
                new UserDocumentsDBHelper(dbHelper).delete(documents);
            } else {
                if (event.isSnapshot()) {
                    List<UserDocument> userDocuments = dbHelper.getUserDocumentDao().queryForAll();
                    dbHelper.getUserDocumentDao().delete(userDocuments);
                }
                for (UserDocument document : documents) {
                    dbHelper.getUserDocumentDao().create(document);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Replaces all stored rates with the event's list, then refreshes the in-memory storage with
     * the same list so cache and database agree.
     */
    private void processRateUpdate(RatesUpdateEvent event) {
        try {
            List<Rate> rates = event.getRates();
            Dao<Rate, Integer> ratesDao = dbHelper.getRatesDao();
            List<Rate> oldRates = ratesDao.queryForAll();
            for (Rate oldRate : oldRates) {
                ratesDao.delete(oldRate);
            }

            for (Rate rate : rates) {
                ratesDao.create(rate);
            }

            RatesStorage.getInstance().refresh(rates);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void processJobApplication(JobApplicationEvent event) {
        try {
            JobApplication jobApplication = event.getJobApplication();
            new JobApplicationDBHelper(dbHelper).processJobApplication(jobApplication);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

     /**
      * Deletes every agency row whose id differs from the event's agency, leaving at most that
      * agency stored. If it already exists, it is updated only for update events, after copying
      * the profile's salary filter flag onto it. Otherwise it is created.
      */
     private void processAgency(AgencyEvent event) {
        try {
            List<Agency> agencies = dbHelper.getAgencyDao().queryForAll();
            boolean found = false;
            for (Agency agency: agencies) {
                if (agency.getAgencyId() == event.getAgency().getAgencyId()) {
                    found = true;
                } else {
                    dbHelper.getAgencyDao().delete(agency);
                }
            }
            if (found) {
                if (event.isUpdate()) {
                    event.getAgency().setSalaryFilterEnabled(guiProfile.getAgency().isSalaryFilterEnabled());
                    dbHelper.getAgencyDao().update(event.getAgency());
                }
            } else {
                dbHelper.getAgencyDao().create(event.getAgency());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Job attributes are written before their values, both through one JobAttributeDBHelper.
     */
    private void processJobAttributes(JobAttributesUpdateEvent event) {
        JobAttributeDBHelper jobAttributeDBHelper = new JobAttributeDBHelper(dbHelper);
        jobAttributeDBHelper.updateJobAttributes(event.getJobAttributes());
        jobAttributeDBHelper.updateJobAttributeValues(event.getJobAttributeValues());
    }

    private void itemToShortString(Item item) {
    }

    /**
     * Matches an existing row by both job application id and document id. On a match, the stored
     * internal id is copied onto the incoming document so update overwrites that row instead of
     * adding a second one.
     */
    private void processInterviewDocument(final InterviewDocumentEvent event) {
        try {
            QueryBuilder<InterviewDocument, Integer> queryBuilder = dbHelper.getInterviewDao().queryBuilder();
            queryBuilder.selectColumns().where().eq("jobApplicationId", event.getDocument().getJobApplicationId())
                    .and().eq("id", event.getDocument().getId());

            List<InterviewDocument> exists = dbHelper.getInterviewDao().query(queryBuilder.prepare());
            if (exists.isEmpty()) {
                dbHelper.getInterviewDao().create(event.getDocument());
            } else {
                InterviewDocument document = event.getDocument();
                document.setInternalId(exists.get(0).getInternalId());
                dbHelper.getInterviewDao().update(document);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Picks the calendar provider authority by SDK level, with 7 and below using the old one, and
     * takes the first calendar id, or -1 if there is none. Each unprocessed interview document
     * with an .icx name whose file is not yet in the app's files directory is then downloaded. On
     * completion, the file is turned into a one-hour calendar event.
     */
    private void processInterviewEvents(final JobStatusesUpdatedEvent statusUpdateEvent) {
        try {
            String calendarAuthority;
            String eventsUri;
            String calendarsUri;
            int calendarID = -1;
            String[] mCalProjection = new String[]{"_id"};

            if (Build.VERSION.SDK_INT <= 7) {
                calendarAuthority = getString(R.string.oldCalendarUri);
            } else {
                calendarAuthority = getString(R.string.newCalendarUri);
            }

            eventsUri = String.format("content://%s/events", calendarAuthority);
            calendarsUri = String.format("content://%s/calendars", calendarAuthority);
            final Cursor cursor = getContentResolver().query(Uri.parse(calendarsUri), mCalProjection, null, null, null);

            // The loop copies every calendar id into the array, but only the first element is used
            // below.
            if (cursor != null && cursor.moveToFirst()) {
                int[] calendarIds = new int[cursor.getCount()];
                for (int i = 0; i<calendarIds.length;i++) {
                    calendarIds[i] = cursor.getInt(0);
                    cursor.moveToNext();
                }
                cursor.close();

                if (calendarIds.length > 0) {
                    calendarID = calendarIds[0];
                }
            } else if (cursor != null) {
                cursor.close();
            }

            QueryBuilder<InterviewDocument, Integer> queryBuilder = dbHelper.getInterviewDao().queryBuilder();
            PreparedQuery<InterviewDocument> preparedQuery = queryBuilder.where().eq("processed", false).and().like("fileName", "%.icx").prepare();
            List<InterviewDocument> toProcess = dbHelper.getInterviewDao().query(preparedQuery);
            for (final InterviewDocument document : toProcess) {
                // Documents whose file already exists are skipped and are not marked processed in
                // this pass.
                final File file = new File(getFilesDir(), document.getFileName());
                if (!file.exists()) {
                    // Copied into a final local because the anonymous listener below can only
                    // capture final variables.
                    final int finalCalendarID = calendarID;
                    getAgencyService().downloadInterviewDoc(statusUpdateEvent.getGuid(), document.getId(), file, new ServiceListener() {
                        @Override
                        public void requestCompleted() {
                            try {
                                BufferedReader reader = new BufferedReader(new FileReader(file));
                                String line;
                                // Defaults to the current time when the file has no line starting
                                // with "Date"; every other line is concatenated into the event
                                // title without separators.
                                Date startDate = new Date();
                                StringBuilder description = new StringBuilder();
                                while((line = reader.readLine()) != null) {
                                    if (line.startsWith("Date")) {
                                        startDate = ResponseParser.parseDate(line, ResponseParser.NON_SLASHED_DATE_PATTERN);
                                    } else {
                                        description.append(line);
                                    }
                                }
                                reader.close();

                                Calendar startTime = Calendar.getInstance();
                                startTime.setTime(startDate);
                                ContentValues values = new ContentValues();
                                values.put("calendar_id", finalCalendarID);
                                values.put("title", description.toString());
                                values.put("description", "");
                                values.put("eventLocation", "");
                                values.put("allDay", 0);
                                values.put("eventStatus", 1);
                                values.put("dtstart", startTime.getTimeInMillis());

                                // The timezone columns are set only from API 14 up; below that the
                                // event carries no timezone columns.
                                if (Build.VERSION.SDK_INT >= 14) {
                                    values.put("eventTimezone", startTime.getTimeZone().getID());
                                    values.put("eventEndTimezone", startTime.getTimeZone().getID());
                                }

                                // End is the start plus 3600 * 1000 ms, so every event lasts
                                // exactly one hour; for example, a 09:00 start ends at 10:00.
                                values.put("dtend", (startTime.getTimeInMillis() + (3600 * 1000)));
                                values.put("hasAlarm", 1);

                                ContentResolver cr = getContentResolver();
                                try {
                                    cr.insert(Uri.parse(eventsUri), values);
                                } catch(IllegalArgumentException e) {
                                    // An insert rejected with IllegalArgumentException is logged
                                    // and shown as a toast instead of propagating out of the
                                    // callback.
                                    Log.w(this.getClass().getName(), "Failed to insert event", e);
                                    Toast.makeText(AgencyApplication.this, "No Application Available to save the calendar event:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void requestFailed(int httpCode, String error) {
                            // ignore
                        }

                        @Override
                        public void requestCancelled() {
                            // ignore
                        }
                    });

                    // The document is marked processed once the download request has been issued,
                    // before the listener reports any result.
                    document.setProcessed(true);
                    dbHelper.getInterviewDao().update(document);
                }
            }
            // The toast appears whenever the query returned unprocessed documents, including ones
            // skipped because their file already existed.
            if (!toProcess.isEmpty()) {
                Toast.makeText(this, "Interview details added to calendar", Toast.LENGTH_SHORT).show();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the single FacebookProxy created with this application object.
     */
    public FacebookProxy getFacebookProxy() {
        return facebookProxy;
    }
}
