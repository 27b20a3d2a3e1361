/*
 * Searches the agency's filtered vacancies as the user types, and shows the matches in a list with
 * a found count. Text edits and method toggles post a SEARCH_CODE message to a Handler, and each
 * new post first removes the pending one, so only the last request runs. The handler and onResume
 * start a SearchTask. It disables the inputs, runs the adapter query in the background, then
 * copies the found items into the list. Pausing cancels a task that is still running.
 */
package co.uk.zenmevio;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.zenmevio.config.Screen;
import co.uk.zenmevio.model.Agency;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;
import co.uk.zenmevio.ui.SearchResultsAdapter;
import co.uk.zenmevio.ui.Stylist;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity for job search.
 */
public class SearchActivity extends SkinableActivity {

	/**
	 * This is the message code for a pending search, and it is removed before each new post so at
	 * most one is queued.
	 */
	private static final int SEARCH_CODE = 1;
	/**
	 * The delay is in milliseconds. Each keystroke restarts it, so the search runs 1.5 seconds
	 * after the last edit.
	 */
	public static final int SEARCH_DELAY = 1500;

	/**
	 * The method is toggled by the method button and passed with the query text to the adapter.
	 */
	public enum Method{
		ANY, ALL;
	}

	private ListView searchResultsList;
	private SearchResultsAdapter adapter;
	private SearchTask searchTask;
	private TextView searchTextField;
	private TextView foundCount;
	private Method method = Method.ANY;
	private Handler searchEventHandler;

	@Override
	protected void createContentView(RelativeLayout parent) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.search, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		parent.addView(view, params);
		Stylist stylist = new Stylist(this, getAssetAccess());
		searchTextField = (TextView) view.findViewById(R.id.searchTextField);
		searchTextField.addTextChangedListener(new SearchFieldWatcher());
		stylist.applyTextStyle(searchTextField, getGuiProfile().getProfileScreen().getItemDetailsStyle());
		stylist.applyButtonStyle(view.findViewById(R.id.searchMethodButton), getGuiProfile().getSmallNormalButton());
		setCustomText(view, R.id.searchMethodButton, R.string.anyWordSearch);
		foundCount = (TextView) view.findViewById(R.id.foundCount);
		stylist.applyTextStyle(foundCount, getGuiProfile().getListStyle().getDetails());
		// Shows a count of zero until the first search completes.
		updateFoundCount(0);
		searchResultsList = (ListView) view.findViewById(R.id.searchResultList);

		// The adapter is limited to the ids of vacancies that pass the agency's category
		// filtering.
		adapter = new SearchResultsAdapter(getGuiProfile(), getFilteredItems());
		Map<String, Object> adapterParams= new HashMap<String, Object>();
		adapterParams.put("type", Category.DataType.VACANCY.name());
		adapterParams.put("id", new Integer(0));
		adapter.init(this, adapterParams);
		searchResultsList.setAdapter(adapter);
		searchResultsList.setOnItemClickListener(adapter.getItemClickListener());

		// The Handler is created on the UI thread, so handleMessage, and the AsyncTask start
		// inside it, run there as AsyncTask requires.
		searchEventHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SEARCH_CODE) {
					refreshResults();
				}
			}
		};
	}

	/**
	 * Get vacancies for filter
	 */
	private Set<Integer> getFilteredItems() {
		try {
			// The agency is reloaded from the database by uid. A SQLException is rethrown
			// unchecked.
			Agency agency = getDbHelper().getAgencyDao().queryForId(getGuiProfile().getAgency().getUid());
			Collection<Item> filteredItems = Category.performFiltering(Category.DataType.VACANCY, getGuiProfile(), agency, getDbHelper());
			Set<Integer> ids = new HashSet<Integer>();
			// Only ids are kept, and any duplicate items collapse into one entry in the set.
			for(Item item: filteredItems){
				ids.add(item.getId());
			}
			return ids;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first, runs a fresh search with the current text and method.
		refreshResults();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a running task is cancelled, and onCancelled then re-enables the inputs.
		if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
		}
	}

	public String getHeaderTitle() {
		return getCustomString(R.string.screenTitleSearchVacancies);
	}

	public Screen getScreen() {
		return getGuiProfile().getVacanciesScreen();
	}

	public void onSearchMethodClick(View view){
		method = method == Method.ANY ? Method.ALL: Method.ANY;
		int labelId = method == Method.ANY ? R.string.anyWordSearch : R.string.allWordsSearch;
		((Button)view).setText(getCustomString(labelId));

		// Even with no delay the search goes through the Handler, so a pending typed search is
		// dropped and replaced.
		refreshDelayed(0);
	}

	private void refreshResults() {
		// A new task is created on each call because an AsyncTask can run only once. searchTask
		// keeps only the latest one for onPause.
		searchTask = new SearchTask();
		searchTask.execute();
	}

	private void refreshDelayed(long millis) {
		searchEventHandler.removeMessages(SEARCH_CODE);
		searchEventHandler.sendEmptyMessageDelayed(SEARCH_CODE, millis);
	}

	private void updateFoundCount(int count) {
		// The VacanciesFound string is used as a format pattern that receives the count.
		foundCount.setText(String.format(getCustomString(R.string.VacanciesFound), count));
	}

	private class SearchFieldWatcher implements TextWatcher{

		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		public void afterTextChanged(Editable editable) {
			refreshDelayed(SEARCH_DELAY);
		}
	}

	private class SearchTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The inputs are disabled so the query and method cannot change while the search runs.
			progressBar.setVisibility(View.VISIBLE);
			searchTextField.setEnabled(false);
			findViewById(R.id.searchMethodButton).setEnabled(false);
			InputMethodManager imm = (InputMethodManager)getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchTextField.getWindowToken(), 0);
		}

		@Override
		protected Void doInBackground(Void... v) {
			adapter.setSearchParams(searchTextField.getText().toString(), method);
			// refresh takes the database helper and fills the items that onPostExecute reads back.
			adapter.refresh(getDbHelper());
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The found items are swapped into the adapter's data on the UI thread, before the
			// list is told to redraw.
			List<Item> itemsFound = adapter.getItemsFound();
			adapter.getData().clear();
			adapter.getData().addAll(itemsFound);
			adapter.notifyDataSetChanged();
			updateFoundCount(adapter.getCount());
			progressBar.setVisibility(View.INVISIBLE);
			searchTextField.setEnabled(true);
			findViewById(R.id.searchMethodButton).setEnabled(true);
			// Scrolls back to the first result after each search.
			searchResultsList.setSelection(0);
		}

		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.INVISIBLE);
			searchTextField.setEnabled(true);
			findViewById(R.id.searchMethodButton).setEnabled(true);
		}
	}

	private class SearchDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			updateFoundCount(adapter.getCount());
		}
	}
}
