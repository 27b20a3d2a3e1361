/*
 * Shows one stored item, which is a vacancy, an about entry or a news entry chosen by the
 * CATEGORY_TYPE intent extra, with its HTML body in a WebView and the action buttons that kind of
 * item allows. initOnCreate loads the item by the ITEM_INTERNAL_ID extra and marks it read.
 * createContentView then builds the shared layout and hands off to buildVacancyView,
 * buildAboutView or buildNewsView, so item and categoryType must be set before the view is built.
 * For vacancies, JobApplicationsAdapter holds the user's applications for this job from the local
 * database, and refreshButtonStates sets Apply and Cancel application from their statuses on
 * resume and after each apply or cancel request completes. Each action handler checks that the
 * user is signed in and the device registered before calling the agency service, and
 * FacebookClickListener handles Facebook sign-in and posting the item to the wall.
 */
package co.uk.zenmevio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.uk.zenmevio.config.ButtonStyle;
import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.db.CVDBHelper;
import co.uk.zenmevio.db.JobApplicationDBHelper;
import co.uk.zenmevio.io.net.NullServiceListener;
import co.uk.zenmevio.io.net.ResponseContainer;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.CV;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.SalaryType;
import co.uk.zenmevio.model.Settings;
import co.uk.zenmevio.model.User;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class PlainItemActivity extends SkinableActivity
{
    /**
     * Intent extra keys: ITEM_INTERNAL_ID carries the database id of the item, CATEGORY_TYPE the
     * exact name of a Category.DataType constant, and FROM_JOB_APPLICATIONS whether the screen was
     * opened from the job applications list.
     */
    public static final String ITEM_INTERNAL_ID = "itemId";
    public static final String CATEGORY_TYPE = "categoryType";
    public static final String FROM_JOB_APPLICATIONS = "fromJA";

    /**
     * Loaded once in initOnCreate, then changed in place (read flag, favourite flag) and saved
     * back through the item DAO after each change.
     */
    private Item item;
    private Category.DataType categoryType;
    private Button callMeBack;
    private Button applyForVacancy;
    private Button cancelApplication;
    private Button referAFriend;
    private Button iAmInterested;
    private TextView salaryText;
    private TextView distanceText;
    private ListView applicationsList;
    /**
     * Created only in buildVacancyView, so every use of it sits on the vacancy path: onResume and
     * refreshButtonStates check the category first, and the apply and cancel handlers belong to
     * vacancy-only buttons.
     */
    private JobApplicationsAdapter applicationsAdapter;
    private boolean fromJobApplications;
    /**
     * Set in buildVacancyView when the screen came from job applications and one of the
     * applications has interview status; onCallMeBack then opens the interview documents instead
     * of requesting a callback.
     */
    private boolean hasInterviewDocuments = false;


    protected void initOnCreate()
    {
        // Missing extras fall back to -1 for the id and false for the flag.
        int itemId = getIntent().getIntExtra(ITEM_INTERNAL_ID, -1);
        fromJobApplications = getIntent().getBooleanExtra(FROM_JOB_APPLICATIONS, false);

        try
        {
            item = getDbHelper().getItemDao().queryForId(itemId);
            // Enum.valueOf needs the exact constant name; a missing extra or an unknown name
            // throws, which ends activity creation.
            categoryType = Category.DataType.valueOf(getIntent().getStringExtra(CATEGORY_TYPE));
            // The read flag is set and saved on every open, so screens that read the item table
            // see the item as read straight away.
            item.setRead(true);
            getDbHelper().getItemDao().update(item);

            // Opening from the job applications list also marks the matching application record
            // read, looked up by the item id.
            if(fromJobApplications)
                new JobApplicationDBHelper(getDbHelper()).markAsRead(item.getId());
        }
        catch (SQLException e)
        {
            // The checked SQLException is rethrown unchecked, so a database failure stops creation
            // instead of showing a half-loaded item.
            throw new RuntimeException(e);
        }
    }


    /**
     * Fetches a category by id through the category DAO and wraps database errors the same way as
     * the other lookups here.
     */
    private Category getCategory(int catId)
    {
        try
        {
            return getDbHelper().getCategoryDao().queryForId(catId);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }


    protected void onResume()
    {
        super.onResume();

        // Only vacancies have an adapter and apply/cancel buttons. The user may come back from
        // ProfileActivity or CVActivity, both started from this screen, after signing in or adding
        // CVs. The new user id therefore goes into the adapter, which was built with -1 when the
        // user was signed out, before the buttons are recomputed.
        if(categoryType == Category.DataType.VACANCY)
        {
            User user = getDbHelper().getUser();

            if(user.isSignedIn())
            {
                // If the user is still signed out, the adapter keeps the user id it already had.
                applicationsAdapter.setUserId(user.getId());
            }

            refreshButtonStates();
        }
    }


    /**
     * Enable/disable buttons: Apply, Cancel application
     */
    private void refreshButtonStates()
    {
        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();
        // The same gate, signed in and device registered, guards every server action on this
        // screen.
        boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

        if(categoryType == Category.DataType.VACANCY)
        {
            // Reloads the applications first, so the count and the status checks below see the
            // latest rows.
            applicationsAdapter.refresh();

            // The list and its divider are only made visible here, never hidden again; an empty
            // adapter leaves their visibility as it was.
            if(applicationsAdapter.getCount() > 0)
            {
                findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                applicationsList.setVisibility(View.VISIBLE);
            }

            // The label depends on whether the user has CVs, which may have changed since the view
            // was built.
            refreshApplyButton();

            if(buttonActionEnabled)
            {
                boolean appliedStatus = applicationsAdapter.hasAppliedStatus();
                boolean canceledStatus = applicationsAdapter.hasCanceledStatus();

                // Example: a user who applied and later canceled has both statuses. They see Apply
                // disabled and no Cancel button, so they cannot apply again from this screen.
                if(appliedStatus && canceledStatus) // canceledStatus has priority over appliedStatus
                {
                    cancelApplication.setVisibility(View.GONE);
                    applyForVacancy.setVisibility(View.VISIBLE);
                    applyForVacancy.setEnabled(false);
                }
                else if(appliedStatus)
                {
                    // Cancel is shown only when the vacancies screen config allows it; otherwise
                    // it keeps its previous visibility, while Apply is hidden in both cases.
                    if(getGuiProfile().getVacanciesScreen().isCancelJobAppEnabled())
                        cancelApplication.setVisibility(View.VISIBLE);

                    cancelApplication.setEnabled(true);
                    applyForVacancy.setVisibility(View.GONE);
                }
                else
                {
                    cancelApplication.setVisibility(View.GONE);
                    applyForVacancy.setVisibility(View.VISIBLE);
                    applyForVacancy.setEnabled(true);
                }
            }
            else
            {
                // Signed-out or unregistered users still see Apply; tapping it leads to the
                // registration prompt in onApplyForVacancy.
                applyForVacancy.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void setupBackground()
    {
        // The screen config can turn off the usual background for item screens; mainContainer then
        // gets only the plain colour of the background style.
        if(!getScreen().isDisableBgForItem())
        {
            super.setupBackground();
        }
        else
        {
            findViewById(R.id.mainContainer).setBackgroundColor(getScreen().getBgStyle().getColor());
        }
    }


    protected void createContentView(RelativeLayout parent)
    {
        // Inflated without a parent; its layout params are supplied when it is added to parent at
        // the end of this method.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.plain_item, null);
        getStylist().applyDividerStyle((ImageView)layout.findViewById(R.id.divider1), getGuiProfile());
        getStylist().applyDividerStyle((ImageView)layout.findViewById(R.id.divider2), getGuiProfile());

        callMeBack = (Button)layout.findViewById(R.id.callMeBackButton);
        callMeBack.setText(getCustomString(R.string.btnCallMeBack));
        getStylist().applyButtonStyle(callMeBack, getGuiProfile().getSmallNormalButton());

        applyForVacancy = (Button)layout.findViewById(R.id.applyForVacancy);
        // Sets the label before styling; userSignedInAndHasNotCVs decides which of the two texts
        // is used.
        refreshApplyButton();
        getStylist().applyButtonStyle(applyForVacancy, getGuiProfile().getSmallNormalButton());

        cancelApplication = (Button)layout.findViewById(R.id.cancelApplication);
        cancelApplication.setText(getCustomString(R.string.btnCancelApplication));
        getStylist().applyButtonStyle(cancelApplication, getGuiProfile().getSmallAlertButton());

        referAFriend = (Button)layout.findViewById(R.id.referAFriendButton);
        referAFriend.setText(getCustomString(R.string.btnReferAFriend));
        getStylist().applyButtonStyle(referAFriend, getGuiProfile().getSmallNormalButton());

        iAmInterested = (Button)layout.findViewById(R.id.iAmInterestedButton);
        iAmInterested.setText(getCustomString(R.string.btnIAmInterested));
        getStylist().applyButtonStyle(iAmInterested, getGuiProfile().getSmallNormalButton());

        salaryText = (TextView)layout.findViewById(R.id.salaryText);
        getStylist().applyTextStyle(salaryText, getGuiProfile().getItemStyle().getHeavyItem());

        distanceText = (TextView)layout.findViewById(R.id.distanceText);
        getStylist().applyTextStyle(distanceText, getGuiProfile().getItemStyle().getHeavyItem());

        applicationsList = (ListView)layout.findViewById(R.id.applicationsList);

        // Relies on categoryType having been set by initOnCreate; any type other than VACANCY or
        // ABOUT gets the news layout.
        if(categoryType == Category.DataType.VACANCY)
            buildVacancyView(layout);
        else if(categoryType == Category.DataType.ABOUT)
            buildAboutView(layout);
        else
            buildNewsView(layout);

        // The agency HTML template is used as a format string and the item body fills its
        // placeholder, so a literal percent sign in the template has to be written as %% or
        // String.format throws.
        String text = String.format(getGuiProfile().getAgency().getHtmlTemplate(), item.getBody());
        WebView webView = (WebView)layout.findViewById(R.id.itemContentView);
        // Transparent so the screen background shows through behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // An asset base URL lets relative references in the template, such as stylesheets or
        // images, resolve to files under the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(layout, p);
    }


    private void refreshApplyButton()
    {
        // Only a signed-in, registered user with zero stored CVs gets the "without CV" label;
        // everyone else, signed-out users included, gets the standard label.
        if(userSignedInAndHasNotCVs())
        {
            applyForVacancy.setText(getCustomString(R.string.btnApplyForVacancyWithoutCV));
        }
        else
        {
            applyForVacancy.setText(getCustomString(R.string.btnApplyForVacancy));
        }
    }


    private void buildVacancyView(RelativeLayout layout)
    {
        // Visibility is only ever set to VISIBLE here; when call-me is not allowed, the button is
        // left as the layout has it.
        if(getAgency().isCallMeAllowed())
            callMeBack.setVisibility(View.VISIBLE);

        // Refer a friend
        if(getAgency().isReferFriendAllowed())
            referAFriend.setVisibility(View.VISIBLE);
        else
            referAFriend.setVisibility(View.GONE);

        // Salary and distance
        layout.findViewById(R.id.vacancySalaryAndDistance).setVisibility(View.VISIBLE);
        Settings settings = getDbHelper().getSettings();

        // Coordinates (0, 0) mean "no location". Example: latitude 51.5 with longitude 0.0 passes
        // because the first compare is non-zero, while 0.0 and 0.0 leave the distance text
        // untouched. Formatting is delegated to Settings with the agency's metric flag.
        if(getAgency().isDistanceAvailable() &&
           (Double.compare(item.getLatitude(), 0) != 0 || Double.compare(item.getLongitude(), 0) != 0))
        {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(settings.getFormattedDistance(item.getLatitude(), item.getLongitude(),
                                                               getGuiProfile().getAgency().isMetricSystem()));
        }

        User user = getDbHelper().getUser();

        // The salary line is shown only when a salary type is defined and is hidden otherwise.
        if(item.getSalaryType() != SalaryType.Undefined)
        {
            salaryText.setText(item.getFormattedSalary(this, getGuiProfile()));
        }
        else
        {
            salaryText.setVisibility(View.GONE);
        }

        if(user.isSignedIn())
        {
            // A signed-in user gets an adapter filtered by their id. It is refreshed at once so
            // that hasInterviewStatus below sees real data.
            applicationsAdapter = new JobApplicationsAdapter(item.getId(), user.getId());
            applicationsList.setVisibility(View.VISIBLE);
            applicationsAdapter.refresh();

            // Example: opened from job applications for a job with an interview-status
            // application, the call-me-back button is relabelled and later opens
            // InterviewDocumentsActivity.
            if(fromJobApplications && applicationsAdapter.hasInterviewStatus())
            {
                hasInterviewDocuments = true;
                callMeBack.setText(getCustomString(R.string.screenTitleInterviewDocuments));
            }
        }
        else
        {
            // Signed-out users get user id -1 and no refresh here, so the list starts empty until
            // onResume supplies a real id.
            applicationsAdapter = new JobApplicationsAdapter(item.getId(), -1);
        }

        applicationsList.setAdapter(applicationsAdapter);
        layout.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
    }


    private void buildAboutView(RelativeLayout layout)
    {
        // For about items, call-me-back needs both the agency permission and the item's own
        // call-me flag.
        if(getAgency().isCallMeAllowed() && item.isCallMe())
            callMeBack.setVisibility(View.VISIBLE);
    }


    private void buildNewsView(RelativeLayout layout)
    {
        // For news items, the interested button appears only when the item itself asks for it.
        if(item.isiAmInterested())
            iAmInterested.setVisibility(View.VISIBLE);
    }


    protected void setupBottom(ViewGroup bottomContainer)
    {
        super.setupBottom(bottomContainer);

        // A build-wide resource boolean switches Facebook sharing on or off.
        if(getResources().getBoolean(R.bool.facebookEnabled))
        {
            bottomContainer.findViewById(R.id.facebookButton).setVisibility(View.VISIBLE);
            bottomContainer.findViewById(R.id.facebookButton).setOnClickListener(new FacebookClickListener());
        }

        if(categoryType == Category.DataType.VACANCY)
        {
            // The favourite button exists only for vacancies and is styled from the current flag
            // before the click handler is attached.
            ImageView favoriteButton = applyFavoriteStyle(bottomContainer, item.isFavorite());
            ((ViewGroup.MarginLayoutParams)favoriteButton.getLayoutParams()).leftMargin = getScreen().getBarHeights()[1];
            favoriteButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    try
                    {
                        // Flips the favourite flag, saves it and restyles the icon from the new
                        // value. The confirmation dialog appears only when the item has just
                        // become a favourite, not when the flag is removed.
                        item.setFavorite(!item.isFavorite() ? true : false);
                        getDbHelper().getItemDao().update(item);
                        applyFavoriteStyle(bottomContainer, item.isFavorite());
                        if (item.isFavorite())
                            createCustomDialog(false, getCustomString(R.string.msgJobFavourited), null,
                                               getCustomString(R.string.btnOK), null, null).show();
                    }
                    catch (SQLException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });

            favoriteButton.setVisibility(View.VISIBLE);
        }
    }


    private ImageView applyFavoriteStyle(ViewGroup bottomContainer, boolean isFavorite)
    {
        ImageView favoriteButton = (ImageView)bottomContainer.findViewById(R.id.favoriteButton);
        // The style is picked from the flag on every call, so calling this after each toggle keeps
        // the icon in step with the stored value.
        ButtonStyle style = isFavorite ? getGuiProfile().getBottomBar().getFavoriteButtonOff() :
                                         getGuiProfile().getBottomBar().getFavoriteButtonOn();
        getStylist().applyImageButtonStyle(favoriteButton, style);

        return favoriteButton;
    }


    public String getHeaderTitle()
    {
        return item.getTitle();
    }


    public Screen getScreen()
    {
        Screen result;

        // NEWS and ABOUT have their own screen configs; VACANCY, and any other type, uses the
        // vacancies screen config.
        switch(categoryType)
        {
            case NEWS:  result = getGuiProfile().getNewsScreen();
                        break;

            case ABOUT: result = getGuiProfile().getAboutScreen();
                        break;

            default:    result = getGuiProfile().getVacanciesScreen();
                        break;
        }

        return result;
    }


    public void onCallMeBack(View view)
    {
        Sounds.getInstance().playClick();

        // Priority: interview documents first, then a configured phone number dialled directly
        // with ACTION_CALL, and only then a callback request. The phone number is read from the
        // vacancies screen config even for about items.
        if(hasInterviewDocuments)
        {
            Intent intent = new Intent(this, InterviewDocumentsActivity.class);
            intent.putExtra("jobId", item.getId());
            startActivity(intent);

            return;
        }
        else if(getGuiProfile().getVacanciesScreen().getCallUsNumber() != null)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getGuiProfile().getVacanciesScreen().getCallUsNumber()));
            startActivity(callIntent);

            return;
        }

        Settings settings = getDbHelper().getSettings();
        User user = getDbHelper().getUser();
        boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

        // A callback request needs sign-in and registration. News items pass the check but match
        // neither branch below, so nothing further happens for them.
        if(!buttonActionEnabled)
        {
            showCustomDialog(getCustomString(R.string.msgCallMeRegistrationRequired));
        }
        else if(categoryType == Category.DataType.VACANCY)
        {
            // The request is sent without a listener, and the confirmation is shown right away
            // without waiting for any response.
            getAgencyService().jobCallBack(user.getGUID(), settings.getDeviceId(), 0, item.getId());
            showCustomDialog(getCustomString(R.string.msgCallbackRequestOK));
        }
        else if(categoryType == Category.DataType.ABOUT)
        {
            getAgencyService().aboutCallBack(user.getGUID(), settings.getDeviceId(), 0, item.getId());
            showCustomDialog(getCustomString(R.string.msgCallbackRequestOK));
        }
    }


    /**
     * Returns true only when the user is signed in, the device is registered and no CVs are stored
     * for the user; in every other case it returns false.
     */
    private boolean userSignedInAndHasNotCVs()
    {
        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();
        boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

        boolean hasNoCvs = false;

        if(buttonActionEnabled)
        {
            CVDBHelper dbHelper = new CVDBHelper(getDbHelper());
            List<CV> cvList = dbHelper.getCVs(user.getId());
            hasNoCvs = cvList.isEmpty();
        }

        return hasNoCvs;
    }


    public void onApplyForVacancy(View view)
    {
        Sounds.getInstance().playClick();

        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();
        boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

        // Without sign-in or registration, the dialog offers ProfileActivity; on return, onResume
        // recomputes the buttons.
        if(!buttonActionEnabled)
        {
            Dialog dialog = createCustomDialog(true, getCustomString(R.string.msgApplyRegistrationRequired), null,
                                               getCustomString(R.string.btnRegisterSignIn),
                                               getCustomString(R.string.btnCancel),
                                               new ActiveButtonDialogListener()
                                               {
                                                   public void onClick(View view)
                                                   {
                                                       getDialog().dismiss();
                                                       startActivity(new Intent(PlainItemActivity.this, ProfileActivity.class));
                                                   }
                                               });
            dialog.show();
        }
        else
        {
            CVDBHelper dbHelper = new CVDBHelper(getDbHelper());
            List<CV> cvList = dbHelper.getCVs(user.getId());

            // Three outcomes: stored CVs lead to the CV picker; no CVs with applying without a CV
            // allowed applies at once with -1; no CVs and not allowed shows an upload prompt that
            // also contains an apply-without-CV button.
            if(getGuiProfile().getAgency().isAllowApplyingWithoutCV() || !cvList.isEmpty())
            {
                if(!cvList.isEmpty())
                {
                    showCVSelectDialog(cvList);
                }
                else
                {
                    // CV list is empty, but applying without CV is allowed
                    doApplyForVacancy(-1);
                }
            }
            else
            {
                // The extra button goes into the dialog's content area. Its 20dp side margins are
                // converted to pixels for the current screen density.
                LinearLayout layout = new LinearLayout(this);
                Button applyWithout = new Button(this);
                applyWithout.setText(getCustomString(R.string.btnApplyForVacancyWithoutCV));
                getStylist().applyButtonStyle(applyWithout, getGuiProfile().getSmallNormalButton());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                             ViewGroup.LayoutParams.FILL_PARENT);
                lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                lp.rightMargin = lp.leftMargin;

                layout.addView(applyWithout, lp);

                // The first listener opens CVActivity to upload a CV; the second only dismisses
                // the dialog.
                final Dialog dialog = createCustomDialog(true, getCustomString(R.string.msgUploadCVBeforeApply), layout,
                                                         getCustomString(R.string.btnUploadCV),
                                                         getCustomString(R.string.btnCancel),
                                                         new ActiveButtonDialogListener()
                                                         {
                                                             public void onClick(View view)
                                                             {
                                                                 getDialog().dismiss();
                                                                 startActivity(new Intent(PlainItemActivity.this, CVActivity.class));
                                                             }
                                                         },
                                                         new ActiveButtonDialogListener()
                                                         {
                                                             public void onClick(View view)
                                                             {
                                                                 getDialog().dismiss();
                                                             }
                                                         });
                // Attached after the dialog exists so it can dismiss it; -1 tells
                // doApplyForVacancy to apply without a CV.
                applyWithout.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        doApplyForVacancy(-1);
                    }
                });

                dialog.show();
            }
        }
    }


    /**
     * Check boxes are added in cvList order, so a box's index in cvCheckBoxes equals its CV's
     * index in cvList, which the OK handler depends on.
     */
    private void showCVSelectDialog(List<CV> cvList)
    {
        ScrollView scrollView = new ScrollView(this);
        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setBackgroundDrawable(getStylist().getRectBG());
        scrollView.addView(tableLayout);
        final List<CheckBox> cvCheckBoxes = new LinkedList<CheckBox>();
        // One shared listener keeps at most one box checked across the whole list.
        CVCheckBoxListener listener = new CVCheckBoxListener(cvCheckBoxes);
        int i = 0;

        for(CV cv : cvList)
        {
            TableRow row = new TableRow(this);
            CheckBox checkBox = new CheckBox(this);
            cvCheckBoxes.add(checkBox);
            getStylist().applyCheckboxStyle(checkBox, getGuiProfile().getProfileScreen());
            getStylist().applyTextStyle(checkBox, getGuiProfile().getProfileScreen().getItemTitleStyle());
            checkBox.setText(cv.getFileName());
            checkBox.setOnClickListener(listener);
            // The width of 260 and the margins of 5 are raw pixels, not dp.
            TableRow.LayoutParams p = new TableRow.LayoutParams(260, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.bottomMargin = 5;
            p.leftMargin = 5;
            p.topMargin = 5;
            row.addView(checkBox, p);
            tableLayout.addView(row);
            i++;

            // Dividers go only between rows. With 3 CVs, i becomes 1 and 2 after the first two
            // rows and a divider is added each time; after the last row i is 3, so no divider
            // follows it.
            if(i < cvList.size())
            {
                TableRow dividerRow = new TableRow(this);
                ImageView divider = new ImageView(this);
                getStylist().applyDividerStyle(divider, getGuiProfile());
                TableRow.LayoutParams p1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
                p1.span = 2;
                dividerRow.addView(divider, p1);
                tableLayout.addView(dividerRow);
            }
        }

        createCustomDialog(true, getCustomString(R.string.screenTitleSelectCV), scrollView,
                           getCustomString(R.string.btnOK),
                           getCustomString(R.string.btnCancel),
                           new ActiveButtonDialogListener()
                           {
                               public void onClick(View view)
                               {
                                   // Finds the first checked box; if the loop ends with i equal to
                                   // the size, nothing was checked.
                                   int i = 0;

                                   while(i < cvCheckBoxes.size())
                                   {
                                       if(cvCheckBoxes.get(i).isChecked())
                                           break;

                                       ++i;
                                   }

                                   int cvId;

                                   if(i < cvCheckBoxes.size())
                                   {
                                       CV cv = cvList.get(i);
                                       cvId = cv.getId();
                                   }
                                   else
                                   {
                                       cvId = -1;
                                   }

                                   // With nothing checked and a CV required by the agency, it
                                   // returns without dismissing, so the picker stays open for a
                                   // choice.
                                   if(cvId == -1 && !getGuiProfile().getAgency().isAllowApplyingWithoutCV())
                                       return;

                                   doApplyForVacancy(cvId);
                                   getDialog().dismiss();
                               }
                           }).show();
    }


    /**
     * A cvId of -1 means apply without a CV. The progress dialog stays up until one of the three
     * listener callbacks dismisses it.
     */
    private void doApplyForVacancy(int cvId)
    {
        showProgressDialog(getCustomString(R.string.msgApplyingDialog));
        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();
        getAgencyService().applyForJob(user.getGUID(), settings.getDeviceId(), 0, item.getId(), cvId,
                                       new ServiceListener()
                                       {
                                           public void requestCompleted()
                                           {
                                               // On success, the applications are reloaded before
                                               // the buttons are recomputed, so the new application
                                               // decides what Apply and Cancel show.
                                               dismissDialog();
                                               applicationsAdapter.refresh();
                                               refreshButtonStates();
                                               showCustomDialog(getCustomString(R.string.msgJobApplied));
                                           }

                                           public void requestFailed(int errorCode, String error)
                                           {
                                               dismissDialog();

                                               // A network error code is replaced by the connection
                                               // message; any other error shows the service's own
                                               // text.
                                               if(errorCode == ResponseContainer.ErrorCode.NETWORK.id())
                                               {
                                                   error = getCustomString(R.string.msgCheckNetworkConnection);
                                               }

                                               showCustomDialog(error);
                                           }

                                           public void requestCancelled()
                                           {
                                               dismissDialog();
                                           }
                                       });
    }


    public void onCancelApplication(View view)
    {
        Sounds.getInstance().playClick();

        // Returns when there is no application to cancel; doCancelApplication reads the first
        // entry and needs at least one.
        if(applicationsAdapter.getCount() == 0)
            return;

        final Dialog dialog = createCustomDialog(true, getCustomString(R.string.msgCancelApplicationConfirmDialog), null,
                                                 getCustomString(R.string.btnYes),
                                                 getCustomString(R.string.btnCancel),
                                                 new ActiveButtonDialogListener()
                                                 {
                                                     public void onClick(View view)
                                                     {
                                                         // The cancel request starts before the confirmation
                                                         // dialog closes; doCancelApplication shows its own
                                                         // progress dialog.
                                                         doCancelApplication();
                                                         getDialog().dismiss();
                                                     }
                                                 });

        dialog.show();
    }


    private void doCancelApplication()
    {
        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();

        showProgressDialog(getCustomString(R.string.msgCancellingApplicationDialog));
        // Cancels the first application in the adapter, in the order the last refresh loaded them.
        getAgencyService().cancelJobApplication(user.getGUID(), settings.getDeviceId(), applicationsAdapter.getItem(0).getApplicationId(),
                                                new ServiceListener()
                                                {
                                                    public void requestCompleted()
                                                    {
                                                        dismissDialog();
                                                        // Reloads so hasCanceledStatus can see the canceled
                                                        // record before the buttons are recomputed.
                                                        applicationsAdapter.refresh();
                                                        refreshButtonStates(); // Depends on canceledStatus exist/exists
                                                    }

                                                    public void requestFailed(int errorCode, String error)
                                                    {
                                                        dismissDialog();
                                                        // Unlike the apply path, every error here is shown
                                                        // as the service sent it, network errors included.
                                                        showCustomDialog(error);
                                                    }

                                                    public void requestCancelled()
                                                    {
                                                        dismissDialog();
                                                    }
                                                });
    }


    public void onReferAFriend(View view)
    {
        Sounds.getInstance().playClick();

        // When offline, this handler does nothing further.
        if(isOnline())
        {
            User user = getDbHelper().getUser();
            Settings settings = getDbHelper().getSettings();
            boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

            if(!buttonActionEnabled)
            {
                showCustomDialog(getCustomString(R.string.msgReferRegistrationRequired));
            }
            else
            {
                // The item id is passed under the "jobId" key for ReferFriendActivity.
                Intent intent = new Intent(this, ReferFriendActivity.class);
                intent.putExtra("jobId", item.getId());
                startActivity(intent);
            }
        }
    }


    public void onIAmInterested(View view)
    {
        Sounds.getInstance().playClick();

        User user = getDbHelper().getUser();
        Settings settings = getDbHelper().getSettings();
        boolean buttonActionEnabled = user.isSignedIn() && settings.isDeviceRegistered();

        if(!buttonActionEnabled)
        {
            showCustomDialog(getCustomString(R.string.msgInterestedRegistrationRequired));
        }
        else
        {
            // NullServiceListener ignores the result, and the confirmation below is shown
            // immediately whatever the request's outcome.
            getAgencyService().iAmInterested(user.getGUID(), settings.getDeviceId(), 0, item.getId(),
                                             new NullServiceListener());
            showCustomDialog(getCustomString(R.string.msgInterestedRequestOK));
        }
    }


    /**
     * Makes the CV check boxes act as a single choice. By the time onClick runs, the CheckBox has
     * already toggled itself. A tap that just unchecked a box checks it again, so a selection
     * cannot be cleared by tapping it; a tap that checked a box unchecks all the others. Example:
     * with A checked, tapping C leaves only C checked.
     */
    private class CVCheckBoxListener implements View.OnClickListener
    {
        private List<CheckBox> checkBoxes;


        private CVCheckBoxListener(List<CheckBox> checkBoxes)
        {
            this.checkBoxes = checkBoxes;
        }


        public void onClick(View view)
        {
            CheckBox myCheckBox = (CheckBox)view;

            if(!myCheckBox.isChecked()) // On
            {
                myCheckBox.setChecked(true);
            }
            else
            {
                for(CheckBox checkBox : checkBoxes)
                {
                    // The list is the same cvCheckBoxes list that includes the tapped box, so the
                    // identity check keeps it from unchecking itself.
                    if(myCheckBox != checkBox)
                    {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }


    /**
     * One object serves as the share button's click listener and as the Facebook login dialog
     * listener, so a login started from here reports back to onComplete, onFacebookError, onError
     * or onCancel.
     */
    private class FacebookClickListener implements View.OnClickListener, Facebook.DialogListener
    {
        public void onClick(View view)
        {
            if(!getFacebookProxy().isLoggedIn())
            {
                showNotSignedInDialog();
            }
            else
            {
                showSignedInSelectDialog();
            }
        }


        private void showNotSignedInDialog()
        {
            createCustomDialog(true, "You should sign in to your Facebook account first",
                               null,
                               getCustomString(R.string.btnSignIn),
                               getCustomString(R.string.btnCancel),
                               new ActiveButtonDialogListener()
                               {
                                   public void onClick(View view)
                                   {
                                       getDialog().dismiss();
                                       // Passing this listener means a successful login continues
                                       // in onComplete, which offers to post the item.
                                       getFacebookProxy().authorize(PlainItemActivity.this, FacebookClickListener.this);
                                   }
                               }).show();
        }


        private void showSignedInSelectDialog()
        {
            try
            {
                // The account name from the profile goes into the message; an IOException while
                // fetching it is shown as a dialog instead of the choice.
                JsonObject myInfo = getFacebookProxy().getMyInfo();
                ViewGroup dlgLayout = (ViewGroup) LayoutInflater.from(PlainItemActivity.this).inflate(R.layout.facebook_dialog,
                                                                                                      null);
                String dlgMessage = String.format("You are currently signed in as '%s'." +
                                                      " Proceed with this account?",
                                                  myInfo.get("name").getAsString());
                Button proceedButton = (Button) dlgLayout.findViewById(R.id.proceedWithAccount);
                getStylist().applyButtonStyle(proceedButton, getGuiProfile().getNormalButton());

                Button signOutButton = (Button) dlgLayout.findViewById(R.id.signOutFromAccount);
                getStylist().applyButtonStyle(signOutButton, getGuiProfile().getNormalButton());

                // The dialog's only built-in button is "Cancel". Proceed and sign-out are custom
                // buttons in the inflated layout, wired after the dialog exists so they can
                // dismiss it.
                final Dialog dialog = createCustomDialog(false, dlgMessage, dlgLayout, "Cancel", null, null);

                proceedButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // Posts before dismissing; postItemToWall shows any failure itself.
                        postItemToWall();
                        dialog.dismiss();
                    }
                });
                proceedButton.setText("Yes, proceed");

                signOutButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // Only logs out; login is not started again until the share button is
                        // pressed once more.
                        getFacebookProxy().logout(PlainItemActivity.this);
                        dialog.dismiss();
                    }
                });
                signOutButton.setText("No, sign out");

                dialog.show();
            }
            catch (IOException e)
            {
                showCustomDialog(e.getMessage());
            }
        }


        /**
         * Runs after a successful login and asks, naming the account, before posting. An
         * IOException while reading the profile is rethrown unchecked.
         */
        public void onComplete(Bundle values)
        {
            try
            {
                JsonObject myInfo = getFacebookProxy().getMyInfo();

                createCustomDialog(true, "Would you like to post this item as '" +
                                   myInfo.get("name").getAsString() + "' ?", null,
                                   getCustomString(R.string.btnYes),
                                   getCustomString(R.string.btnCancel),
                                   new ActiveButtonDialogListener()
                                   {
                                       public void onClick(View view)
                                       {
                                           postItemToWall();
                                           getDialog().dismiss();
                                       }
                                   }).show();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }


        /**
         * Facebook and dialog errors are both shown to the user as message dialogs.
         */
        public void onFacebookError(FacebookError facebookError)
        {
            showCustomDialog(facebookError.getMessage());
        }


        public void onError(DialogError dialogError)
        {
            showCustomDialog(dialogError.getMessage());
        }


        /**
         * A cancelled login leaves the screen unchanged.
         */
        public void onCancel()
        {
        }


        /**
         * Posts the item title and raw body; an I/O failure is logged at warning level and its
         * message shown.
         */
        private void postItemToWall()
        {
            try
            {
                getFacebookProxy().postToWall(item.getTitle(), item.getBody());
            }
            catch (IOException e)
            {
                Log.w(getClass().getName(), "Failed to post", e);
                showCustomDialog(e.getMessage());
            }
        }
    }


    /**
     * Lists one user's applications for one job from the local database and answers the status
     * questions used by buildVacancyView and refreshButtonStates. Its contents change only through
     * refresh.
     */
    private class JobApplicationsAdapter extends BaseAdapter
    {
        private List<JobApplication> jobApplications = new LinkedList<JobApplication>();
        private int jobId;
        /**
         * -1 while no user is signed in; onResume replaces it through setUserId.
         */
        private int userId;


        private JobApplicationsAdapter(int jobId, int userId)
        {
            this.jobId = jobId;
            this.userId = userId;
        }


        public void setUserId(int userId)
        {
            this.userId = userId;
        }


        /**
         * The three status checks scan only the snapshot from the last refresh and return false
         * for an empty list, so callers refresh first.
         */
        boolean hasAppliedStatus()
        {
            for(JobApplication jobApplication : jobApplications)
            {
                if(jobApplication.isApplied())
                {
                    return true;
                }
            }

            return false;
        }


        boolean hasCanceledStatus()
        {
            for(JobApplication jobApplication : jobApplications)
            {
                if(jobApplication.isCanceled())
                {
                    return true;
                }
            }

            return false;
        }


        boolean hasInterviewStatus()
        {
            for(JobApplication jobApplication : jobApplications)
            {
                if(jobApplication.isInterview())
                {
                    return true;
                }
            }

            return false;
        }


        /**
         * Queries rows by user id and job id, then replaces the contents of the same list instance
         * and notifies the ListView so it redraws.
         */
        public void refresh()
        {
            try
            {
                List<JobApplication> apps = new JobApplicationDBHelper(getDbHelper()).getJobApplicationsByUserAndJobId(
                        userId, jobId);

                // The list is cleared only after the query succeeds, so a failing query throws
                // before the old contents are touched.
                jobApplications.clear();
                jobApplications.addAll(apps);
                notifyDataSetChanged();
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
        }


        public int getCount()
        {
            return jobApplications.size();
        }


        public JobApplication getItem(int i)
        {
            return jobApplications.get(i);
        }


        public long getItemId(int i)
        {
            // The position doubles as the id, so ids are not stable across refreshes.
            return i;
        }


        public View getView(int position, View view, ViewGroup parent)
        {
            // Recycled row views are reused and a new row is inflated only when none is passed in;
            // styles are reapplied on every call because a reused row may come from any position.
            if(view == null)
            {
                view = LayoutInflater.from(PlainItemActivity.this).inflate(R.layout.applications_list, null);
            }

            JobApplication application = jobApplications.get(position);

            // Date
            TextView dateView = (TextView)view.findViewById(R.id.jobApplicationDate);
            getStylist().applyTextStyle(dateView, getGuiProfile().getItemStyle().getLightItem());
            dateView.setText(application.getFormattedDate());

            // Status
            TextView statusView = (TextView)view.findViewById(R.id.jobApplicationStatus);
            getStylist().applyTextStyle(statusView, getGuiProfile().getItemStyle().getLightItem());
            // The status value name is passed to getCustomString, the same lookup used for the
            // R.string ids elsewhere on this screen.
            statusView.setText(getCustomString(application.getStatusValueName()));

            return view;
        }
    }
}
