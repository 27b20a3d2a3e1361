/*
 * Streams a JSON response with Jackson's token parser and hands the model objects it builds, one
 * at a time, to a GetAllCallback instead of building a tree. parseResponse walks the root object,
 * reads the error code, message and server time itself, and passes the "data" object to parseData.
 * parseData sends each named array to a section parser for jobs, job categories, attributes,
 * industries, news or contact categories. All methods share one JsonParser cursor: each section
 * parser starts with the cursor on a field name or on its value, and must leave it on the closing
 * token of that value so the caller's loop can go on. Fields inside an object are read in stream
 * order, so an id must come before any nested array that uses it.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Category.DataType;
import co.uk.zenmevio.model.CategoryItemLink;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeLink;
import co.uk.zenmevio.model.JobAttributeValue;
import co.uk.zenmevio.model.SalaryType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class JacksonResponseParser {

    /**
     * Receives each parsed object as soon as its JSON object closes, so the receiver sees
     * categories, items, industries, attributes and values in the order they appear in the
     * response; getAgencyId is asked again for every attribute and industry to stamp the agency id
     * onto it.
     */
    public interface GetAllCallback {
        void onCategory(Category category);

        /**
         * Both link arrays are built from lists sized to what was found, so they are empty, not
         * null, when a job or story had no link entries.
         */
        void onItem(Item item, CategoryItemLink[] categoriesLinks, JobAttributeLink[] jobAttributesLinks);

        void onIndustry(Industry industry);

        void onJobAttribute(JobAttribute attribute);

        void onJobAttributeValue(JobAttributeValue value);

        int getAgencyId();

        void onUpdateDate(Date date);
    }

    /**
     * Strategy that parseCategories calls when a category object holds the property named by
     * getParentPropertyName; parseItems must consume the whole array value, and getId turns the
     * server's id into the id stored on the Item.
     */
    private interface CategoryItemsParser {
        void parseItems(JsonParser parser, GetAllCallback callback, int categoryId) throws IOException;

        String getParentPropertyName();

        int getId(int sourceId);
    }

    /**
     * Matches the "/Date(ms+hhmm)/" or "/Date(ms-hhmm)/" form; the offset part is optional.
     */
    static Pattern DATE_PATTERN = Pattern.compile("\\/Date\\((\\-?\\d+)([+\\-])?(\\d{2})?(\\d{2})?\\)\\/");

    /**
     * Captures the number in a field name such as Attr12ID; find() is used, so the match may sit
     * inside a longer name.
     */
    static Pattern JOB_ATTR_PATTERN = Pattern.compile("Attr(\\d+)ID");

    /**
     * Reads the whole stream and returns only the error code and message; all data reaches the
     * callback during the call. Root field names are compared case-insensitively, and fields with
     * other names are not acted on.
     */
    public static ResponseContainer parseResponse(InputStream in, GetAllCallback callback) {
        try {
            JsonFactory jsonFactory = new JsonFactory();
            jsonFactory.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true); // to prevent exception when encountering unescaped control characters
            // Lets the response use single-quoted strings and field names.
            jsonFactory.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
            JsonParser parser = jsonFactory.createJsonParser(in);
            // skip the opening token of the root object
            parser.nextToken();
            int errorCode = 0;
            String errorMessage = null;
            // Each pass starts on a field name, and the branch that matches reads its value; the
            // loop ends at the root's closing brace.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                // The input ended before the root object closed, as with an empty body.
                if (parser.getCurrentToken() == null) {
                    throw new EOFException("Unexpected end of response");
                }
                // Take the name first and only then advance, so every branch below finds the
                // cursor on the value token.
                String name = parser.getCurrentName();
                JsonToken lastToken = parser.nextToken();
                // A null name means the token was not a field name, so there is nothing to
                // dispatch.
                if (name == null) {
                    continue;
                }
                if (name.equalsIgnoreCase("data")) {
                    // A JSON null for data is skipped; otherwise parseData consumes the whole data
                    // object.
                    if (lastToken != JsonToken.VALUE_NULL) {
                        parseData(parser, callback);
                    }
                } else if (name.equalsIgnoreCase("errorCode")) {
                    // Later occurrences overwrite earlier ones, so the last errorCode in the
                    // stream wins.
                    errorCode = parser.getIntValue();
                } else if (name.equalsIgnoreCase("errorMessage")) {
                    errorMessage = parser.getText();
                } else if (name.equalsIgnoreCase("servertime")) {
                    // servertime is converted with parseDate and reported at once; a value that
                    // does not match the date pattern reaches the callback as null.
                    Date currentServerDate = parseDate(parser.getText());
                    callback.onUpdateDate(currentServerDate);
                }
            }
            // errorCode stays 0 and errorMessage null when the response leaves them out; the third
            // argument is always null here.
            return new ResponseContainer(errorCode, errorMessage, null);
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure becomes error code UNKNOWN with a fixed message; the stack trace is
            // only printed.
            return new ResponseContainer(ResponseContainer.ErrorCode.UNKNOWN.id(), "Unable to read data from server", null);
        }
    }

    /**
     * Entered with the cursor on the START_OBJECT of data; each pass lands on a field name, and
     * the chosen section parser advances to the value itself. Job categories get no items parser,
     * so only their own fields are read, while news and contact categories also read their nested
     * stories or contacts.
     */
    private static void parseData(JsonParser parser, GetAllCallback callback) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            if (name.equalsIgnoreCase("jobs")) {
                parseJobs(parser, callback);
            } else if (name.equalsIgnoreCase("jobcats")) {
                parseCategories(DataType.VACANCY, parser, callback, null);
            } else if (name.equalsIgnoreCase("attributes")) {
                parseAttributes(parser, callback);
            } else if (name.equalsIgnoreCase("industries")) {
                parseIndustries(parser, callback);
            } else if (name.equalsIgnoreCase("news")) {
                parseCategories(DataType.NEWS, parser, callback, new NewsStoriesParser());
            } else if (name.equalsIgnoreCase("contactcats")) {
                parseCategories(DataType.ABOUT, parser, callback, new ContactsParser());
            }
        }
    }

    /**
     * Builds a new Agency for agencyId and sets at most one flag, chosen by the current field
     * name, after moving the cursor to its boolean value. For example, CallMeAllowed: true yields
     * an agency with only that flag set.
     */
    private static Agency parseAgencyData(int agencyId, JsonParser parser) throws IOException {
        Agency agency = new Agency(agencyId);
        String name = parser.getCurrentName();
        parser.nextToken();
        if (name.equalsIgnoreCase("CallMeAllowed")) {
            agency.setCallMeAllowed(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("JobApplicationAllowed")) {
            agency.setJobApplicationAllowed(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("ReferAFriendAllowed")) {
            agency.setReferFriendAllowed(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("SearchingAvailable")) {
            agency.setSearchEnabled(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("DistanceAvailable")) {
            agency.setDistanceAvailable(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("DocumentsAvailable")) {
            agency.setDocumentsAvailable(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("ExtraInfoRequired")) {
            agency.setExtraDetails(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("NicknameRequired")) {
            agency.setNicknameAvailable(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("PhoneRequired")) {
            agency.setPhoneNoAvailable(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("CitizenshipRequired")) {
            agency.setCitizenshipAvailable(parser.getBooleanValue());
        } else if (name.equalsIgnoreCase("SalaryFilterAvailable")) {
            agency.setSalaryFilterEnabled(parser.getBooleanValue());
        }
        return agency;
    }

    /**
     * Called by parseAttributes with the cursor already on the AttributeItems value, so it checks
     * the current token rather than advancing; a value that is not an array is left alone. Each
     * element is read as an object, and a value is reported only with a positive AttributeItemID
     * and a title: {AttributeItemID: 4, title: "Full time"} under attribute 2 gives
     * JobAttributeValue(2, 4, "Full time").
     */
    private static void parseAttributeValues(int attrId, JsonParser parser, GetAllCallback callback) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            int id = -1;
            String title = null;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();
                if (name.equalsIgnoreCase("AttributeItemID")) {
                    id = parser.getIntValue();
                } else if (name.equalsIgnoreCase("title")) {
                    title = parser.getText();
                }
            }
            // An element missing either field is dropped without a report.
            if (id > 0 && title != null) {
                callback.onJobAttributeValue(new JobAttributeValue(attrId, id, title));
            }
        }
    }

    /**
     * Reports each attribute after its object closes, and only when it has a positive AttributeID
     * and a title. Values under AttributeItems are reported as they are read, before their
     * attribute, using the attrId seen so far, so AttributeID has to come before AttributeItems in
     * the object or the values carry attrId -1.
     */
    private static void parseAttributes(JsonParser parser, GetAllCallback callback) throws IOException {
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            // Elements that are not objects are stepped over.
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                int attrId = -1;
                String title = null;
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    parser.nextToken();
                    if (name.equalsIgnoreCase("title")) {
                        title = parser.getText();
                    } else if (name.equalsIgnoreCase("AttributeID")) {
                        attrId = parser.getIntValue();
                    } else if (name.equalsIgnoreCase("AttributeItems")) {
                        parseAttributeValues(attrId, parser, callback);
                    }
                }
                if (attrId > 0 && title != null) {
                    callback.onJobAttribute(new JobAttribute(callback.getAgencyId(), attrId, title));
                }
            }
        }
    }

    /**
     * Reports an industry at the moment its title is read, using the IndustryID seen so far; an
     * industry whose title comes before its IndustryID is reported with id 0. The id is parsed
     * from the token text, so both 7 and "7" give 7.
     */
    private static void parseIndustries(JsonParser parser, GetAllCallback callback) throws IOException {
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                int id = 0;
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    parser.nextToken();
                    if (name.equalsIgnoreCase("IndustryID")) {
                        id = Integer.parseInt(parser.getText());
                    } else if (name.equalsIgnoreCase("title")) {
                        callback.onIndustry(new Industry(callback.getAgencyId(), id, parser.getText()));
                    }
                }
            }
        }
    }

    /**
     * Builds one Category per object in the array and reports it after the object closes, so
     * nested items reach the callback before their category. The items parser receives the catid
     * read so far, so catid must come before the items property.
     */
    private static void parseCategories(DataType dataType, JsonParser parser, GetAllCallback callback, CategoryItemsParser itemsParser) throws IOException {
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                // Defaults used when the object leaves a field out: empty title, catId -1, no
                // industry, not deleted.
                String title = "";
                int catId = -1;
                int industryId = -1;
                boolean deleted = false;
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    parser.nextToken();
                    if (name.equalsIgnoreCase("title")) {
                        title = parser.getText();
                    } else if (name.equalsIgnoreCase("catid")) {
                        catId = parser.getIntValue();
                    } else if (name.equalsIgnoreCase("industryId")) {
                        industryId = parser.getIntValue();
                    } else if (name.equalsIgnoreCase("deleted")) {
                        deleted = parser.getBooleanValue();
                    } else if (itemsParser != null && name.equalsIgnoreCase(itemsParser.getParentPropertyName())) {
                        // The cursor is on the nested array's value; the items parser checks for
                        // the array and consumes it.
                        itemsParser.parseItems(parser, callback, catId);
                    }
                }
                Category category = new Category(catId, title, dataType);
                // The industry is set on the category only for a positive value, so -1 or 0 leaves
                // it unset.
                if (industryId > 0) {
                    category.setIndustryId(industryId);
                }
                // Deleted categories are passed to the callback with the deleted flag set.
                if (deleted) {
                    category.setDeleted(true);
                }
                callback.onCategory(category);
            }
        }
    }

    /**
     * Reads each job into an Item plus its category and attribute links and reports them together
     * when the object closes. The links take item.getId() at the moment CatJobs or AttribJobs is
     * read, so jobid must come earlier in the object. Numeric fields are parsed from the token
     * text, so quoted numbers are accepted, and JSON nulls leave the field unset.
     */
    private static void parseJobs(JsonParser parser, GetAllCallback callback) throws IOException {
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                Item item = new Item();
                List<CategoryItemLink> categoriesLinks = new ArrayList<CategoryItemLink>();
                List<JobAttributeLink> attributesLinks = new ArrayList<JobAttributeLink>();
                // Undefined remains unless a non-null SalaryType is present.
                item.setSalaryType(SalaryType.Undefined);
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    JsonToken lastToken = parser.nextToken();
                    if (name.equalsIgnoreCase("jobid")) {
                        item.setId(parser.getIntValue());
                    } else if (name.equalsIgnoreCase("deleted")) {
                        item.setDeleted(parser.getBooleanValue());
                    } else if (name.equalsIgnoreCase("headline")) {
                        item.setHeadline(parser.getText());
                    } else if (name.equalsIgnoreCase("date")) {
                        item.setDate(parseDate(parser.getText()));
                    } else if (name.equalsIgnoreCase("title")) {
                        item.setTitle(parser.getText());
                    } else if (name.equalsIgnoreCase("body")) {
                        item.setBody(parser.getText());
                    } else if (name.equalsIgnoreCase("JobType")) {
                        item.setJobType(parser.getIntValue());
                    } else if (name.equalsIgnoreCase("Latitude")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            item.setLatitude(Double.parseDouble(parser.getText()));
                        }
                    } else if (name.equalsIgnoreCase("Longitude")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            item.setLongitude(Double.parseDouble(parser.getText()));
                        }
                    } else if (name.equalsIgnoreCase("MinSalary")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            item.setMinSalary(Double.parseDouble(parser.getText()));
                        }
                    } else if (name.equalsIgnoreCase("MaxSalary")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            item.setMaxSalary(Double.parseDouble(parser.getText()));
                        }
                    } else if (name.equalsIgnoreCase("SalaryType")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            // The integer is mapped to a SalaryType through fromOrdinal.
                            item.setSalaryType(SalaryType.fromOrdinal(Integer.parseInt(parser.getText())));
                        }
                    } else if (name.equalsIgnoreCase("CurrCode")) {
                        item.setSalaryCurrency(parser.getText());
                    } else if (name.equalsIgnoreCase("Country")) {
                        item.setCountry(parser.getText());
                    } else if (name.equalsIgnoreCase("Expires")) {
                        if (lastToken != JsonToken.VALUE_NULL) {
                            // Stored as epoch milliseconds taken from the parsed date.
                            item.setExpiresAt(parseDate(parser.getText()).getTime());
                        }
                    } else if (name.equalsIgnoreCase("CatJobs")) {
                        // The cursor is on the CatJobs value; the helper checks for an array
                        // itself and consumes it.
                        fillCategoriesLinks(parser, item.getId(), categoriesLinks);
                    } else if (name.equalsIgnoreCase("AttribJobs")) {
                        fillJobAttributesLinks(parser, item.getId(), attributesLinks);
                    }
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                // Lists become arrays of their exact size, so a job with no links gets zero-length
                // arrays.
                callback.onItem(item, categoriesLinks.toArray(new CategoryItemLink[categoriesLinks.size()]), attributesLinks.toArray(new JobAttributeLink[attributesLinks.size()]));
            }
        }
    }

    /**
     * Expects the cursor on the array value; adds one CategoryItemLink per CatID field, so an
     * element with no CatID adds nothing and repeated CatIDs add duplicates. Example: [{CatID: 3},
     * {CatID: 8}] for item 10 gives links (10, 3) and (10, 8).
     */
    private static void fillCategoriesLinks(JsonParser parser, int itemId, List<CategoryItemLink> links) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    parser.nextToken();
                    if (name.equalsIgnoreCase("CatID")) {
                        links.add(new CategoryItemLink(itemId, parser.getIntValue()));
                    }
                }
            }
        }
    }

    /**
     * Same walk as fillCategoriesLinks, keyed on AttributeItemID, linking the item to attribute
     * values instead of categories.
     */
    private static void fillJobAttributesLinks(JsonParser parser, int itemId, List<JobAttributeLink> links) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    parser.nextToken();
                    if (name.equalsIgnoreCase("AttributeItemID")) {
                        links.add(new JobAttributeLink(itemId, parser.getIntValue()));
                    }
                }
            }
        }
    }

    /**
     * Reads an items array into Item objects; for every field, the common-field checks run and
     * then the checks for the category's data type, since the two chains are separate ifs. For
     * vacancies, each non-null field named AttrNID adds N=value to attrBuilder: Attr12ID: 5 then
     * Attr7ID: 3 give "12=5;7=3".
     */
    private static void parseItems(JsonParser parser, Category category, GetAllCallback callback) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                Item item = new Item();
                item.setSalaryType(SalaryType.Undefined);
                StringBuilder attrBuilder = new StringBuilder();
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    String name = parser.getCurrentName();
                    JsonToken lastToken = parser.nextToken();
                    if (name.equalsIgnoreCase("ID")) {
                        item.setId(parser.getIntValue());
                    } else if (name.equalsIgnoreCase("deleted")) {
                        item.setDeleted(parser.getBooleanValue());
                    } else if (name.equalsIgnoreCase("headline")) {
                        item.setHeadline(parser.getText());
                    } else if (name.equalsIgnoreCase("date")) {
                        item.setDate(parseDate(parser.getText()));
                    } else if (name.equalsIgnoreCase("title")) {
                        item.setTitle(parser.getText());
                    } else if (name.equalsIgnoreCase("body")) {
                        item.setBody(parser.getText());
                    }
                    if (category.getDataType() == DataType.VACANCY) {
                        if (name.equalsIgnoreCase("JobType")) {
                            item.setJobType(parser.getIntValue());
                        } else if (name.equalsIgnoreCase("Latitude")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setLatitude(Double.parseDouble(parser.getText()));
                            }
                        } else if (name.equalsIgnoreCase("Longitude")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setLongitude(Double.parseDouble(parser.getText()));
                            }
                        } else if (name.equalsIgnoreCase("MinSalary")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setMinSalary(Double.parseDouble(parser.getText()));
                            }
                        } else if (name.equalsIgnoreCase("MaxSalary")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setMaxSalary(Double.parseDouble(parser.getText()));
                            }
                        } else if (name.equalsIgnoreCase("SalaryType")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setSalaryType(SalaryType.fromOrdinal(Integer.parseInt(parser.getText())));
                            }
                        } else if (name.equalsIgnoreCase("SalaryCurrency")) {
                            item.setSalaryCurrency(parser.getText());
                        } else if (name.equalsIgnoreCase("Country")) {
                            item.setCountry(parser.getText());
                        } else if (name.startsWith("Attr")) {
                            Matcher m = JOB_ATTR_PATTERN.matcher(name);
                            if (m.find()) {
                                if (lastToken != JsonToken.VALUE_NULL) {
                                    String id = m.group(1);
                                    // The separator goes only between pairs, never before the
                                    // first.
                                    if (attrBuilder.length() > 0) {
                                        attrBuilder.append(";");
                                    }
                                    attrBuilder.append(id).append("=").append(parser.getIntValue());
                                }
                            }
                        }
                    } else if (category.getDataType() == DataType.ABOUT) {
                        if (name.equalsIgnoreCase("callme")) {
                            item.setCallMe(parser.getBooleanValue());
                        }
                    } else if (category.getDataType() == DataType.NEWS) {
                        if (name.equalsIgnoreCase("IAmInterested")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setiAmInterested(parser.getBooleanValue());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the text has no /Date(...)/ form; otherwise the captured milliseconds,
     * shifted only when sign, hours and minutes are all present. Example: /Date(1000+0130)/ gives
     * an offset of 90 minutes and 1000 + 90 * 60 * 1000 = 5401000 ms, while -0130 gives 1000 -
     * 5400000 = -5399000 ms. The int product stays in range: at most 99 * 60 + 99 = 6039 minutes,
     * or 362340000 ms.
     */
    public static Date parseDate(String text) {
        Matcher m = DATE_PATTERN.matcher(text);
        Date date = null;
        if (m.find()) {
            long millis = Long.parseLong(m.group(1));
            if (m.group(2) != null && m.group(3) != null && m.group(4) != null) {
                int sign = m.group(2).equals("+") ? 1 : -1;
                int hours = Integer.parseInt(m.group(3));
                int minutes = Integer.parseInt(m.group(4));
                int offset = hours * 60 + minutes;
                millis = millis + sign * offset * 60 * 1000;
            }
            date = new Date(millis);
        }
        return date;
    }

    /**
     * Reads the Contacts array of a contact category, adding Item.getIdShift(DataType.ABOUT) to
     * each ContactID.
     */
    private static class ContactsParser extends AbstractItemsParser {

        @Override
        public String getParentPropertyName() {
            return "Contacts";
        }

        @Override
        protected String getIdPropertyName() {
            return "ContactID";
        }

        @Override
        public int getId(int sourceId) {
            return Item.getIdShift(DataType.ABOUT) + sourceId;
        }

    }

    /**
     * Reads the NewStories array of a news category, adding Item.getIdShift(DataType.NEWS) to each
     * StoryID.
     */
    private static class NewsStoriesParser extends AbstractItemsParser {

        @Override
        protected String getIdPropertyName() {
            return "StoryID";
        }

        @Override
        public String getParentPropertyName() {
            return "NewStories";
        }

        @Override
        public int getId(int sourceId) {
            return Item.getIdShift(DataType.NEWS) + sourceId;
        }

    }

    /**
     * Template for contact and story lists: subclasses name the id field and map the id, and
     * parseItems reads the fields they share.
     */
    private abstract static class AbstractItemsParser implements CategoryItemsParser {

        protected abstract String getIdPropertyName();

        /**
         * Expects the cursor on the array value, where parseCategories leaves it. Each id field
         * both sets the mapped id and adds one link to categoryId, so a second id field in one
         * object adds a second link. Interested and CallMe are set only from non-null values.
         */
        public void parseItems(JsonParser parser, GetAllCallback callback, int categoryId) throws IOException {
            if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                return;
            }
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                    Item item = new Item();
                    List<CategoryItemLink> categoriesLinks = new ArrayList<CategoryItemLink>();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String name = parser.getCurrentName();
                        JsonToken lastToken = parser.nextToken();
                        if (name.equalsIgnoreCase(getIdPropertyName())) {
                            // The id is mapped through the subclass before it is stored, and the
                            // link is built from the stored id.
                            item.setId(getId(parser.getIntValue()));
                            categoriesLinks.add(new CategoryItemLink(item.getId(), categoryId));
                        } else if (name.equalsIgnoreCase("title")) {
                            item.setTitle(parser.getText());
                        } else if (name.equalsIgnoreCase("body")) {
                            item.setBody(parser.getText());
                        } else if (name.equalsIgnoreCase("date")) {
                            item.setDate(parseDate(parser.getText()));
                        } else if (name.equalsIgnoreCase("deleted")) {
                            item.setDeleted(parser.getBooleanValue());
                        } else if (name.equalsIgnoreCase("Interested")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setiAmInterested(parser.getBooleanValue());
                            }
                        } else if (name.equalsIgnoreCase("CallMe")) {
                            if (lastToken != JsonToken.VALUE_NULL) {
                                item.setCallMe(parser.getBooleanValue());
                            }
                        }
                    }
                    // Deleted items are reported with the deleted flag set, as in parseJobs.
                    // These items never carry job attribute links, so an empty array is passed.
                    callback.onItem(item, categoriesLinks.toArray(new CategoryItemLink[categoriesLinks.size()]),
                            new JobAttributeLink[0]);
                }
            }
        }

    }

}
