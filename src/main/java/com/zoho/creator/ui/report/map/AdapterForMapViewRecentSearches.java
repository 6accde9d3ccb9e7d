/*
 * Lists searched addresses as rows that show each display address. Each row can show a recent
 * search icon, and its radio tick is always hidden. The list given to the constructor is the same
 * list handed to ArrayAdapter. updateSearchedAddressList changes that list in place, so the
 * adapter's data and this field never point to different lists.
 */
package com.zoho.creator.ui.report.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.ui.base.SearchedAddress;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.HashMap;
import java.util.List;

public class AdapterForMapViewRecentSearches extends ArrayAdapter<SearchedAddress> {
	
	private List<SearchedAddress> searchedAddressList;
	private LayoutInflater vi;
	private HashMap<Integer,List<String>> selectedImageListMap = new HashMap<Integer, List<String>>();
	private boolean isShowRecentSearchIcon = false;

	public AdapterForMapViewRecentSearches(Context context, List<SearchedAddress> searchedAddressList,boolean isShowRecentSearchIcon) {
		super(context, 0, searchedAddressList);
		this.isShowRecentSearchIcon = isShowRecentSearchIcon;
        this.searchedAddressList = searchedAddressList;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. That is why the icon and tick visibility are set
		// again on every call rather than only when a row is inflated.
		if (convertView == null) {
			convertView = vi.inflate(R.layout.list_item_map_search_list_item, null);
		}
		TextView textView = (ZCCustomTextView) convertView.findViewById(R.id.choiceNameMultiSelect); 
		if (textView != null) {
            if(searchedAddressList.get(position) != null) {
                String addressText = searchedAddressList.get(position).getDisplayAddress();
                textView.setText(addressText);
            }
		}

		ZCCustomTextView recentSearchIcon = ((ZCCustomTextView)convertView.findViewById(R.id.recent_search_icon));
		// Visibility is set on every bind, so one flag chosen at construction applies to every
		// row.
		if(isShowRecentSearchIcon){
			recentSearchIcon.setVisibility(View.VISIBLE);
		} else {
			recentSearchIcon.setVisibility(View.GONE);
		}
		RadioButton tickImageView = (RadioButton)convertView.findViewById(R.id.tickImgchoiceNameMultiSelect);
		tickImageView.setVisibility(View.GONE);
		return convertView;
	}	

    public void updateSearchedAddressList(List<SearchedAddress> searchedAddresses){
        // The argument must be a different list from the one held here. Clearing first would empty
        // both lists, leaving nothing to add.
        searchedAddressList.clear();
        searchedAddressList.addAll(searchedAddresses);
        // This tells the list view to rebind its rows after the in-place change.
        notifyDataSetChanged();
    }
}
