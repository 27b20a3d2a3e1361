/*
 * Exercises reply parsing and network error mapping below the screens. It covers the reply
 * envelope of errorCode, errorMessage and data as read by ResponseParser and the streaming
 * JacksonResponseParser, and the server's /Date(...)/ strings. It also covers the per-type and
 * full data feeds with their category and attribute links, the error codes a failed connection
 * gives, and currency conversion in RatesStorage. json() lets the tests write JSON with single
 * quotes. Recorder keeps what the streaming parser reports, in arrival order.
 */
package co.uk.zenmevio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import co.uk.zenmevio.io.net.AgencyService;
import co.uk.zenmevio.io.net.JacksonResponseParser;
import co.uk.zenmevio.io.net.RegisterPhoneRequest;
import co.uk.zenmevio.io.net.ResponseContainer;
import co.uk.zenmevio.io.net.ResponseParser;
import co.uk.zenmevio.io.net.ServiceListener;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.CategoryItemLink;
import co.uk.zenmevio.model.Industry;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.model.JobAttribute;
import co.uk.zenmevio.model.JobAttributeLink;
import co.uk.zenmevio.model.JobAttributeValue;
import co.uk.zenmevio.model.Rate;
import co.uk.zenmevio.model.RatesStorage;
import co.uk.zenmevio.model.SalaryType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ParsingRulesTest extends AppTestCase {

	private static InputStream json(String text) {
		// Every single quote becomes a double quote, so test JSON cannot contain a literal
		// apostrophe.
		return new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void envelopeCodesAndMalformedReplies() throws Exception {
		ResponseContainer c = ResponseParser.parseResponse(json("{'errorCode':3,'errorMessage':'Incorrect login','data':{'a':1}}"));
		assertEquals(3, c.getErrorCode());
		assertEquals("Incorrect login", c.getErrorMessage());
		assertEquals(1, c.getData().getAsJsonObject().get("a").getAsInt());
		// A body cut off in the middle of an array gives code -1, a fixed message and no data
		// instead of an exception.
		c = ResponseParser.parseResponse(json("{'errorCode':0,'errorMessage':'', 'data':[1,"));
		assertEquals(-1, c.getErrorCode());
		assertEquals("Server returns data in incorrect format", c.getErrorMessage());
		assertNull(c.getData());

		Recorder r = new Recorder();
		// A reply with no errorCode reads as OK.
		c = JacksonResponseParser.parseResponse(json("{'errorMessage':null,'data':null}"), r);
		assertEquals(ResponseContainer.ErrorCode.OK.id(), c.getErrorCode());
		c = JacksonResponseParser.parseResponse(json("{'errorCode':3,'errorMessage':'Incorrect login'}"), r);
		assertEquals(3, c.getErrorCode());
		assertEquals("Incorrect login", c.getErrorMessage());
		// Broken data inside the stream also maps to -1, but with a message that differs from
		// ResponseParser's.
		c = JacksonResponseParser.parseResponse(json("{'errorCode':0,'data':{'jobs':[{'JobID':1,]}}"), r);
		assertEquals(-1, c.getErrorCode());
		assertEquals("Unable to read data from server", c.getErrorMessage());

		ResponseContainer[] empty = new ResponseContainer[1];
		// The one-element array carries the lambda's result out. The parse runs on a daemon thread
		// joined for 5 seconds, so a parse that never returns fails the test instead of hanging
		// the run.
		Thread reader = new Thread(() -> empty[0] = JacksonResponseParser.parseResponse(json(""), new Recorder()));
		reader.setDaemon(true);
		reader.start();
		reader.join(5000);
		assertFalse("an empty body ends the parse", reader.isAlive());
		assertEquals(-1, empty[0].getErrorCode());

		// a device reply with no phone number
		RegisterPhoneRequest device = new RegisterPhoneRequest("http://localhost:18080/service", "guid", null, "device", new Listener());
		// Calls the private callback directly; the step passes as long as a null Phone does not
		// throw.
		ReflectionHelpers.callInstanceMethod(device, "onSuccessfulPostExecute",
				ClassParameter.from(JsonElement.class, JsonParser.parseString("{'Phone':null}")));
	}

	@Test
	public void datesWithAndWithoutOffset() {
		// The number is epoch milliseconds, and a +hhmm suffix adds that offset: +0130 adds 90
		// minutes, or 5,400,000 ms. A string without the /Date( form gives null.
		assertEquals(1000L, ResponseParser.parseDate("/Date(1000)/").getTime());
		assertEquals(1000L + 90 * 60000, ResponseParser.parseDate("/Date(1000+0130)/").getTime());
		assertNull(ResponseParser.parseDate("2014-01-01T10:00:00"));
	}

	@Test
	public void perTypeJobFeedKeepsAttributeValues() {
		List<Item> items = new ArrayList<>();
		// Attr1ID to Attr3ID become one set of attribute value ids with nulls left out: 101 and
		// 301, nothing for Attr2ID.
		ResponseParser.parseCategories(JsonParser.parseString("{'JobCats':[{'CATID':10,'title':'Chefs','items':[{'ID':5,"
				+ "'date':'/Date(1000)/','title':'Cook','body':'','JobType':1,'Latitude':null,'Longitude':null,'MaxSalary':null,"
				+ "'SalaryType':null,'SalaryCurrency':'GBP','Country':'GB','Attr1ID':101,'Attr2ID':null,'Attr3ID':301}]}]}")
				.getAsJsonObject(), new ResponseParser.DataCallback() {
					public void onCategory(Category category) {
					}

					public void onItem(Item item) {
						items.add(item);
					}
				});
		assertEquals(new HashSet<>(Arrays.asList(101, 301)), items.get(0).getAttributeValueIds());
	}

	@Test
	public void streamedAllReply() {
		Recorder r = new Recorder();
		ResponseContainer c = JacksonResponseParser.parseResponse(json("{'servertime':'/Date(1700000000000)/','data':{"
				+ "'jobcats':[{'CatID':10,'title':'Chefs','industryId':1},{'CatID':11,'title':'Gone','deleted':true}],"
				+ "'jobs':[{'JobID':5,'title':'Cook','date':'/Date(1000)/','SalaryType':3,'CurrCode':'GBP',"
				+ "'Latitude':51.5,'Longitude':null,'Expires':'/Date(2000+0100)/',"
				+ "'CatJobs':[{'CatID':10}],'AttribJobs':[{'AttributeItemID':101},{'AttributeItemID':102}]},"
				+ "{'JobID':6,'deleted':true,'SalaryType':9}],"
				+ "'news':[{'CatID':20,'title':'Offers','NewStories':[{'StoryID':7,'title':'Bonus','Interested':true},{'StoryID':8,'deleted':true}]}],"
				+ "'contactcats':[{'CatID':30,'title':'Offices','Contacts':[{'ContactID':3,'title':'London','CallMe':true}]}]}}"), r);
		assertEquals(0, c.getErrorCode());
		assertEquals(1700000000000L, r.updateDate.getTime());
		// Categories arrive in reply order across jobcats, news and contactcats, deleted ones
		// included.
		assertEquals(Arrays.asList(10, 11, 20, 30), r.categoryIds);
		// Stories and contacts get ids offset from their own: story 7 becomes 1000007 and contact
		// 3 becomes 2000003, so they cannot clash with job ids.
		assertEquals(Arrays.asList(5, 6, 1000007, 1000008, 2000003), r.itemIds());

		Item job = r.items.get(0);
		assertEquals(1000L, job.getDate().getTime());
		// SalaryType 3 maps to Week, and the unknown 9 on job 6 maps to Undefined.
		assertEquals(SalaryType.Week, job.getSalaryType());
		assertEquals("GBP", job.getSalaryCurrency());
		assertEquals(51.5, job.getLatitude(), 0);
		// A null Longitude is stored as 0.
		assertEquals(0, job.getLongitude(), 0);
		// The +0100 on Expires adds an hour: 2000 + 3,600,000 ms.
		assertEquals(2000L + 3600000, job.getExpiresAt().longValue());
		assertFalse(job.isDeleted());
		assertTrue(r.items.get(1).isDeleted());
		assertEquals(SalaryType.Undefined, r.items.get(1).getSalaryType());
		assertTrue(r.items.get(2).isiAmInterested());
		assertTrue(r.items.get(3).isDeleted());
		assertTrue(r.items.get(4).isCallMe());
		// Each entry is item id, then target id. Deleted story 8 still gets its link to news
		// category 20.
		assertEquals(Arrays.asList("5>10", "1000007>20", "1000008>20", "2000003>30"), r.catLinks);
		assertEquals(Arrays.asList("5>101", "5>102"), r.attrLinks);
	}

	@Test
	public void requestExceptionsMapToErrorCodes() throws Exception {
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port nothing listens on, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		Listener refused = new Listener();
		new AgencyService(1, "http://localhost:" + closedPort + "/service").getExchangeRates(refused);
		Listener noHost = new Listener();
		// A URL with no host maps to UNKNOWN instead of NETWORK.
		new AgencyService(1, "http:///service").getExchangeRates(noHost);
		// The requests finish on other threads, so the listener fields are volatile and polled.
		waitFor(() -> refused.code != null && noHost.code != null);
		assertEquals(ResponseContainer.ErrorCode.NETWORK.id(), refused.code.intValue());
		assertEquals(ResponseContainer.ErrorCode.UNKNOWN.id(), noHost.code.intValue());
	}

	@Test
	public void ratesDirectInverseAndViaUsd() {
		RatesStorage rates = RatesStorage.getInstance();
		rates.refresh(Arrays.asList(new Rate("GBP", "USD", 1.25), new Rate("USD", "JPY", 150), new Rate("EUR", "GBP", 0.8)));
		// Currency codes match without regard to case. A missing direct rate falls back to the
		// inverse of the reverse rate: EUR/GBP 0.8 gives GBP/EUR 1 / 0.8 = 1.25.
		assertEquals(1.25, rates.getConversion("gbp", "USD"), 1e-9);
		assertEquals(1.25, rates.getConversion("GBP", "EUR"), 1e-9);
		// Without a direct or reverse rate the conversion goes through USD: 1.25 * 150 = 187.5.
		assertEquals(187.5, rates.getConversion("GBP", "JPY"), 1e-9);
		try {
			// EUR has only a GBP rate, so the EUR/USD step is missing and a RuntimeException names
			// that pair.
			rates.getConversion("EUR", "JPY");
			fail("EUR has no USD rate");
		} catch (RuntimeException e) {
			assertEquals("Conversion not found for EUR/USD", e.getMessage());
		}
	}

	private static class Listener implements ServiceListener {
		/**
		 * Null until the request ends; then 0 on success or the failure's error code.
		 */
		volatile Integer code;

		public void requestCompleted() {
			code = 0;
		}

		public void requestCancelled() {
		}

		public void requestFailed(int errorCode, String errorMessage) {
			code = errorCode;
		}
	}

	private static class Recorder implements JacksonResponseParser.GetAllCallback {
		List<Integer> categoryIds = new ArrayList<>();
		List<Item> items = new ArrayList<>();
		List<String> catLinks = new ArrayList<>();
		List<String> attrLinks = new ArrayList<>();
		Date updateDate;

		public void onCategory(Category category) {
			categoryIds.add(category.getId());
		}

		public void onItem(Item item, CategoryItemLink[] cats, JobAttributeLink[] attrs) {
			items.add(item);
			// Links are flattened into "item>target" strings in arrival order, so one list
			// assertion covers them.
			for (CategoryItemLink l : cats) {
				catLinks.add(l.getItemId() + ">" + l.getCategoryId());
			}
			for (JobAttributeLink l : attrs) {
				attrLinks.add(l.getItemId() + ">" + l.getAttributeValueId());
			}
		}

		List<Integer> itemIds() {
			List<Integer> ids = new ArrayList<>();
			for (Item item : items) {
				ids.add(item.getId());
			}
			return ids;
		}

		public void onIndustry(Industry industry) {
		}

		public void onJobAttribute(JobAttribute attribute) {
		}

		public void onJobAttributeValue(JobAttributeValue value) {
		}

		public int getAgencyId() {
			return 1;
		}

		public void onUpdateDate(Date date) {
			updateDate = date;
		}
	}
}
