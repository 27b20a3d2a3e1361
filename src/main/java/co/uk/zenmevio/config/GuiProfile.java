/*
 * Turns a JSON theme document into a GuiProfile that holds an agency's settings, top and bottom
 * bars, list and item styles, buttons and per-screen layouts, then exposes them through getters.
 * buildFromJson drives the whole parse. It first fills static registries of named colors, fonts,
 * text styles and background styles, and later sections either refer to those entries by name or
 * give inline objects. The registries are static, so every GuiProfile built in the process shares
 * them, and each build adds to or replaces their entries without resetting them. An undefined
 * font, text style or color name throws a RuntimeException that names it.
 */
package co.uk.zenmevio.config;

import android.graphics.Color;

import co.uk.zenmevio.model.Colors;
import co.uk.zenmevio.model.SalaryType;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GuiProfile {
    private Agency agency;
    private TopBar topBar;
    private BottomBar bottomBar;
    private ListStyle listStyle;
    private ItemStyle itemStyle;

    private ButtonStyle normalButton;
    private ButtonStyle alertButton;

    private ButtonStyle smallNormalButton;
    private ButtonStyle smallAlertButton;

    private MainScreen mainScreen;
    private VacanciesScreen vacanciesScreen;
    private Screen jobApplicationsScreen;
    private Screen newsScreen;
    private ProfileScreen profileScreen;
    private Screen aboutScreen;
    /**
     * Stays null when the JSON has no shifts-calendar-screen section, so callers of
     * getShiftsScreen must allow for null.
     */
    private ShiftsScreen shiftsScreen;

    private UserGuideScreen userGuideScreen;

    /**
     * After buildFromJson this is never null: it is the parsed texts object, or an immutable empty
     * map when that section is absent.
     */
    private Map<String, String> textOverrides;

    /**
     * Holds color name to ARGB int from color-definitions; extractColor checks this only after
     * Colors.getInstance() has no match for the name.
     */
    private static Map<String, Integer> colorDefinitions = new HashMap<>();
    /**
     * Maps a face name used in font-definitions to the string that replaces it when the FontDef is
     * built.
     */
    private static Map<String, String> externalFonts = new HashMap<>();
    /**
     * Filled before text styles are parsed, because parseTextStyle resolves its font name here and
     * throws if the name is missing.
     */
    private static Map<String, FontDef> fontDefinitions = new HashMap<>();
    /**
     * Named text styles that buttons and bars look up by name; inline text styles elsewhere are
     * parsed directly and are not stored here.
     */
    private static Map<String, TextStyle> textStyles = new HashMap<>();
    /**
     * Named background styles that extractBgStyle looks up when a JSON value is a string rather
     * than an object.
     */
    private static Map<String, BackgroundStyle> bgStyles = new HashMap<>();

    /**
     * Reads the sections in dependency order: colors, then external fonts, then fonts, text styles
     * and background styles, and only then the parts that refer to them by name. Sections read
     * without a has() check are required; if one is missing, parsing fails with an exception.
     * Sections with a has() check are optional.
     */
    public static GuiProfile buildFromJson(String jsonStr) {
        JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
        GuiProfile profile = new GuiProfile();

        // The agency section reads no registry, so building it first does not depend on the order
        // of the other steps.
        profile.agency = buildAgency(json.getAsJsonObject("agency"));
        // Parsed before anything else that may name a color. A color here may also use a name
        // defined earlier in the same object, because each entry is stored as soon as it is read.
        parseColorDefinitions(json.getAsJsonObject("color-definitions"));
        // Optional, but when present it must be read before font-definitions so that face names
        // can be replaced.
        if (json.has("external-fonts")) {
            parseExternalFonts(json.getAsJsonObject("external-fonts"));
        }
        // Text styles come after fonts because parseTextStyle resolves its font name from
        // fontDefinitions.
        parseFontDefinitions(json.getAsJsonObject("font-definitions"));
        parseTextStyles(json.getAsJsonObject("text-style-definitions"));
        // Background styles are registered before the bars, lists and profile screen, because
        // those can name them through extractBgStyle.
        parseBackgroundStyles(json.getAsJsonObject("background-style-definitions"));
        // Buttons need the text-style registry filled, so this call comes after parseTextStyles.
        parseButtons(profile, json.getAsJsonObject("buttons"));

        // Bars may name a registered text style, which is why they follow the style registries.
        profile.topBar = buildTopBar(json.getAsJsonObject("top-bar"));
        profile.bottomBar = buildBottomBar(json.getAsJsonObject("bottom-bar"));
        profile.listStyle = buildListStyle(json.getAsJsonObject("lists"));
        profile.itemStyle = buildItemStyle(json.getAsJsonObject("item-view"));

        profile.mainScreen = buildMainScreen(json.getAsJsonObject("main-screen"));
        profile.vacanciesScreen = buildVacanciesScreen(json.getAsJsonObject("vacancies-screen"));
        profile.jobApplicationsScreen = buildScreen(json.getAsJsonObject("job-applications-screen"));
        profile.newsScreen = buildScreen(json.getAsJsonObject("news-screen"));
        profile.profileScreen = buildProfileScreen(json.getAsJsonObject("profile-screen"));
        profile.aboutScreen = buildScreen(json.getAsJsonObject("about-screen"));
        // Optional section; when it is absent shiftsScreen keeps its null default.
        if (json.has("shifts-calendar-screen")) {
            profile.shiftsScreen = buildShiftsScreen(json.getAsJsonObject("shifts-calendar-screen"));
        }

        if (json.has("texts")) {
            profile.textOverrides = buildTextOverrides(json.getAsJsonObject("texts"));
        } else {
            profile.textOverrides = Collections.emptyMap();
        }

        // Always created, so getUserGuideScreen never returns null. It is filled only when
        // user-guide-screen is present, and otherwise keeps its default field values.
        profile.userGuideScreen = new UserGuideScreen();
        if (json.has("user-guide-screen")) {
            buildUserGuideScreen(json.getAsJsonObject("user-guide-screen"), profile.userGuideScreen);
        }

        return profile;
    }

    /**
     * Each value goes through extractColor, so entries may be RGB or RGBA arrays, a [name, alpha]
     * pair or a plain name.
     */
    private static void parseColorDefinitions(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            colorDefinitions.put(e.getKey(), extractColor(json, e.getKey()));
        }
    }

    private static void parseExternalFonts(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            externalFonts.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /**
     * When the face matches a key in externalFonts, the FontDef takes the mapped string instead of
     * the face itself. bold and italic are set only when present, so otherwise they keep FontDef's
     * defaults.
     */
    private static void parseFontDefinitions(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonObject fontObj = e.getValue().getAsJsonObject();
            String face = fontObj.get("face").getAsString();
            FontDef fontDef;
            if (externalFonts.containsKey(face)) {
                fontDef = new FontDef(externalFonts.get(face));
            } else {
                fontDef = new FontDef(face);
            }
            if (fontObj.has("bold")) {
                fontDef.bold = fontObj.get("bold").getAsBoolean();
            }
            if (fontObj.has("italic")) {
                fontDef.italic = fontObj.get("italic").getAsBoolean();
            }
            fontDefinitions.put(e.getKey(), fontDef);
        }
    }

    private static void parseTextStyles(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            textStyles.put(e.getKey(), parseTextStyle(e.getValue().getAsJsonObject()));
        }
    }

    /**
     * font, size and color are required. The font must already be in fontDefinitions, or a
     * RuntimeException names it. shadow-offset is read only when shadow-color is present, and in
     * that case it must exist. Example: {"font":"body","size":14,"color":[0,0,0]} gives fontDef
     * body, size 14 and opaque black.
     */
    private static TextStyle parseTextStyle(JsonObject textStyleObj) {
        TextStyle style = new TextStyle();
        String fontName = textStyleObj.get("font").getAsString();
        FontDef fontDef = fontDefinitions.get(fontName);
        if (fontDef == null) {
            throw new RuntimeException(String.format("Font with name '%s' referenced in text-styles is undefined", fontName));
        }
        style.fontDef = fontDef;
        style.size = textStyleObj.get("size").getAsInt();
        style.color = extractColor(textStyleObj, "color");
        if (textStyleObj.has("shadow-color")) {
            style.shadowColor = extractColor(textStyleObj, "shadow-color");
            style.shadowOffset = extractIntArray(textStyleObj.get("shadow-offset").getAsJsonArray());
        }
        return style;
    }

    private static void parseBackgroundStyles(JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            bgStyles.put(e.getKey(), parseBackgroundStyle(e.getValue().getAsJsonObject()));
        }
    }

    /**
     * Every key is optional. An empty object gives a BackgroundStyle with only default values, and
     * a style may set both a color and an image.
     */
    private static BackgroundStyle parseBackgroundStyle(JsonObject obj) {
        BackgroundStyle bgStyle = new BackgroundStyle();
        if (obj.has("color")) {
            bgStyle.color = extractColor(obj, "color");
        }
        if (obj.has("image-file")) {
            bgStyle.image = obj.get("image-file").getAsString();
        }
        if (obj.has("image-alpha")) {
            bgStyle.alpha = obj.get("image-alpha").getAsInt();
        }

        return bgStyle;
    }

    /**
     * normal-state and its image-file are required. pressed-state and disabled-state are optional,
     * but when present each must have an image-file. Every text-style value is a name that must be
     * in textStyles, or a RuntimeException names it.
     */
    private static ButtonStyle parseButtonStyle(JsonObject buttonObj) {
        JsonObject normalObj = buttonObj.getAsJsonObject("normal-state");
        ButtonStyle style = new ButtonStyle();
        style.normal = normalObj.get("image-file").getAsString();
        if (normalObj.has("text-style")) {
            TextStyle textStyle = textStyles.get(normalObj.get("text-style").getAsString());
            if (textStyle == null) {
                throw new RuntimeException(String.format("Text style with name '%s' referenced in button definition is undefined", normalObj.get("text-style").getAsString()));
            }
            style.normalText = textStyle;
        }
        // When there is no pressed-state, pressed and pressedText keep their defaults and are not
        // copied from the normal state.
        if (buttonObj.has("pressed-state")) {
            JsonObject pressedObj = buttonObj.getAsJsonObject("pressed-state");
            style.pressed = pressedObj.get("image-file").getAsString();
            if (pressedObj.has("text-style")) {
                TextStyle textStyle = textStyles.get(pressedObj.get("text-style").getAsString());
                if (textStyle == null) {
                    throw new RuntimeException(String.format("Text style with name '%s' referenced in button definition is undefined", pressedObj.get("text-style").getAsString()));
                }
                style.pressedText = textStyle;
            }
        }
        if (buttonObj.has("disabled-state")) {
            JsonObject disabledObj = buttonObj.getAsJsonObject("disabled-state");
            style.disabled = disabledObj.get("image-file").getAsString();
            if (disabledObj.has("text-style")) {
                TextStyle textStyle = textStyles.get(disabledObj.get("text-style").getAsString());
                if (textStyle == null) {
                    throw new RuntimeException(String.format("Text style with name '%s' referenced in button definition is undefined", disabledObj.get("text-style").getAsString()));
                }
                style.disabledText = textStyle;
            }
        }
        return style;
    }

    /**
     * All four buttons are required; a missing one makes parsing fail.
     */
    private static void parseButtons(GuiProfile profile, JsonObject json) {
        profile.normalButton = parseButtonStyle(json.getAsJsonObject("normal-button"));
        profile.alertButton = parseButtonStyle(json.getAsJsonObject("alert-button"));
        profile.smallNormalButton = parseButtonStyle(json.getAsJsonObject("small-normal-button"));
        profile.smallAlertButton = parseButtonStyle(json.getAsJsonObject("small-alert-button"));
    }

    /**
     * Shared by every screen builder. The background style here is always inline, because it calls
     * parseBackgroundStyle directly and not extractBgStyle, so a registered name is not accepted.
     * bars-heights is copied as given, with no length check.
     */
    private static void fillScreen(Screen screen, JsonObject json) {
        screen.bgStyle = parseBackgroundStyle(json.getAsJsonObject("background-style"));
        screen.topImage = json.get("top-bar-image-file").getAsString();
        screen.bottomImage = json.get("bottom-bar-image-file").getAsString();
        screen.barHeights = extractIntArray(json.getAsJsonArray("bars-heights"));
        if (json.has("disable-item-background")) {
            screen.disableBgForItem = json.get("disable-item-background").getAsBoolean();
        }
    }

    /**
     * Used for screens that have only the common fields: job applications, news and about.
     */
    private static Screen buildScreen(JsonObject screenObj) {
        Screen screen = new Screen();
        fillScreen(screen, screenObj);
        return screen;
    }

    /**
     * Fills the common screen fields first, then the optional vacancy-specific ones. Each is set
     * only when its key is present.
     */
    private static VacanciesScreen buildVacanciesScreen(JsonObject screenObj) {
        VacanciesScreen screen = new VacanciesScreen();
        fillScreen(screen, screenObj);

        if (screenObj.has("show-search-buttons")) {
            screen.showSearchButtons = screenObj.get("show-search-buttons").getAsBoolean();
        }

        if (screenObj.has("categories-colors")) {
            JsonObject categoriesColorsObj = screenObj.getAsJsonObject("categories-colors");
            Map<Integer, Integer> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : categoriesColorsObj.entrySet()) {
                // Keys must be decimal integer strings. "3" becomes key 3, and a key such as "a"
                // throws NumberFormatException from Integer.parseInt.
                m.put(Integer.parseInt(e.getKey()), extractColor(categoriesColorsObj, e.getKey()));
            }
            screen.categoriesColors = m;
        }

        // ownStyle is set whenever this object exists, and all five inline text styles must then
        // be present.
        if (screenObj.has("item-text-styles")) {
            screen.ownStyle = true;
            screen.title = parseTextStyle(screenObj.getAsJsonObject("item-text-styles").getAsJsonObject("title"));
            screen.headline = parseTextStyle(screenObj.getAsJsonObject("item-text-styles").getAsJsonObject("headline"));
            screen.details = parseTextStyle(screenObj.getAsJsonObject("item-text-styles").getAsJsonObject("details"));
            screen.titleRight = parseTextStyle(screenObj.getAsJsonObject("item-text-styles").getAsJsonObject("title-right"));
            screen.detailsRight = parseTextStyle(screenObj.getAsJsonObject("item-text-styles").getAsJsonObject("details-right"));
        }

        if(screenObj.has("zero-salary-label")) {
            screen.zeroSalaryLabel = screenObj.get("zero-salary-label").getAsString();
        }

        if(screenObj.has("call-us-number")) {
            screen.callUsNumber = screenObj.get("call-us-number").getAsString();
        }

        if(screenObj.has("cancel-job-app-enabled")) {
            screen.cancelJobAppEnabled = screenObj.get("cancel-job-app-enabled").getAsBoolean();
        }

        return screen;
    }

    /**
     * margins-heights, badge-offset, menu-buttons, badge-image-file and menu-order are required.
     * The remaining keys are optional.
     */
    private static MainScreen buildMainScreen(JsonObject screenObj) {
        MainScreen screen = new MainScreen();
        fillScreen(screen, screenObj);

        JsonArray margins = screenObj.getAsJsonArray("margins-heights");
        screen.marginHeights = extractIntArray(margins);

        JsonArray badgeOffsets = screenObj.getAsJsonArray("badge-offset");
        screen.badgeOffsets = extractIntArray(badgeOffsets);

        screen.menuButton = parseButtonStyle(screenObj.getAsJsonObject("menu-buttons"));
        screen.badgeImage = screenObj.get("badge-image-file").getAsString();

        JsonArray menuOrder = screenObj.getAsJsonArray("menu-order");
        List<MainScreen.Menu> l = new ArrayList<>();
        for (JsonElement e : menuOrder) {
            // Each entry must match a MainScreen.Menu constant exactly, or Enum.valueOf throws
            // IllegalArgumentException. The array keeps the JSON order, and duplicates are kept.
            l.add(MainScreen.Menu.valueOf(e.getAsString()));
        }
        screen.menuOrder = l.toArray(new MainScreen.Menu[l.size()]);
        // row-count is required whenever col-count is present, because it is read with no check of
        // its own.
        if (screenObj.has("col-count")) {
            screen.colCount = screenObj.get("col-count").getAsInt();
            screen.rowCount = screenObj.get("row-count").getAsInt();
        }

        if (screenObj.has("black-progress-theme")) {
            screen.useBlackProgressTheme = screenObj.get("black-progress-theme").getAsBoolean();
        }

        if (screenObj.has("use-fade-transition")) {
            screen.useFadeTransition = screenObj.get("use-fade-transition").getAsBoolean();
        }

        if (screenObj.has("twitter-link")) {
            screen.twitterLink = screenObj.get("twitter-link").getAsString();
        }

        if (screenObj.has("social-item-id")) {
            screen.socialItemId = screenObj.get("social-item-id").getAsInt();
        }

        return screen;
    }

    /**
     * Everything up to item-details-text-style is required. The item background may be inline or
     * the name of a registered background style.
     */
    private static ProfileScreen buildProfileScreen(JsonObject screenObj) {
        ProfileScreen screen = new ProfileScreen();
        fillScreen(screen, screenObj);

        screen.profileImage = screenObj.get("profile-image-file").getAsString();
        screen.settingImage = screenObj.get("settings-image-file").getAsString();
        screen.categoryStyle = parseTextStyle(screenObj.getAsJsonObject("category-title-text-style"));
        screen.sliderLightColor = extractColor(screenObj, "slider-light-color");
        screen.sliderDarkColor = extractColor(screenObj, "slider-dark-color");
        screen.sliderImageFile = screenObj.get("slider-image-file").getAsString();
        screen.sliderImagePressedFile = screenObj.get("slider-image-pressed-file").getAsString();
        screen.borderColor = extractColor(screenObj, "border-color");
        // A string value here that does not match a registered background style gives null rather
        // than an exception.
        screen.itemBackgroundStyle = extractBgStyle(screenObj, "item-background-style");
        screen.checkIndicatorImageFile = screenObj.get("check-indicator-image-file").getAsString();
        screen.itemTitleStyle = parseTextStyle(screenObj.getAsJsonObject("item-title-text-style"));
        screen.itemDetailsStyle = parseTextStyle(screenObj.getAsJsonObject("item-details-text-style"));

        if (screenObj.has("edit-field-text-style")) {
            screen.editFieldStyle = parseTextStyle(screenObj.getAsJsonObject("edit-field-text-style"));
        }

        if (screenObj.has("sponsorship-and-workpermit-available")) {
            screen.sponsorshipAndWorkPermitAvailable = screenObj.get("sponsorship-and-workpermit-available").getAsBoolean();
        }

        if (screenObj.has("nickname-available")) {
            screen.nicknameAvailable = screenObj.get("nickname-available").getAsBoolean();
        }

        if (screenObj.has("alternative-vacancies-layout")) {
            screen.alternativeVacanciesLayout = screenObj.get("alternative-vacancies-layout").getAsBoolean();
        }

        if (screenObj.has("secondary-currency")) {
            screen.secondaryCurrency = screenObj.get("secondary-currency").getAsString();
        }

        if(screenObj.has("home-location-available")){
            screen.homeLocationAvailable = screenObj.get("home-location-available").getAsBoolean();
        }

        return screen;
    }

    /**
     * icons, both text styles and manage-shifts-icon are required. Icon order is kept as in the
     * JSON.
     */
    private static ShiftsScreen buildShiftsScreen(JsonObject screenObj) {
        ShiftsScreen screen = new ShiftsScreen();
        fillScreen(screen, screenObj);
        JsonArray iconsArray = screenObj.getAsJsonArray("icons");
        // Sized from the JSON array, so an empty icons array gives an empty String[] and not null.
        screen.icons = new String[iconsArray.size()];
        int i = 0;
        for (JsonElement e : iconsArray) {
            screen.icons[i++] = e.getAsString();
        }
        screen.smallTextStyle = parseTextStyle(screenObj.getAsJsonObject("small-text-style"));
        screen.middleTextStyle = parseTextStyle(screenObj.getAsJsonObject("middle-text-style"));
        screen.manageShiftsIcon = screenObj.get("manage-shifts-icon").getAsString();
        return screen;
    }

    /**
     * text-style may be an inline object, parsed as it is, or a string naming an entry in
     * textStyles. An unknown name throws here, unlike extractBgStyle.
     */
    private static void fillBar(Bar bar, JsonObject barObj) {
        if (barObj.get("text-style").isJsonObject()) {
            bar.textStyle = parseTextStyle(barObj.getAsJsonObject("text-style"));
        } else {
            bar.textStyle = textStyles.get(barObj.get("text-style").getAsString());
            if (bar.textStyle == null) {
                throw new RuntimeException(String.format("Text style '%s' referenced in bar is undefined", barObj.get("text-style").getAsString()));
            }
        }
    }

    private static TopBar buildTopBar(JsonObject barObj) {
        TopBar bar = new TopBar();
        fillBar(bar, barObj);
        bar.homeButton = parseButtonStyle(barObj.getAsJsonObject("home-button"));
        return bar;
    }

    /**
     * update-button is required. The search and favorite buttons are optional and stay null when
     * absent.
     */
    private static BottomBar buildBottomBar(JsonObject barObj) {
        BottomBar bar = new BottomBar();
        fillBar(bar, barObj);
        bar.updateButton = parseButtonStyle(barObj.getAsJsonObject("update-button"));
        if (barObj.has("search-button")) {
            bar.searchButton = parseButtonStyle(barObj.getAsJsonObject("search-button"));
        }

        if (barObj.has("favorite-button-on")) {
            bar.favoriteButtonOn = parseButtonStyle(barObj.getAsJsonObject("favorite-button-on"));
        }

        if (barObj.has("favorite-button-off")) {
            bar.favoriteButtonOff = parseButtonStyle(barObj.getAsJsonObject("favorite-button-off"));
        }

        return bar;
    }

    /**
     * Most keys are required. Margins come from three arrays inside margins, and the odd, even and
     * selected backgrounds may each be inline or a registered name.
     */
    private static ListStyle buildListStyle(JsonObject listObj) {
        ListStyle listStyle = new ListStyle();
        listStyle.infoText = parseTextStyle(listObj.getAsJsonObject("info-label-text-style"));
        listStyle.singleLineMargin = extractIntArray(listObj.getAsJsonObject("margins").getAsJsonArray("single-line"));
        listStyle.doubleLineMargin = extractIntArray(listObj.getAsJsonObject("margins").getAsJsonArray("double-line"));
        listStyle.tripleLineMargin = extractIntArray(listObj.getAsJsonObject("margins").getAsJsonArray("triple-line"));

        // The odd and even backgrounds are kept separately, so alternating rows can each get their
        // own style.
        listStyle.oddItem = extractBgStyle(listObj.getAsJsonObject("background-styles"), "odd-item");
        listStyle.evenItem = extractBgStyle(listObj.getAsJsonObject("background-styles"), "even-item");
        listStyle.selectedItem = extractBgStyle(listObj.getAsJsonObject("background-styles"), "selected-item");

        // The separator reuses extractBgStyle on the item-separator object under the key
        // background-style, while its height sits beside it as a plain int.
        listStyle.separator = extractBgStyle(listObj.getAsJsonObject("item-separator"), "background-style");
        listStyle.separatorHeight = listObj.getAsJsonObject("item-separator").get("height").getAsInt();

        listStyle.title = parseTextStyle(listObj.getAsJsonObject("item-text-styles").getAsJsonObject("title"));
        listStyle.headline = parseTextStyle(listObj.getAsJsonObject("item-text-styles").getAsJsonObject("headline"));
        listStyle.details = parseTextStyle(listObj.getAsJsonObject("item-text-styles").getAsJsonObject("details"));
        listStyle.titleRight = parseTextStyle(listObj.getAsJsonObject("item-text-styles").getAsJsonObject("title-right"));
        listStyle.detailsRight = parseTextStyle(listObj.getAsJsonObject("item-text-styles").getAsJsonObject("details-right"));

        listStyle.newItemImage = listObj.get("new-item-image-file").getAsString();
        listStyle.viewedItemImage = listObj.get("viewed-item-image-file").getAsString();
        listStyle.disclosureIndicator = listObj.get("disclosure-indicator-image-file").getAsString();
        if (listObj.has("favorite-item-image-file")) {
            listStyle.favoriteItemImage = listObj.get("favorite-item-image-file").getAsString();
        }
        if (listObj.has("read-item-to-bottom")) {
            listStyle.readItemToBottom = listObj.get("read-item-to-bottom").getAsBoolean();
        }
        return listStyle;
    }

    private static ItemStyle buildItemStyle(JsonObject itemObj) {
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.plainItem = parseTextStyle(itemObj.getAsJsonObject("item-text-style"));
        itemStyle.lightItem = parseTextStyle(itemObj.getAsJsonObject("light-item-text-style"));
        itemStyle.heavyItem = parseTextStyle(itemObj.getAsJsonObject("heavy-item-text-style"));
        return itemStyle;
    }

    /**
     * Every key up to splash-image-file is required. contact-phone-number, filters-hierarchy-root,
     * allow-apply-without-cv, favorite-jobs-enabled and salary-filter-enabled are optional and
     * keep their defaults when absent.
     */
    private static Agency buildAgency(JsonObject agencyObj) {
        Agency agency = new Agency();

        agency.uid = agencyObj.get("uid").getAsInt();

        JsonArray countries = agencyObj.getAsJsonArray("countries");

        // Sized from the JSON array before the loop, so k ends at countries.size() and every slot
        // is filled in JSON order.
        agency.countries = new String[countries.size()];
        int k = 0;
        for (JsonElement country : countries) {
            agency.countries[k++] = country.getAsString();
        }

        agency.defaultCurrency = agencyObj.get("currency").getAsString();
        agency.minHourRate = agencyObj.get("min-hour-rate").getAsDouble();
        agency.maxHourRate = agencyObj.get("max-hour-rate").getAsDouble();
        agency.maxDistance = agencyObj.get("max-distance").getAsDouble();
        agency.metricSystem = agencyObj.get("metric-system").getAsBoolean();
        // register-mode is given as an int and converted by Agency.RegisterMode.fromInt.
        agency.registerMode = Agency.RegisterMode.fromInt(agencyObj.get("register-mode").getAsInt());
        // A set, so repeated ordinals in salary-types collapse to one entry and the order is not
        // kept.
        agency.salaryTypes = new HashSet<>();
        JsonArray salaryTypes = agencyObj.getAsJsonArray("salary-types");
        for (JsonElement salaryType : salaryTypes) {
            agency.salaryTypes.add(SalaryType.fromOrdinal(salaryType.getAsInt()));
        }
        agency.salaryStep = agencyObj.getAsJsonPrimitive("salary-step").getAsDouble();
        agency.salaryStepType = agencyObj.getAsJsonPrimitive("salary-step-type").getAsInt();
        JsonArray jobTypes = agencyObj.getAsJsonArray("job-types");

        agency.availableJobTypes = new int[jobTypes.size()];
        k = 0;
        for (JsonElement jobType : jobTypes) {
            agency.availableJobTypes[k++] = jobType.getAsInt();
        }
        JsonArray conversions = agencyObj.getAsJsonArray("work-time-conversions");

        // Kept as a double array in JSON order. Any meaning tied to each index comes from where
        // the array is used, not from this parse.
        agency.salaryConversions = new double[conversions.size()];
        k = 0;
        for (JsonElement conversion : conversions) {
            agency.salaryConversions[k++] = conversion.getAsDouble();
        }

        agency.htmlTemplate = agencyObj.get("html-template").getAsString();
        agency.copyright = agencyObj.get("copyright").getAsString();
        agency.splashImage = agencyObj.get("splash-image-file").getAsString();
        if (agencyObj.has("contact-phone-number")) {
            agency.contactPhone = agencyObj.get("contact-phone-number").getAsString();
        }

        if (agencyObj.has("filters-hierarchy-root")) {
            // The string must match an Agency.HierarchyRoot constant exactly, or Enum.valueOf
            // throws IllegalArgumentException.
            agency.hierarchyRoot = Agency.HierarchyRoot.valueOf(agencyObj.get("filters-hierarchy-root").getAsString());
        }

        if (agencyObj.has("allow-apply-without-cv")) {
            agency.allowApplyingWithoutCV = agencyObj.get("allow-apply-without-cv").getAsBoolean();
        }

        if (agencyObj.has("favorite-jobs-enabled")) {
            agency.favoriteJobsEnabled = agencyObj.get("favorite-jobs-enabled").getAsBoolean();
        }

        if (agencyObj.has("salary-filter-enabled")) {
            agency.salaryFilterEnabled = agencyObj.get("salary-filter-enabled").getAsBoolean();
        }

        return agency;
    }

    /**
     * Fills the screen passed in, not a new one, and returns it. images is required once this
     * section exists.
     */
    private static UserGuideScreen buildUserGuideScreen(JsonObject userGuideObj, UserGuideScreen screen) {
        JsonArray ja = userGuideObj.get("images").getAsJsonArray();
        screen.guideImages = new String[ja.size()];
        int i = 0;

        for (JsonElement e : ja) {
            screen.guideImages[i++] = e.getAsString();
        }

        // Set only on this path, so hasGuide tells whether the JSON had a user-guide-screen
        // section.
        screen.hasGuide = true;

        // Optional; without it pagerColor keeps the UserGuideScreen default.
        if (userGuideObj.has("pager-color")) {
            screen.pagerColor = extractColor(userGuideObj, "pager-color");
        }

        return screen;
    }

    /**
     * Every value must be a JSON primitive, because getAsString fails on objects and arrays. Keys
     * are kept as given.
     */
    private static Map<String, String> buildTextOverrides(JsonObject textsObj) {
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : textsObj.entrySet()) {
            texts.put(entry.getKey(), entry.getValue().getAsString());
        }
        return texts;
    }

    /**
     * A JSON object is parsed inline, and anything else is treated as a name looked up in
     * bgStyles. If the key itself is absent, obj.get(name) is null and the call throws a
     * NullPointerException.
     */
    private static BackgroundStyle extractBgStyle(JsonObject obj, String name) {
        return obj.get(name).isJsonObject() ? parseBackgroundStyle(obj.getAsJsonObject(name)) :
                bgStyles.get(obj.get(name).getAsString());
    }

    /**
     * Accepts four forms. [r,g,b,a] puts alpha last, so [255,0,0,128] becomes
     * Color.argb(128,255,0,0). [r,g,b] is opaque, so [0,128,0] becomes argb(255,0,128,0). Any
     * other array length is read as [name, alpha]. A plain string is a name whose color is used
     * with its own alpha.
     */
    private static int extractColor(JsonObject obj, String name) {
        int color;
        if (obj.get(name).isJsonArray()) {
            JsonArray arr = obj.getAsJsonArray(name);
            // The JSON order is r,g,b,a, but Color.argb takes alpha first, so index 3 is passed as
            // the first argument.
            if (arr.size() == 4) {
                color = Color.argb(arr.get(3).getAsInt(), arr.get(0).getAsInt(),
                        arr.get(1).getAsInt(), arr.get(2).getAsInt());
            } else if (arr.size() == 3) {
                color = Color.argb(255, arr.get(0).getAsInt(),
                        arr.get(1).getAsInt(), arr.get(2).getAsInt());
            } else {
                // Any array whose size is not 3 or 4 takes this branch. Element 0 must be a name
                // and element 1 the alpha, so an array with fewer than two elements throws when
                // the alpha is read.
                String colorAXMLName = arr.get(0).getAsString();
                Integer colorXML = Colors.getInstance().getColor(colorAXMLName);
                if (colorXML == null)
                    colorXML = colorDefinitions.get(colorAXMLName);
                if (colorXML == null) {
                    throw new RuntimeException(
                            String.format("Unknown color definition '%s'. Json: %s",
                                    colorAXMLName, arr.toString()));
                }
                // Keeps only the red, green and blue of the named color and swaps in the given
                // alpha. For example, a name resolving to opaque white with alpha 64 gives
                // argb(64,255,255,255).
                color = Color.argb(arr.get(1).getAsInt(), Color.red(colorXML), Color.green(colorXML),
                        Color.blue(colorXML));
            }
        } else {
            // Names are resolved from Colors.getInstance() first, and only then from
            // colorDefinitions, so a name found in both uses the Colors value.
            String colorXMLName = obj.get(name).getAsString();
            Integer colorXML = Colors.getInstance().getColor(colorXMLName);
            if (colorXML == null)
                colorXML = colorDefinitions.get(colorXMLName);
            if (colorXML == null) {
                throw new RuntimeException(
                        String.format("Unknown color definition '%s'. Json: %s",
                                colorXMLName, obj.get(name).toString()));
            }
            color = colorXML;
        }
        return color;
    }

    /**
     * Copies each element as an int in order. An empty JSON array gives a zero-length array, and
     * an element that is not a number throws.
     */
    private static int[] extractIntArray(JsonArray ja) {
        int[] arr = new int[ja.size()];
        int i = 0;

        for (JsonElement e : ja) {
            arr[i++] = e.getAsInt();
        }

        return arr;
    }

    public Agency getAgency() {
        return agency;
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public MainScreen getMainScreen() {
        return mainScreen;
    }

    public Screen getJobApplicationsScreen() {
        return jobApplicationsScreen;
    }

    public VacanciesScreen getVacanciesScreen() {
        return vacanciesScreen;
    }

    public Screen getNewsScreen() {
        return newsScreen;
    }

    public ProfileScreen getProfileScreen() {
        return profileScreen;
    }

    public Screen getAboutScreen() {
        return aboutScreen;
    }

    public ShiftsScreen getShiftsScreen() {
        return shiftsScreen;
    }

    public ListStyle getListStyle() {
        return listStyle;
    }

    public ItemStyle getItemStyle() {
        return itemStyle;
    }

    public ButtonStyle getNormalButton() {
        return normalButton;
    }

    public ButtonStyle getAlertButton() {
        return alertButton;
    }

    public ButtonStyle getSmallNormalButton() {
        return smallNormalButton;
    }

    public ButtonStyle getSmallAlertButton() {
        return smallAlertButton;
    }

    /**
     * Returns null for a key with no override, including when the JSON had no texts section,
     * because textOverrides is then an empty map.
     */
    public String getTextOverride(String key) {
        return textOverrides.get(key);
    }

    /**
     * Lets callers tell an absent key apart from one that was given; because every stored value
     * came from getAsString, a present key never maps to null.
     */
    public boolean textOverrideExists(String key) {
        return textOverrides.containsKey(key);
    }

    public UserGuideScreen getUserGuideScreen() {
        return userGuideScreen;
    }

}
