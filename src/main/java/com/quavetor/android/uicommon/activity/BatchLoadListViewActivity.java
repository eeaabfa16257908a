/*
 * Paged list screen. onCreate inflates a layout with a LoadMoreListView, and reaching the end of
 * the list calls the subclass's loadList. The subclass fetches a page and reports through the
 * InvokeListener methods implemented here. completeInvoke appends each page, advances
 * nextPageNumber and tells the list whether more items remain, while the other callbacks rewrite
 * the empty-view text. A subclass must assign listAdapter and call prepareForLoadList after
 * onCreate, because every view lookup depends on the inflated layout.
 */
package com.quavetor.android.uicommon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.view.LoadMoreListView;

import java.util.List;

/**
 * This class used as a root activity of a group activity window and can be extended to implement any view involves list operation
 * @param <T><br>
 *            The generic type of list 
 *            
 */
public abstract class BatchLoadListViewActivity<T> extends Activity implements InvokeListener<ListResultWrapper<T>> {
    /**
     * Must be assigned by the subclass before results arrive; completeInvoke throws while it is
     * null, and beginInvoke calls it directly.
     */
    protected UniversalListAdapter<T> listAdapter;
    protected int pageSize = 10;
    /**
     * Page to ask for next. It starts at 1 and advances only after completeInvoke appends a
     * non-empty page, so after a failure or cancel it still names the same page.
     */
    protected int nextPageNumber = 1;

    /**
     * Total reported by the last result. It is compared with the adapter's count to decide whether
     * loading more stays possible.
     */
    protected long totelItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout supplies list_view, list_empty_item and list_view_container, which the
        // methods below find by id.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_load_more_list_view, null);
        setContentView(view);

        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);

        // Set a listener to be invoked when the list reaches the end
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                loadList();
            }
        });
    }

    /**
     * Called by the load-more listener. Implementations fetch a page and answer through
     * beginInvoke, completeInvoke, failInvoke or cancelInvoke.
     */
    protected abstract void loadList();

    /**
     * The empty view shows only while the adapter holds no rows, and it is the text that the
     * invoke callbacks rewrite for the loading, no-data and failure states.
     */
    protected void prepareForLoadList(UniversalListAdapter<T> listAdapter) {
        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView tv = (TextView) findViewById(R.id.list_empty_item);

        listView.setEmptyView(tv);
        listView.setAdapter(listAdapter);
    }

    protected void enableShowDetail() {
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecked cast that relies on the adapter holding items of type T.
                T item = (T) parent.getItemAtPosition(position);
                enterDetail(item);
            }
        });
    }

    /**
     * The default throws, so any subclass that calls enableShowDetail must override this.
     */
    protected void enterDetail(T item) {
        throw new RuntimeException("Subclass must implement this method if want to showh detail information for a row!");
    }

    protected void addTopBar(View view) {
        ViewGroup layout = (ViewGroup) findViewById(R.id.list_view_container);
        // Index 0 puts the bar before the list inside the container.
        layout.addView(view, 0);
    }

    protected void addTopTitleBar(String title) {
        addTopTitleBar(title, false);
    }

    protected void addTopTitleBar(String title, boolean displayBackButton) {
        ViewGroup layout = (ViewGroup) findViewById(R.id.list_view_container);
        View topBarView = View.inflate(this, R.layout.layout_top_bar, null);

        TextView titleTextView = (TextView) topBarView.findViewById(R.id.top_bar_title);
        titleTextView.setText(title);

        // The back button is touched only when requested; its click goes through onBackPressed,
        // which forwards to the parent group.
        if (displayBackButton) {
            topBarView.findViewById(R.id.top_bar_button_back).setVisibility(View.VISIBLE);
            topBarView.findViewById(R.id.top_bar_button_back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        layout.addView(topBarView, 0);
    }

    @Override
    public void beginInvoke() {

        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        // A fixed loading text, visible only while the list is still empty.
        tv.setText("正在加载数据...");

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void completeInvoke(ListResultWrapper<T> listResultWrapper) {

        if (listAdapter == null)
            throw new RuntimeException("ListAdapter has not set.");

        totelItemCount = listResultWrapper.getItemTotalCount();

        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        // A zero total shows the no-data text and leaves the adapter as it is. The final call then
        // passes false, since 0 < 0 fails.
        if (totelItemCount == 0) {
            tv.setText(getResources().getString(R.string.common_no_data));
        } else {
            tv.setText("");

            List<T> list = listResultWrapper.getItems();

            // A non-zero total with a null or empty page appends nothing and leaves nextPageNumber
            // unchanged.
            if (list != null && !list.isEmpty()) {

                listAdapter.appendDataCollection(list);

                listAdapter.notifyDataSetChanged();

                nextPageNumber++;
            }
        }
        
        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.list_view);
        // Passes whether rows remain. Example: with a total of 25 and pages of 10, the adapter
        // holds 20 after page 2, and 20 < 25 passes true; after page 3 it holds 25, so false.
        listView.onLoadMoreComplete((listAdapter.getCount() < totelItemCount));
    }

    @Override
    public void failInvoke(Exception e, String reason) {
        Toast.makeText(this, getResources().getString(R.string.common_label_operation_failure) + reason,
                Toast.LENGTH_LONG).show();

        // Shows the failure label and passes true, the same value completeInvoke passes when more
        // rows remain.
        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        tv.setText(getResources().getString(R.string.common_label_load_failure));
        ((LoadMoreListView) findViewById(R.id.list_view)).onLoadMoreComplete(true);
    }

    @Override
    public void cancelInvoke() {
        // A cancel shows the no-data text and passes true to the list, the same as a failure.
        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        tv.setText(getResources().getString(R.string.common_no_data));
        ((LoadMoreListView) findViewById(R.id.list_view)).onLoadMoreComplete(true);
    }

    @Override
    public void onBackPressed() {
        // With no parent the press is ignored; super is never called, so this activity does not
        // finish itself here.
        if (getParent() != null) {
            getParent().onBackPressed();
        }
    }

}
