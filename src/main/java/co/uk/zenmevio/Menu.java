package co.uk.zenmevio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import co.uk.zenmevio.bus.BadgeUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.bus.SystemEvent;
import co.uk.zenmevio.bus.UpdateServiceEvent;
import co.uk.zenmevio.config.Agency;
import co.uk.zenmevio.config.MainScreen;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.JobApplicationDBHelper;
import co.uk.zenmevio.io.net.ResponseContainer;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.ApplicationConfig;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.UpdateInterval;
import co.uk.zenmevio.model.User;
import co.uk.zenmevio.ui.CategoryViewType;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Menu extends SkinableActivity {

    private static final int[] BUTTONS_IDS = new int[]{R.id.menuButton1, R.id.menuButton2, R.id.menuButton3, R.id.menuButton4, R.id.menuButton5, R.id.menuButton6};
    private static final Map<MainScreen.Menu, Integer> DEFAULT_ORDER = new HashMap<MainScreen.Menu, Integer>();
    private AsyncTask runningTask;

    static {
        DEFAULT_ORDER.put(MainScreen.Menu.Jobs, 0);
        DEFAULT_ORDER.put(MainScreen.Menu.JobApplications, 1);
        DEFAULT_ORDER.put(MainScreen.Menu.Events, 2);
        DEFAULT_ORDER.put(MainScreen.Menu.Profile, 3);
        DEFAULT_ORDER.put(MainScreen.Menu.About, 4);
        DEFAULT_ORDER.put(MainScreen.Menu.CallUs, 5);
        DEFAULT_ORDER.put(MainScreen.Menu.Twitter, 5);
        DEFAULT_ORDER.put(MainScreen.Menu.Social, 5);
    }

    private Map<MainScreen.Menu, View.OnClickListener> buttonListeners = new HashMap<MainScreen.Menu, View.OnClickListener>();

    public Menu() {
        buttonListeners.put(MainScreen.Menu.Jobs, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();

                if (showDataNotLoadedToast()) {
                    Intent i = new Intent(Menu.this, Categories.class);
                    i.putExtra("viewType", CategoryViewType.VACANCIES_GROUPS.name());
                    i.putExtra("title", getCustomString(R.string.screenTitleCurrentVacancies));
                    startActivity(i);
                }
            }
        });

        buttonListeners.put(MainScreen.Menu.JobApplications, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();
                if (showDataNotLoadedToast()) {
                    User user = getDbHelper().getUser();
                    if (!user.isSignedIn()) {
                        createCustomDialog(true, getCustomString(R.string.msgApplyViewRegistrationRequired),
                                null, getCustomString(R.string.btnSignIn), getCustomString(R.string.btnCancel),
                                new SkinableActivity.ActiveButtonDialogListener() {

                                    @Override
                                    public void onClick(View view) {
                                        getDialog().dismiss();
                                        startActivity(new Intent(Menu.this, ProfileActivity.class));
                                    }
                                }).show();
                    } else {
                        if (new JobApplicationDBHelper(getDbHelper()).getJobApplicationsCount(user.getId()) == 0) {
                            showCustomDialog(getCustomString(R.string.msgHaveNoJobApplications));
                        } else {
                            Intent i = new Intent(view.getContext(), Categories.class);
                            i.putExtra("viewType", CategoryViewType.JOB_APPLICATIONS.name());
                            i.putExtra("title", getCustomString(R.string.screenTitleJobApplications));
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("id", -1);
                            params.put("type", Category.DataType.VACANCY.name());
                            i.putExtra("params", params);
                            startActivity(i);
                        }
                    }
                }
            }
        });

        buttonListeners.put(MainScreen.Menu.Events, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();
                if (showDataNotLoadedToast()) {
                    Intent i = new Intent(Menu.this, Categories.class);
                    i.putExtra("title", getCustomString(R.string.screenTitleNewsEventsOffers));
                    i.putExtra("viewType", CategoryViewType.NEWS_GROUPS.name());
                    startActivity(i);
                }
            }
        });

        buttonListeners.put(MainScreen.Menu.Profile, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();
                Intent intent = new Intent(Menu.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        buttonListeners.put(MainScreen.Menu.About, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();
                if (showDataNotLoadedToast()) {
                    Intent i = new Intent(Menu.this, Categories.class);
                    i.putExtra("viewType", CategoryViewType.ABOUT_GROUPS.name());
                    i.putExtra("title", getCustomString(R.string.screenTitleAboutContacts));
                    startActivity(i);
                }
            }
        });

        buttonListeners.put(MainScreen.Menu.CallUs, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + getGuiProfile().getAgency().getContactPhone()));
                startActivity(callIntent);
            }

        });

        buttonListeners.put(MainScreen.Menu.Twitter, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getGuiProfile().getMainScreen().getTwitterLink()));
                startActivity(twitterIntent);
            }
        });

        buttonListeners.put(MainScreen.Menu.Social, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu.this, SocialLinksActivity.class);
                startActivity(intent);
            }
        });
    }

    private boolean shouldPerformRefresh = true;

    private Integer[] badgeIds = new Integer[6];
    private Category.DataType[] badgeTypes = new Category.DataType[6];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initOnPreCreate() {
        if (getGuiProfile().getMainScreen().isUseFadeTransition()) {
            overridePendingTransition(R.anim.menu_fadein, R.anim.menu_fadeout);
        }
    }

    @Override
    protected boolean needHomeButton() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGetAllDataRunning()) {
            progressOn();
        } else {
            Settings settings = getDbHelper().getSettings();
            if (!settings.isInitialDataLoaded()) {
                shouldPerformRefresh = false;
                progressOn();
                performInitialLoad();
            } else { // If the registration flow was started, further processing stops here.
                if (checkAndHandleRegisterMode()) {
                    return;
                }

                (new BadgesUpdateTask()).execute();

                if (shouldPerformRefresh && settings.getUpdateInterval() != UpdateInterval.MANUAL) {
                    if (settings.getNextUpdate().getTime() < System.currentTimeMillis()) {
                        progressOn();
                        UpdateService.getInstance(getAgencyService()).performUpdate(settings);
                    } else {
                        progressOff();
                        UpdateService.getInstance(getAgencyService()).schedule(settings.getNextUpdate().getTime() - System.currentTimeMillis());
                        showRateDialog();
                    }
                    shouldPerformRefresh = false;
                } else {
                    progressOff();
                    showRateDialog();
                }
            }
        }
    }

    private boolean isGetAllDataRunning() {
        return runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING;
    }


    private void progressOff() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void progressOn() {
        refreshButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void createContentView(RelativeLayout container) {
        ViewGroup parent;
        MainScreen mainScreen = getGuiProfile().getMainScreen();
        if (getGuiProfile().getMainScreen().getRowCount() > 0) {
            parent = createGridMenu((ViewGroup) container.getParent());
        } else {
            parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.menu, null);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        container.addView(parent, params);

        if (parent instanceof ScrollView) {
            parent = (ViewGroup) parent.findViewById(R.id.menuRelativeLayout);
        }

        MainScreen.Menu[] menuOrder = mainScreen.getMenuOrder();
        for (int i = 0; i < BUTTONS_IDS.length && i < menuOrder.length; i++) {
            String normalImage = MessageFormat.format(mainScreen.getMenuButton().getNormal(), DEFAULT_ORDER.get(menuOrder[i]));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), loadBitmap(normalImage));
            int buttonId = BUTTONS_IDS[i];
            final ImageView imageButton = (ImageView) findViewById(buttonId);
            imageButton.setOnClickListener(buttonListeners.get(menuOrder[i]));
            final Drawable targetDrawable;
            String pressed = MessageFormat.format(mainScreen.getMenuButton().getPressed(), DEFAULT_ORDER.get(menuOrder[i]));
            if (imageExists(pressed)) {
                BitmapDrawable pressedDrawable = new BitmapDrawable(getResources(), loadBitmap(pressed));
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                stateListDrawable.addState(new int[]{}, bitmapDrawable);
                targetDrawable = stateListDrawable;
            } else {
                targetDrawable = bitmapDrawable;
            }
            imageButton.setImageDrawable(targetDrawable);
            badgeIds[i] = getBadgeId(menuOrder[i]);
            badgeTypes[i] = getBadgeType(menuOrder[i]);
            createBadge(i, parent, buttonId, mainScreen.getBadgeOffsets()[0], mainScreen.getBadgeOffsets()[1]);
        }
    }

    private Category.DataType getBadgeType(MainScreen.Menu menuItem) {
        Category.DataType type;
        switch (menuItem) {
            case Jobs:
                type = Category.DataType.VACANCY;
                break;
            case JobApplications:
                type = null;    //Badge for job applications is counted separately
                break;
            case Events:
                type = Category.DataType.NEWS;
                break;
            case About:
                type = Category.DataType.ABOUT;
                break;
            case Profile:
            case Twitter:
            case Social:
            case CallUs:
                type = null;
                break;
            default:
                throw new IllegalArgumentException("Unkown menu item:" + menuItem);
        }

        return type;
    }

    private Integer getBadgeId(MainScreen.Menu menuItem) {
        Integer badgeId;
        switch (menuItem) {
            case Jobs:
                badgeId = 149975041;
                break;
            case JobApplications:
                badgeId = 149975042;
                break;
            case Events:
                badgeId = 149975043;
                break;
            case Profile:
            case About:
            case Twitter:
            case Social:
            case CallUs:
                badgeId = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown menu item:" + menuItem);

        }

        return badgeId;
    }

    @Override
    protected void setupBottom(ViewGroup bottomContainer) {
        super.setupBottom(bottomContainer);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sounds.getInstance().playClick();
                progressOn();
                Settings settings = getDbHelper().getSettings();
                if (settings.isInitialDataLoaded()) {
                    UpdateService.getInstance(getAgencyService()).performUpdate(settings);
                } else {
                    performInitialLoad();
                }
            }
        });
        if (getGuiProfile().getUserGuideScreen().hasGuide()) {
            Button button = (Button) bottomContainer.findViewById(R.id.helpButton);
            getStylist().applyButtonStyle(button, getGuiProfile().getSmallNormalButton());
            setCustomText(bottomContainer, R.id.helpButton, R.string.btnHelp);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Menu.this, UserGuideActivity.class));
                }
            });
        }
    }

    private void createBadge(int i, ViewGroup parent, int buttonId, int x, int y) {
        Integer badgeId = badgeIds[i];
        if (badgeId != null) {
            TextView badge = new TextView(this);
            badge.setId(badgeId);
            badge.setVisibility(View.INVISIBLE);
            badge.setTextColor(Color.WHITE);
            badge.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            badge.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            badge.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_TOP, buttonId);
            p.addRule(RelativeLayout.ALIGN_RIGHT, buttonId);
            p.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, getResources().getDisplayMetrics());
            if (getResources().getBoolean(R.bool.applyVerticalBadgeOffset)) {
                p.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, getResources().getDisplayMetrics());
            }

            parent.addView(badge, p);
        }
    }

    private synchronized void updateBadge(int badgeId, int unread) {
        TextView badge = (TextView) findViewById(badgeId);

        if (unread > 0) {
            String countText = Integer.toString(unread);
            badge.setText(countText);

            Rect bounds = new Rect();
            TextPaint paint = badge.getPaint();
            paint.getTextBounds(countText, 0, countText.length(), bounds);
            badge.setBackgroundDrawable(new BitmapDrawable(getResources(), loadBitmap(getGuiProfile().getMainScreen().getBadgeImage())));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    private ViewGroup createGridMenu(ViewGroup baseScreenView) {
        RelativeLayout layout = new RelativeLayout(this);
        Bitmap bitmap = loadBitmap(MessageFormat.format(getGuiProfile().getMainScreen().getMenuButton().getNormal(), 1));
        int width = bitmap.getWidth();

        int screenWidth;
        if (baseScreenView.getLayoutParams().width > 0) {
            screenWidth = baseScreenView.getLayoutParams().width;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }

        int colCount = getGuiProfile().getMainScreen().getColCount();
        int spaceWidthTotal = screenWidth - colCount * width;
        int singleSpace = spaceWidthTotal / (colCount + 1);

        int topAnchor = -1;


        for (int r = 0; r < getGuiProfile().getMainScreen().getRowCount(); r++) {
            int rightAnchor = -1;
            for (int c = 0; c < colCount; c++) {
                int index = r * colCount + c;
                ImageView button = new ImageView(this);
                button.setClickable(true);
                button.setId(BUTTONS_IDS[index]);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = singleSpace;
                if (topAnchor != -1) {
                    lp.addRule(RelativeLayout.BELOW, topAnchor);
                }
                if (rightAnchor != -1) {
                    lp.addRule(RelativeLayout.RIGHT_OF, rightAnchor);
                }
                layout.addView(button, lp);
                rightAnchor = BUTTONS_IDS[index];
            }
            topAnchor = BUTTONS_IDS[r * colCount];
        }

        return layout;
    }

    private ViewGroup createTableGridMenu() {
        TableLayout layout = new TableLayout(this);

        for (int r = 0; r < getGuiProfile().getMainScreen().getRowCount(); r++) {
            TableRow row = new TableRow(this);
            layout.addView(row);
            LinearLayout linearLayout = new LinearLayout(this);
            row.addView(linearLayout);
            for (int c = 0; c < getGuiProfile().getMainScreen().getColCount(); c++) {
                int index = getGuiProfile().getMainScreen().getColCount() * r + c;
                ImageView button = new ImageView(this);
                button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                button.setAdjustViewBounds(true);
                button.setClickable(true);
                button.setId(BUTTONS_IDS[index]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(button, lp);
            }
        }

        return layout;
    }

    @Override
    public String getHeaderTitle() {
        return null;
    }

    @Override
    public Screen getScreen() {
        return getGuiProfile().getMainScreen();
    }

    @Override
    public boolean onEvent(SystemEvent event) {
        if (event instanceof UpdateServiceEvent) {
            UpdateServiceEvent serviceEvent = (UpdateServiceEvent) event;
            if (serviceEvent.getType() == UpdateServiceEvent.Type.FINISHED) {
                progressOff();
                if (!checkAndHandleRegisterMode()) {
                    (new BadgesUpdateTask()).execute();
                }
                if (serviceEvent.isInitial() && getGuiProfile().getUserGuideScreen().hasGuide()) {
                    startActivity(new Intent(this, UserGuideActivity.class));
                }
            } else if (serviceEvent.getType() == UpdateServiceEvent.Type.ERROR) {
                progressOff();
                showCustomDialog(serviceEvent.getError());
                (new BadgesUpdateTask()).execute();
            }
        } else if (event instanceof BadgeUpdateEvent) {
            BadgeUpdateEvent badgeEvent = (BadgeUpdateEvent) event;
            updateBadge(badgeEvent.getBadgeId(), badgeEvent.getCount());
        }
        return false;
    }

    /**
     * Checks whether the user needs to be 'registered'
     *
     * @return true if the registration screen or the VacancyFilters screen was shown, false otherwise
     */
    private boolean checkAndHandleRegisterMode() {
        Settings settings = getDbHelper().getSettings();
        boolean isFirstRun = settings.isFirstRun();
        settings.setFirstRun(false);
        getDbHelper().updateSettings(settings);

        User user = getDbHelper().getUser();
        Agency.RegisterMode mode = getGuiProfile().getAgency().getRegisterMode();
        boolean shouldRegister =
                (isFirstRun && mode == Agency.RegisterMode.SUGGEST) || (mode == Agency.RegisterMode.FORCE && !user.isSignedIn());
        if (shouldRegister) {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra(ProfileActivity.REGISTRATION_MODE, mode.name());
            startActivity(intent);
            return true;
        } else if (isFirstRun && mode == Agency.RegisterMode.VACANCY_FILTERS) {
            startActivity(new Intent(this, VacanciesSettingsActivity.class));
            return true;
        }
        return false;
    }

    private boolean showDataNotLoadedToast() {
        Settings settings = getDbHelper().getSettings();
        if (!settings.isInitialDataLoaded()) {
            if (isGetAllDataRunning()) {
                Toast.makeText(this, getCustomString(R.string.msgInitialDataLoading), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getCustomString(R.string.msgInitialDataNotLoaded), Toast.LENGTH_LONG).show();
            }
            return false;
        }

        return true;
    }

    /**
     * Requests agency info, then exchange rates, then downloads the initial data
     */
    private void performInitialLoad() {
        runningTask = getAgencyService().requestAgencyInfo(new ServiceListener() {
            @Override
            public void requestCompleted() {
                getDbHelper().deleteAll();
                refreshRates();
            }

            @Override
            public void requestFailed(int errorCode, String error) {
                progressOff();
                String msg = errorCode == ResponseContainer.ErrorCode.NETWORK.id() ? getCustomString(R.string.msgCheckNetworkConnection) : error;
                showCustomDialog(msg);
            }

            @Override
            public void requestCancelled() {
                progressOff();
            }
        });
    }

    private void refreshRates() {
        runningTask = getAgencyService().getExchangeRates(new ServiceListener() {
            @Override
            public void requestCompleted() {
                runningTask = getAgencyService().getAllData(null, new InitialDataListener());
            }

            @Override
            public void requestFailed(int errorCode, String error) {
                progressOff();
                String msg = errorCode == ResponseContainer.ErrorCode.NETWORK.id() ? getCustomString(R.string.msgCheckNetworkConnection) : error;
                showCustomDialog(msg);
            }

            @Override
            public void requestCancelled() {
                progressOff();
            }
        });
    }

    private void showRateDialog() {
        ApplicationConfig config = getDbHelper().getApplicationConfig();
        if (config.showRateRemind()) {
            final Dialog dialog = new Dialog(this, R.style.noBorderDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);

            layout.setBackgroundDrawable(getStylist().getDialogRectBG());
            setCustomText(layout, R.id.rateDialogMessage, R.string.msgRateThisApp);
            getStylist().applyTextStyle(((TextView) layout.findViewById(R.id.rateDialogMessage)), getGuiProfile().getProfileScreen().getItemTitleStyle());
            
            setCustomText(layout, R.id.rateNowButton, R.string.btnRateNow);
            getStylist().applyButtonStyle(layout.findViewById(R.id.rateNowButton), getGuiProfile().getSmallNormalButton());
            setCustomText(layout, R.id.rateRemindButton, R.string.btnRateRemind);
            getStylist().applyButtonStyle(layout.findViewById(R.id.rateRemindButton), getGuiProfile().getSmallNormalButton());
            setCustomText(layout, R.id.rateNeverRemindButton, R.string.btnNeverRemind);
            getStylist().applyButtonStyle(layout.findViewById(R.id.rateNeverRemindButton), getGuiProfile().getSmallNormalButton());

            layout.findViewById(R.id.rateNowButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w(Menu.class.getName(), "Rate now! " + getApplication().getPackageName());
                    ApplicationConfig config = getDbHelper().getApplicationConfig();
                    config.setApplicationRated(true);
                    getDbHelper().saveApplicationConfig(config);
                    dialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getApplication().getPackageName()));
                    startActivity(intent);
                }
            });

            layout.findViewById(R.id.rateRemindButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationConfig config = getDbHelper().getApplicationConfig();
                    config.nextRemind(getResources().getInteger(R.integer.rateRemindPeriod));
                    getDbHelper().saveApplicationConfig(config);

                    Log.w(Menu.class.getName(), "Remind:" + config.getRateRemind());
                    dialog.dismiss();
                }
            });

            layout.findViewById(R.id.rateNeverRemindButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationConfig config = getDbHelper().getApplicationConfig();
                    config.setApplicationRated(true);
                    getDbHelper().saveApplicationConfig(config);

                    Log.w(Menu.class.getName(), "never remind");
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            dialog.show();
        }
    }

    private class InitialDataListener implements ServiceListener {
        @Override
        public void requestCompleted() {
            try {
                Settings settings = getDbHelper().getSettings();
                settings.setInitialDataLoaded(true);
                getDbHelper().getSettingsDao().update(settings);
                UpdateServiceEvent event = new UpdateServiceEvent(UpdateServiceEvent.Type.FINISHED);
                event.setInitial(true);
                SystemBus.getInstance().fireEvent(event);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void requestFailed(int errorCode, String error) {
            progressOff();
            String msg = errorCode == ResponseContainer.ErrorCode.NETWORK.id() ? getCustomString(R.string.msgCheckNetworkConnection) : error;
            showCustomDialog(msg);
        }

        @Override
        public void requestCancelled() {
            progressOff();
        }
    }

    private class BadgesUpdateTask extends AsyncTask<Void, Void, List<BadgeUpdateEvent>> {
        @Override
        protected List<BadgeUpdateEvent> doInBackground(Void... voids) {
            checkExpiration();
            List<BadgeUpdateEvent> events = new ArrayList<BadgeUpdateEvent>();

            try {
                for (int i = 0; i < badgeIds.length; i++) {
                    if (badgeIds[i] != null) {
                        int unread = 0;

                        if (badgeTypes[i] != null) {
                            long start = System.currentTimeMillis();
                            Collection<Item> items = Category.performFiltering(badgeTypes[i], getGuiProfile(),
                                    getAgency(), getDbHelper());
                            unread = unread + Item.getUnreadCount(items);
                            items.clear();
                            Log.w(getClass().getName(), "Filter " + badgeTypes[i] + "->" + (System.currentTimeMillis() - start));
                        } else {
                            long start = System.currentTimeMillis();
                            unread = unread + new JobApplicationDBHelper(getDbHelper()).getUnreadCount();
                            Log.w(getClass().getName(), "Filter JopApps -> " + (System.currentTimeMillis() - start));
                        }

                        events.add(new BadgeUpdateEvent(badgeIds[i], unread));

                    }
                }
            } catch (SQLException e) {
                Log.w(getClass().getName(), "Failed to update badges", e);
            }

            return events;
        }

        private void checkExpiration() {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Log.w(getClass().getName(), "Deleting for :" + c.getTime() + " in ms " + c.getTime().getTime());

            getDbHelper().getWritableDatabase().execSQL("delete from CategoryItemLinks where itemId in (select id from Items where expiresAt < ?)",
                    new Object[]{c.getTime().getTime()});

            getDbHelper().getWritableDatabase().execSQL("delete from Items where expiresAt < ?",
                    new Object[]{c.getTime().getTime()});
        }

        @Override
        protected void onPostExecute(List<BadgeUpdateEvent> badgeUpdateEvents) {
            for (BadgeUpdateEvent event : badgeUpdateEvents) {
                SystemBus.getInstance().fireEvent(event);
            }
        }
    }

}
