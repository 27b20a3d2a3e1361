/*
 * Filters items by search words and shows the matching Item rows in a detail list. setSearchParams
 * stores the words and how to combine them. refresh then queries DBHelper once per word, merges
 * the id sets, narrows them to the filteredItems given at construction, and loads each remaining
 * Item into itemsFound. setSearchParams has to run before refresh, because searchWords is null
 * until then.
 */
package co.uk.zenmevio.ui;

import co.uk.zenmevio.SearchActivity;
import co.uk.zenmevio.config.GuiProfile;
import co.uk.zenmevio.db.DBHelper;
import co.uk.zenmevio.model.Item;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This Class adapts the results of a search to be displayed
 */
public class SearchResultsAdapter extends DetailListAdapter {

    private List<Item> itemsFound = new ArrayList<Item>();
    private String[] searchWords;
    private SearchActivity.Method method;

    /**
     * Ids that results are limited to; with no search words, this set itself becomes the result.
     */
    private Set<Integer> filteredItems;

    public SearchResultsAdapter(GuiProfile guiProfile, Set<Integer> filteredItems) {
        super(guiProfile);
        this.filteredItems = filteredItems;
    }

    /**
     * Configures the search
     * @param searchText The text for which to be search
     * @param method The extend of the search
     */
    public void setSearchParams(String searchText, SearchActivity.Method method) {
        // Null or blank text gives an empty array, which refresh treats as no search; otherwise
        // the text is split at each single whitespace character.
        searchWords = (searchText != null) && (searchText.trim().length() > 0) ? searchText.split("\\s") : new
                String[0];
        this.method = method;
    }

    @Override
    public void refresh(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
        try {
            Set<Integer> foundSet;
            if (searchWords.length != 0) {
                foundSet = new HashSet<Integer>();
                boolean initial = true;
                for (String searchWord: searchWords) {
                    // Example: for "java london", searchVacancies returns {1,2,3} and {2,3,5}; ANY
                    // yields {1,2,3,5}, any other method yields {2,3}; with filteredItems {3,4},
                    // both end as {3}.
                    Set<Integer> set = dbHelper.searchVacancies(searchWord);
                    if (method == SearchActivity.Method.ANY) {
                        foundSet.addAll(set);
                    } else {
                        if (initial) {
                            foundSet.addAll(set);
                            initial = false;
                        } else {
                            foundSet.retainAll(set);
                        }
                        // Once the intersection is empty, no later word can add ids back, so the
                        // loop stops early.
                        if (foundSet.isEmpty()) {
                            break;
                        }
                    }
                }
                foundSet.retainAll(filteredItems);
            } else {
                foundSet = filteredItems;
            }
            itemsFound.clear();
            if (!foundSet.isEmpty()) {

                Dao<Item,Integer> itemsDao = dbHelper.getItemDao();
                // Items are added in the set's iteration order, not in any ranking.
                for (Integer itemId : foundSet) {
                    itemsFound.add(itemsDao.queryForId(itemId));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<Item> getItemsFound() {
        return itemsFound;
    }
}
