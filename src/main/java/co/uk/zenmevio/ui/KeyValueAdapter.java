/*
 * Copies a map's keys and labels into two parallel lists once, at construction, so position i
 * pairs keys.get(i) with labels.get(i). Later changes to the map are not seen. getPositionByKey
 * and getKeyByPosition translate between keys and spinner positions, and getView inflates or
 * reuses a row, styles it and sets its label.
 */
package co.uk.zenmevio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.uk.zenmevio.config.TextStyle;
import co.uk.zenmevio.io.AssetAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Spinner adapter showing the labels of a key to label map, in the map's order.
 */
public class KeyValueAdapter<T> extends BaseAdapter {

	private Context ctx;
	private AssetAccess assets;
	private List<T> keys;
	private List<String> labels;
	private int itemLayoutRes;
	private TextStyle style;

	public KeyValueAdapter(Context ctx, AssetAccess assets, Map<T, String> keyToLabel, int itemLayoutRes, TextStyle style) {
		this.ctx = ctx;
		this.assets = assets;
		this.keys = new ArrayList<T>(keyToLabel.keySet());
		this.labels = new ArrayList<String>(keyToLabel.values());
		this.itemLayoutRes = itemLayoutRes;
		this.style = style;
	}

	/** Returns 0 for an unknown or null key. */
	public int getPositionByKey(T key) {
		// Example: with keys [A, B], B gives 1, while C or null gives 0. An unknown key therefore
		// selects the first entry rather than nothing.
		int position = key == null ? -1 : keys.indexOf(key);
		return position < 0 ? 0 : position;
	}

	/** Returns null for a position outside the list, such as -1 for no selection. */
	public T getKeyByPosition(int position) {
		return position < 0 || position >= keys.size() ? null : keys.get(position);
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the label, not the key; use getKeyByPosition to get the key.
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(itemLayoutRes, parent, false);
		}
		// The layout's root must be a TextView or must contain one with id android.R.id.text1.
		TextView textView = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
		// Applied on every bind, so recycled views get the style as well.
		new Stylist(ctx, assets).applyTextStyle(textView, style);
		textView.setText(labels.get(position));
		return view;
	}
}
