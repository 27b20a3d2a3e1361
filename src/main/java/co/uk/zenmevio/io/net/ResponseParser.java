/*
 * Turns server JSON into model objects. parseResponse reads a UTF-8 stream into a
 * ResponseContainer holding the error code, the message and the raw data element. The other static
 * methods take that data element, or parts of it, and build the domain models from it. Categories
 * and items are not collected: they are pushed one at a time to a DataCallback, each category
 * before its own items. Every payload date goes through parseDate, which reads a millisecond
 * timestamp wrapped in a Date(...) marker.
 */
package co.uk.zenmevio.io.net;

import android.util.Log;

import co.uk.zenmevio.bus.JobAttributesUpdateEvent;
import co.uk.zenmevio.model.AbstractUserFile;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.InterviewDocument;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobApplication;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeValue;
import co.uk.zenmevio.model.Rate;
import co.uk.zenmevio.model.SalaryType;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseParser {

	/**
	 * Top-level keys of the categories payload; each one names an array holding categories of a
	 * single data type.
	 */
	private static final String VACANCIES = "JobCats";
	private static final String NEWS = "NewsCats";
	private static final String ABOUT = "AboutContacts";
	
	/**
	 * Maps each payload key to the Category data type that parseCategories assigns.
	 * parseCategories walks only these keys, so a new kind of category list needs an entry here.
	 */
	private static final Map<String, Category.DataType> DATA_TYPE_MAP = new HashMap<String, Category.DataType>();
	
	static {
		DATA_TYPE_MAP.put(VACANCIES, Category.DataType.VACANCY);
		DATA_TYPE_MAP.put(NEWS, Category.DataType.NEWS);
		DATA_TYPE_MAP.put(ABOUT, Category.DataType.ABOUT);
	}
	
	/**
	 * Groups: 1 is the signed millisecond value, 2 the optional offset sign, 3 the offset hours
	 * and 4 the offset minutes, two digits each. The surrounding slashes must be present.
	 */
	static Pattern DATE_PATTERN = Pattern.compile("\\/Date\\((\\-?\\d+)([+\\-])?(\\d{2})?(\\d{2})?\\)\\/");		
	
	/**
	 * Same groups as DATE_PATTERN but without the slashes, for use with parseDate(String,
	 * Pattern).
	 */
	public static Pattern NON_SLASHED_DATE_PATTERN = Pattern.compile("Date\\((\\-?\\d+)([+\\-])?(\\d{2})?(\\d{2})?\\)");

	/**
	 * Captures n from item keys such as Attr3ID. It is used with find, so the match may sit
	 * anywhere inside the key.
	 */
	static Pattern JOB_ATTR_PATTERN = Pattern.compile("Attr(\\d+)ID");
	
	/**
	 * Returns null only when UTF-8 is unsupported; onPostExecute reports that as UNKNOWN. JSON
	 * read or syntax errors give a container with error code UNKNOWN, a readable message and null data.
	 * The top level must be a JSON object carrying errorCode and errorMessage, otherwise the call
	 * throws instead of returning a container.
	 */
	public static ResponseContainer parseResponse(InputStream in) {
		long start = System.currentTimeMillis();
		// Gson's JsonIOException and JsonSyntaxException both extend JsonParseException, so they
		// must be caught first; the JsonParseException catch then takes only the remaining parse
		// failures.
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			JsonParser p = new JsonParser();			
			// A missing data key is accepted and gives null data, which onPostExecute treats as
			// success with nothing to process.
			JsonObject element = p.parse(reader).getAsJsonObject();
			return new ResponseContainer(
					element.get("errorCode").getAsInt(), 
					element.get("errorMessage").getAsString(), 
					element.get("data"));
		} catch (JsonIOException e) {
			Log.e(ResponseContainer.class.getName(), "Error while parsing response", e);
			return new ResponseContainer(ResponseContainer.ErrorCode.UNKNOWN.id(), "Unable to read data from server", null);
		} catch (JsonSyntaxException e) {
			Log.e(ResponseContainer.class.getName(), "Error while parsing response", e);
			return new ResponseContainer(ResponseContainer.ErrorCode.UNKNOWN.id(), "Server returns data in incorrect format", null);
		} catch (JsonParseException e) {
			Log.e(ResponseContainer.class.getName(), "Error while parsing response", e);
			return new ResponseContainer(ResponseContainer.ErrorCode.UNKNOWN.id(), "Server returns data in incorrect format", null);
		} catch (UnsupportedEncodingException e) {
			Log.e(ResponseContainer.class.getName(), "Error while parsing response", e);
			return null;
		} finally {
			// Runs on every exit, error returns included, so the elapsed parse time in
			// milliseconds is always logged.
			Log.w(ResponseParser.class.getName(), "Response built:"+(System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * Copies each agency flag present in data onto agency and leaves absent flags untouched.
	 * Returns true if at least one key was present, so a caller can tell whether anything was
	 * applied. Each present value must be readable by getAsBoolean.
	 */
	static boolean parseAgencyInfo(JsonObject data, Agency agency)
	{
		boolean updated = false;
		
		if (data.has("CallMeAllowed")) {
			agency.setCallMeAllowed(data.get("CallMeAllowed").getAsBoolean());
			updated = true;
		}
		
		if (data.has("JobApplicationAllowed")) {
			agency.setJobApplicationAllowed(data.get("JobApplicationAllowed").getAsBoolean());
			updated = true;
		}

		if (data.has("ReferAFriendAllowed")) {
			agency.setReferFriendAllowed(data.get("ReferAFriendAllowed").getAsBoolean());
			updated = true;
		}
		
		if (data.has("SearchingAvailable")) {
			agency.setSearchEnabled(data.get("SearchingAvailable").getAsBoolean());
			updated = true;
		}
		
		if (data.has("DistanceAvailable")) {
			agency.setDistanceAvailable(data.get("DistanceAvailable").getAsBoolean());
			updated = true;
		}
		
		if (data.has("DocumentsAvailable")) {
			agency.setDocumentsAvailable(data.get("DocumentsAvailable").getAsBoolean());
			updated = true;
		}
		
		if (data.has("ExtraInfoRequired")) {
			agency.setExtraDetails(data.get("ExtraInfoRequired").getAsBoolean());
			updated = true;
		}
		
		if (data.has("NicknameRequired")) {
			agency.setNicknameAvailable(data.get("NicknameRequired").getAsBoolean());
			updated = true;
		}
		
		if (data.has("PhoneRequired")) {
			agency.setPhoneNoAvailable(data.get("PhoneRequired").getAsBoolean());
			updated = true;
		}
		
		if (data.has("CitizenshipRequired")) {
			agency.setCitizenshipAvailable(data.get("CitizenshipRequired").getAsBoolean());
			updated = true;
		}
		
		if (data.has("SalaryFilterAvailable")) {
			agency.setSalaryFilterEnabled(data.get("SalaryFilterAvailable").getAsBoolean());
			updated = true;
		}		
		
		return updated;
	}

	/**
	 * Builds attributes from the Attributes array plus sibling arrays Attr0, Attr1 and so on in
	 * obj, one per attribute position. The position in Attributes becomes the index that links
	 * each JobAttributeValue to its JobAttribute. Returns null when there is no Attributes key,
	 * and an event with empty lists when the array is empty.
	 */
	static JobAttributesUpdateEvent parseJobAttributes(int agencyId, JsonObject obj) {
		JobAttributesUpdateEvent event;
		if (obj.has("Attributes")) {
			JsonArray attrObj = obj.getAsJsonArray("Attributes");
			List<JobAttribute> jobAttributes = new ArrayList<JobAttribute>();
			List<JobAttributeValue> jobAttributeValues = new ArrayList<JobAttributeValue>();
			
			int attrIndex = 0;
			for (JsonElement element : attrObj) {
				JsonObject attr = element.getAsJsonObject();

				
				 JobAttribute jobAttribute = new JobAttribute(agencyId, attrIndex, attr.get("title").getAsString());
				 jobAttributes.add(jobAttribute);
				
				// Values are found by position, not by any id in the attribute object. For
				// example, the third attribute reads its values from Attr2.
				JsonArray attrValues = obj.getAsJsonArray("Attr"+attrIndex);
				for (JsonElement attrValue: attrValues) {
					JsonObject value =  attrValue.getAsJsonObject();
					
					JobAttributeValue jobAttributeValue = new JobAttributeValue(attrIndex, value.get("ID").getAsInt(), value.get("title").getAsString());
					jobAttributeValues.add(jobAttributeValue);
				}
				
				attrIndex++;
				
			}
			
			event = new JobAttributesUpdateEvent(jobAttributes, jobAttributeValues);
		} else {
			event = null;
		}
		
		return event;
	}

	/**
	 * Returns an empty list, never null, when Industries is absent; each entry needs both ID and
	 * title.
	 */
	static List<Industry> parseIndustries(int agencyId, JsonObject obj) {
		List<Industry> industries = new LinkedList<Industry>();
		if (obj.has("Industries")) {
			JsonArray indArray = obj.getAsJsonArray("Industries");
			for (JsonElement element : indArray) {
				JsonObject indObject = element.getAsJsonObject();

				industries.add(new Industry(agencyId, indObject.get("ID")
						.getAsInt(), indObject.get("title").getAsString()));
			}

		}

		return industries;
	}

	/**
	 * Processes every category array found under the keys of DATA_TYPE_MAP, in that HashMap's
	 * iteration order, which is not fixed. parseCategory reports each category before parseItems
	 * reports that category's items, so a callback always sees a category before its items.
	 */
	public static void parseCategories(JsonObject obj, DataCallback callback) {
		Map<Integer, Category> categories = new HashMap<Integer, Category>();

		for (Map.Entry<String, Category.DataType> entry : DATA_TYPE_MAP.entrySet()) {
			if (obj.has(entry.getKey())) {
				JsonArray array = obj.getAsJsonArray(entry.getKey());

				for (JsonElement element : array) {
					JsonObject categoryObject = element.getAsJsonObject();

                    Category cat = parseCategory(categoryObject, entry.getValue(), callback);

					parseItems(categoryObject, cat, callback );
				}
			}
		}
	}
	
	/**
	 * The title falls back from title to description to an empty string. CATID is required. A null
	 * INDUSTRYID is skipped rather than read, so the category keeps its default. The category goes
	 * to callback.onCategory before it is returned.
	 */
	static Category parseCategory(JsonObject obj, Category.DataType type, DataCallback callback) {
		String title = "";
		
		if (obj.has("title")) {
			title = obj.get("title").getAsString();				
		} else if (obj.has("description")) {
			title = obj.get("description").getAsString();				
		} 
		
		Category category = new Category(
				obj.get(ServiceRequestTask.CATEGORY_ID_PARAM).getAsInt(), 
				title, 
				type);

		if (obj.has("deleted")) {
			category.setDeleted(obj.get("deleted").getAsBoolean());
		}
		
		if (obj.has("INDUSTRYID") && !obj.get("INDUSTRYID").isJsonNull()) {
			category.setIndustryId(obj.get("INDUSTRYID").getAsInt());
		}

        callback.onCategory(category);

        return category;
	}
	
	/**
	 * Reports each entry of the category's items array to callback.onItem. An item flagged deleted
	 * carries only its id. Otherwise id, date, title and body are required, headline is optional,
	 * and further fields depend on the category's data type.
	 */
	static void parseItems(JsonObject categoryObject, Category cat, DataCallback callback) {
		if (categoryObject.has("items")) {						
			JsonArray array = categoryObject.getAsJsonArray("items");
			for (JsonElement jsonElement : array) {
				JsonObject obj = jsonElement.getAsJsonObject();
				
				Item item;
				
				// Only a deleted value of true takes this short path; deleted=false falls through
				// to a full parse.
				if (obj.has("deleted") &&
						obj.get("deleted").getAsBoolean()) {
					item = new Item(obj.get(ServiceRequestTask.ID_PARAM).getAsInt());
					item.setDeleted(true);
					
				} else {
					String headline;
					if (obj.has("headline")) {
						headline = obj.get("headline").getAsString();				
					} else {
						headline = null;
					}
					
					// parseDate returns null when the date string has no /Date(...)/ marker, so
					// such an item gets a null date.
					item = new Item(
								obj.get(ServiceRequestTask.ID_PARAM).getAsInt(),									
								parseDate(obj.get("date").getAsString()),
								obj.get("title").getAsString(), 
								headline,
								obj.get("body").getAsString()
							);
					
					// Vacancy items must contain the keys JobType, Latitude, Longitude, MaxSalary,
					// SalaryType, SalaryCurrency and Country. A JSON null is accepted only where
					// isJsonNull is checked.
					if (cat.getDataType() == Category.DataType.VACANCY) {						
						item.setJobType(obj.get("JobType").getAsInt());	
						
						if (!obj.get("Latitude").isJsonNull()) {
							item.setLatitude(obj.get("Latitude").getAsDouble());
						}
						
						if (!obj.get("Longitude").isJsonNull()) {
							item.setLongitude(obj.get("Longitude").getAsDouble());
						}
						
						// MinSalary is read only when a non-null Postcode is present, and even
						// then it is set only if it is itself non-null.
						if (obj.has("Postcode") && 
							!obj.get("Postcode").isJsonNull() &&
							!obj.get("MinSalary").isJsonNull()) {
							item.setMinSalary(obj.get("MinSalary").getAsDouble());
						}
									
						if (!obj.get("MaxSalary").isJsonNull()) {
							item.setMaxSalary(obj.get("MaxSalary").getAsDouble());
						}
						
						
						// A null SalaryType maps to SalaryType.Undefined instead of leaving the
						// field unset.
						if (!obj.get("SalaryType").isJsonNull()) {
							item.setSalaryType(SalaryType.fromOrdinal(obj.get("SalaryType").getAsInt()));
						} else {
							item.setSalaryType(SalaryType.Undefined);
						}						
						
						item.setSalaryCurrency(obj.get("SalaryCurrency").getAsString());
						item.setCountry(obj.get("Country").getAsString());
						
						
						// Keys of the form Attr<n>ID with non-null values become "n=value" pairs
						// joined by ';'. For example, Attr3ID=12 and Attr5ID=7 give "3=12;5=7", in
						// the object's entry order. Each value is an attribute value id of the item.
						StringBuilder attrBuilder = new StringBuilder();
						
						for (Map.Entry<String,JsonElement> entry : obj.entrySet()) {
							Matcher m = JOB_ATTR_PATTERN.matcher(entry.getKey());
							if (m.find() && !entry.getValue().isJsonNull()) {
								String id = m.group(1);
								if (attrBuilder.length() > 0) {
									attrBuilder.append(";");
								}
								attrBuilder.append(id).append("=").append(entry.getValue().getAsInt());
								// Each non-null matching value is also recorded on the item as an
								// attribute value id, whatever its n.
								item.addAttributeValueId(entry.getValue().getAsInt());
							}
						}
						
					} else if (cat.getDataType() == Category.DataType.ABOUT) {
						// About items require a non-null CallMe flag.
						item.setCallMe(obj.get("CallMe").getAsBoolean());
					} else if (cat.getDataType() == Category.DataType.NEWS) {
						// For news items, a missing or null IAmInterested leaves the flag at its
						// default.
						if (obj.has("IAmInterested")) {
							if (!obj.get("IAmInterested").isJsonNull()) {
								item.setiAmInterested(obj.get("IAmInterested").getAsBoolean());
							}
						}
					}
				}
				// Deleted and full items are both reported, so the callback must handle deleted
				// items that carry only an id.
				callback.onItem(item);
			}			
		}
	}

	/**
	 * Accepts a single application object, read as one application with its statuses. It also
	 * accepts an array whose entries may carry a statuses array, a documents array, or both;
	 * entries with neither, or with non-array values, are skipped. Any other element yields an
	 * empty container.
	 */
	public static JobStatusesContainer parseJobApplications(JsonElement element) {
		JobStatusesContainer container = new JobStatusesContainer();
		
		if (element.isJsonObject()) {
			parseJobApplication(element.getAsJsonObject(), container);
		} else if (element.isJsonArray()){
			JsonArray array = element.getAsJsonArray();
			
			for (JsonElement application : array) {
				JsonObject statusOrDocObj = application.getAsJsonObject();
				
				if (statusOrDocObj.has("statuses")) {
					if (statusOrDocObj.get("statuses").isJsonArray()) {
						parseJobApplication(statusOrDocObj, container);
					}
				}
				if (statusOrDocObj.has("documents")) {
					if (statusOrDocObj.get("documents").isJsonArray()) {
						parseInterviewDocuments(statusOrDocObj, container);
					}
				}
			}
		}
		
		return container;
	}
	
	/**
	 * Creates one JobApplication per status entry, all sharing the same application, job and user
	 * ids. An application with three statuses therefore adds three rows that together hold its
	 * history.
	 */
	private static void parseJobApplication(JsonObject obj, JobStatusesContainer container) {
		int applicationId = obj.get("APPLICATIONID").getAsInt();
		int jobId = obj.get("JOBID").getAsInt();
		int userId = obj.get("USERID").getAsInt();
		
		JsonArray array = obj.get("statuses").getAsJsonArray();
		
		for (JsonElement element : array) {
			JsonObject status = element.getAsJsonObject();
			JobApplication jobApplication = 
					new JobApplication(applicationId, 
									jobId, 
									status.get("status").getAsInt(), 
									parseDate(status.get("date").getAsString()));
			jobApplication.setUserId(userId);
			container.addApplication(jobApplication);
		}
	}
	
	/**
	 * The application id is read from each document itself, not from the entry that encloses the
	 * documents array.
	 */
	private static void parseInterviewDocuments(JsonObject obj, JobStatusesContainer container) {
		JsonArray array = obj.get("documents").getAsJsonArray();
		
		for (JsonElement element : array) {
			JsonObject docObject = element.getAsJsonObject();
			InterviewDocument document = new InterviewDocument();
			document.setJobApplicationId(docObject.get("APPLICATIONID").getAsInt());
			document.setId(docObject.get("ID").getAsInt());
			document.setName(docObject.get("name").getAsString());
			document.setFileName(docObject.get("filename").getAsString());
			document.setDate(parseDate(docObject.get("date").getAsString()));
			container.addDocument(document);
		}
	}

	/**
	 * Returns null, not an empty list, when the element is not an array, so callers must check for
	 * null. Each rate needs cur1, cur2 and a numeric rate.
	 */
	public static List<Rate> parseRates(JsonElement element) {
		List<Rate> list;
		
		if (element.isJsonArray()) {
		JsonArray array = element.getAsJsonArray();
			
			list = new ArrayList<Rate>();
			
			for (JsonElement rateElement : array) {
				JsonObject obj = rateElement.getAsJsonObject();
				
				Rate rate = new Rate(obj.get("cur1").getAsString(),
									 obj.get("cur2").getAsString(),
									 obj.get("rate").getAsDouble());
				list.add(rate);
			}
		} else {
			list = null;
		}
		
		return list;
	}

	/**
	 * Non-array input gives Collections.emptyList(), which is immutable, so a caller must not add
	 * to the returned list in that case.
	 */
	public static <T extends AbstractUserFile> List<T> parseUserFiles(JsonElement element, Class< T> clazz) {
		List<T> list;
		
		if (element.isJsonArray()) {
		
			JsonArray array = element.getAsJsonArray();
			
			list = new ArrayList<T>();
			
			for (JsonElement jsonElement : array) {
				list.add(ResponseParser.<T>parseUserFile(jsonElement.getAsJsonObject(), clazz));
			}
		} else {
			list = Collections.emptyList();
		}

		return list;
	}		
	
	/**
	 * Creates the file through clazz's no-arg constructor, so every AbstractUserFile subtype
	 * passed here needs an accessible one. Reflective failures are rethrown unchecked. ID, name,
	 * filename and date are required.
	 */
	public static <T extends AbstractUserFile> T parseUserFile(JsonObject obj, Class<T> clazz) {
		try {
			T userFile = clazz.newInstance();
			userFile.setId(obj.get(ServiceRequestTask.ID_PARAM).getAsInt());
			userFile.setName(obj.get("name").getAsString());
			userFile.setFileName(obj.get("filename").getAsString());
			userFile.setDate(parseDate(obj.get("date").getAsString()));
			return userFile;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Matches "/Date(ms)/", "/Date(ms+hhmm)/" or "/Date(ms-hhmm)/" anywhere in the string. Returns
	 * null if nothing matches.
	 */
	public static Date parseDate(String dateString) {
		return parseDate(dateString, DATE_PATTERN);
	}

	/**
	 * Only the first match is used. The offset is applied only when sign, hours and minutes are
	 * all present: the sign times the offset in minutes times 60000 is added to the millisecond
	 * value. For example, /Date(1000+0130)/ gives a shift of 90, so 1000 + 5,400,000 = 5,401,000
	 * ms, while /Date(1000)/ gives 1000 ms.
	 */
	public static Date parseDate(String dateString, Pattern pattern) {
		Matcher matcher = pattern.matcher(dateString);
		Date date = null;
		if (matcher.find()) {
			// A digit run beyond the long range makes Long.parseLong throw NumberFormatException,
			// which is not caught here.
			long msValue = Long.parseLong(matcher.group(1));
			if (matcher.group(2) != null && matcher.group(3) != null && matcher.group(4) != null) {
				int sign = matcher.group(2).equals("+") ? 1:-1;
				
				int shift = Integer.parseInt(matcher.group(3)) * 60 +
							Integer.parseInt(matcher.group(4));
						
				msValue += sign * shift * 60000;
			}
			date = new Date(msValue);
		}
		
		return date;
	}

	/**
	 * Receives categories and items as parseCategories produces them: onCategory for a category
	 * comes before onItem for each of its items.
	 */
	public interface DataCallback {
		public void onCategory(Category category);
		public void onItem(Item item);
	}
}
