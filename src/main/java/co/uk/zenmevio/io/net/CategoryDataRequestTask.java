/*
 * Base for tasks that fetch categorised data of one type. processData walks a JSON array of
 * category objects and maps the subclass's request type to a Category data type. It parses each
 * object with ResponseParser, passing this task as the DataCallback, and onCategory and onItem
 * turn the callbacks into bus events. onSuccessfulPostExecute does nothing, because events are the
 * only output.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.CategoryEvent;
import co.uk.zenmevio.bus.ItemEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.Category;
import co.uk.zenmevio.model.Item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class CategoryDataRequestTask extends DataRequestTask implements ResponseParser.DataCallback {

  /**
   * Used to fetch the categories and data items of one data type.
   * Parsed categories and items are published as events.
   */
  public CategoryDataRequestTask(String url, ServiceListener listener) {
    super(url, listener);
  }

  private Category.DataType getDataType(RequestType type) {

    Category.DataType ret;
    // Only news, jobs and contacts map, to NEWS, VACANCY and ABOUT; any other request type throws,
    // so a subclass must return one of these three.
    switch (type) {
      case news:
        ret = Category.DataType.NEWS;
        break;
      case jobs:
        ret = Category.DataType.VACANCY;
        break;
      case contacts:
        ret = Category.DataType.ABOUT;
        break;
      default:
        throw new IllegalArgumentException("Cant define Category DataType for request type:" + type);
    }
    return ret;
  }

  @Override
  protected void processData(JsonElement result) {
    // A value that is not an array, or an empty array, publishes nothing; each element must be a
    // JSON object, or getAsJsonObject throws.
    if(result.isJsonArray() && result.getAsJsonArray().size() > 0) {
      JsonArray jsonCategories = result.getAsJsonArray();
      for(JsonElement element : jsonCategories) {
        JsonObject jsonCategory = element.getAsJsonObject();

        // The category is parsed first so that it can be passed to parseItems, which reads the
        // items from the same JSON object.
        Category category = ResponseParser.parseCategory(jsonCategory, getDataType(getRequestType()), this);

        ResponseParser.parseItems(jsonCategory, category, this);
      }
    }
  }

  @Override
  protected void onSuccessfulPostExecute(JsonElement result) {
    // results are delivered as events from processData
  }

  @Override
  public void onItem(Item item) {
    SystemBus.getInstance().fireEvent(new ItemEvent(item));
  }

  @Override
  public void onCategory(Category category) {
    SystemBus.getInstance().fireEvent(new CategoryEvent(category, false));
  }
}
