/*
 * Filters the search view's apps by the typed query on the Filter's worker thread, then hands the
 * result to the UI thread. Each app is tested by title and pinyin in stages, and the first stage
 * that hits adds it once. An empty query returns every app.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.widget.Filter;

import java.util.ArrayList;

import com.rallalia.launcher.marshmallow.launcher.util.PinyinUtil;

final class SearchFilter extends Filter {
	final SearchResultsAdapter adapter;

	private SearchFilter(SearchResultsAdapter adapter) {
		super();
		this.adapter = adapter;
		return;
	}

	/**
	 * The byte argument only selects this constructor; it delegates to the private one.
	 */
	SearchFilter(SearchResultsAdapter adapter, byte ignored) {
		this(adapter);
		return;
	}

	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		if ((constraint != null) && (constraint.length() != 0)) {
			// Titles and pinyin are lower-cased below as well, so matching ignores case.
			String query = constraint.toString().toLowerCase();
			ArrayList apps = new ArrayList();
			// The shared list is copied under the search view's lock and the slow matching runs on
			// the copy, so the list can change meanwhile.
			synchronized (this.adapter.searchView.lock) {
				apps.addAll(this.adapter.searchView.results);
			}
			int count = apps.size();
			int index = 0;
			ArrayList matched = new ArrayList();
			while (index < count) {
				Object app = apps.get(index);
				String title = ((AppInfo) app).title.toString().toLowerCase();
				String pinyin = PinyinUtil.getInstance().toPinyin(title).toLowerCase();
				String compactTitle = title.trim().replaceAll(" ", "");
				String compactPinyin = pinyin.trim().replaceAll(" ", "");
				// the query's own spaces go too, as the spaceless names have none
				String compactQuery = query.replaceAll(" ", "");
				// The spaceless title may contain the query anywhere, while the spaceless pinyin
				// must start with it.
				if ((title.startsWith(query)) || ((pinyin.startsWith(query)) || ((compactTitle.contains(compactQuery)) || (compactPinyin.startsWith(compactQuery))))) {
					matched.add(app);
				} else {
					String[] titleWords = title.split(" ");
					String[] pinyinWords = pinyin.split(" ");
					// One index walks the title words and then the pinyin words, so title word 0
					// is tried first and pinyin words follow.
					int wordCount = (titleWords.length + pinyinWords.length);
					int found = 0;
					int word = 0;
					// Match the start of any title word, then of any pinyin word
					while (word < wordCount) {
						if (word < titleWords.length) {
							// The raw query is used here, so a query with spaces matches no single
							// word.
							if (titleWords[word].startsWith(query)) {
								matched.add(app);
								found = 1;
								break;
							}
						} else if (pinyinWords[(word - titleWords.length)].startsWith(query)) {
							matched.add(app);
							found = 1;
							break;
						}
						word++;
					}
					if (found == 0) {
						// Match the initials of the pinyin words
						String initials = "";
						int i = 0;
						while (i < pinyinWords.length) {
							// Empty words, from repeated spaces, add no letter to the initials.
							if (pinyinWords[i].length() > 0) {
								initials = new StringBuilder(String.valueOf(initials)).append(pinyinWords[i].substring(0, 1)).toString();
							}
							i++;
						}
						if (initials.contains(query)) {
							matched.add(app);
							found = 1;
						}
					}
					if (found == 0) {
						// Match the pinyin with its leading words dropped one by one
						int last = pinyinWords.length - 1;
						for (int i = 0; i < last; i++) {
							int length = pinyinWords[i].length();
							if (length > 0) {
								// For example, words "ab", "cd", "ef" give compactPinyin "abcdef";
								// dropping "ab" leaves "cdef", which starts with query "cde" and
								// matches.
								compactPinyin = compactPinyin.substring(length, compactPinyin.length());
								if (compactPinyin.startsWith(compactQuery)) {
									matched.add(app);
									break;
								}
							}
						}
					}
				}
				index = (index + 1);
			}
			// The result is a new list each time, so the UI thread never shares a list with the
			// worker.
			results.values = matched;
			results.count = matched.size();
		} else {
			ArrayList all = new ArrayList();
			synchronized (this.adapter.searchView.lock) {
				all.addAll(this.adapter.searchView.results);
			}
			results.values = all;
			results.count = all.size();
		}
		return results;
	}

	protected final void publishResults(CharSequence constraint, FilterResults results) {
		// Runs on the UI thread; a null value is swapped for an empty list so getCount never sees
		// null.
		this.adapter.searchView.filteredApps = ((ArrayList) results.values);
		if (this.adapter.searchView.filteredApps == null) {
			this.adapter.searchView.filteredApps = new ArrayList();
		}
		if (results.count > 0) {
			this.adapter.notifyDataSetChanged();
		} else {
			// Zero results invalidate the data, while any results only notify a change.
			this.adapter.notifyDataSetInvalidated();
		}
		return;
	}
}
